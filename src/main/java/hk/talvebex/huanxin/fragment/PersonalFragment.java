/*
 * Shows a user profile: a header block with avatar, name, location, signature and four tabs, above
 * a ViewPager of four list pages. When the current page's list scrolls, onScrollChanged moves the
 * header block up through its translation. That translation is the shared scroll state that new
 * pages and newly selected pages are lined up with. updateFragment fills the header and the tab
 * counts from server data, and it needs onCreateView to have run first, because it writes into
 * views found there. The type argument, read in onCreate, chooses between own-profile titles and
 * other-user titles.
 */
package hk.talvebex.huanxin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.scrollviews.ObservableListView;

/**
 * 个人资料：上方是头像、昵称、地区、签名和发布、秀、关注、粉丝四个标签，
 * 下方四页FlexibleBaseFragment；列表上滑时上方区域跟着上移，标签停在顶部
 */
public class PersonalFragment extends BaseFragment {
    private static final String ARG_TYPE = "type";
    /**
     * This type value selects the other-user tab titles. Any other value shows the own-profile
     * titles.
     */
    private static final int TYPE_OTHER_USER = 1;
    private int type;
    private ViewPager viewPager;
    private View flexibleView;
    /**
     * flexHeight is the full height of the header block and tabHeight the height of the tab row,
     * both in pixels. Their difference is the farthest the header block moves up.
     */
    private int flexHeight;
    private int tabHeight;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvLocation;
    private TextView tvSignature;
    /**
     * Both arrays are indexed 0 to 3 as goods, show, following and followers. An entry in pages
     * stays null until the pager creates that page.
     */
    private TextView[] tabs = new TextView[4];
    private FlexibleBaseFragment[] pages = new FlexibleBaseFragment[4];

    /**
     * The fragment must be created through this factory, because onCreate reads type from the
     * arguments without checking them for null.
     */
    public static PersonalFragment newInstance(int type) {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_personal, container, false);
        Myheader header = (Myheader) view.findViewById(R.id.mh_personal_header);
        // The left button finishes _aActivity. The right action is empty.
        header.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.title_user_profile), new Myheader.Action() {
            @Override
            public void leftActio() {
                _aActivity.finish();
            }

            @Override
            public void rihtActio() {

            }
        });
        flexHeight = (int) getResources().getDimension(R.dimen.flexible_space_image_height);
        tabHeight = (int) getResources().getDimension(R.dimen.tab_height);
        flexibleView = view.findViewById(R.id.ll_personal_flexible);
        ivAvatar = (CircleImageView) view.findViewById(R.id.iv_personal_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_personal_name);
        tvLocation = (TextView) view.findViewById(R.id.tv_personal_location);
        tvSignature = (TextView) view.findViewById(R.id.tv_personal_signature);
        // Tab i selects page i, so the order of tabIds must match the order of the pages.
        int[] tabIds = {R.id.tv_personal_goods, R.id.tv_personal_show, R.id.tv_personal_following, R.id.tv_personal_followers};
        for (int i = 0; i < tabs.length; i++) {
            // viewPager is only assigned further down. The listener still works because it reads
            // viewPager only when a tab is clicked.
            final int position = i;
            tabs[i] = (TextView) view.findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }

        viewPager = (ViewPager) view.findViewById(R.id.vp_personal);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // 页面类型1到4：发布、秀、关注、粉丝；新页面从上方区域当前的位置开始
                return FlexibleBaseFragment.newInstance(getHeaderScrollY(), position + 1);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Records whichever fragment super returns, whether it was built by getItem or
                // restored by the fragment manager, so pages matches the fragments actually shown.
                pages[position] = (FlexibleBaseFragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
                // The selected page may not exist yet. When it does, it gets the header's current
                // offset and the largest possible offset, flexHeight minus tabHeight.
                if (pages[position] != null) {
                    pages[position].setScrollY(getHeaderScrollY(), flexHeight - tabHeight);
                }
            }
        });
        // Colors the first tab as selected before any page change is reported.
        updateTabs(0);
        return view;
    }

    private int getHeaderScrollY() {
        // The header moves up through a negative translation, so its scroll offset is the negated
        // value. The offset is 0 before the view exists.
        return flexibleView == null ? 0 : (int) -flexibleView.getTranslationY();
    }

    private void updateTabs(int current) {
        for (int i = 0; i < tabs.length; i++) {
            // The current tab is red and the others are black.
            tabs[i].setTextColor(getResources().getColor(i == current ? R.color.red : R.color.black));
        }
    }

    /**
     * 当前页的列表滚动时，上方区域随之上移，最多移到只剩标签
     */
    public void onScrollChanged(int scrollY, ObservableListView listView) {
        // Ignores scrolls from any list other than the current page's, such as a neighbouring page
        // the pager keeps alive.
        FlexibleBaseFragment page = pages[viewPager.getCurrentItem()];
        if (page == null || page.getView() == null || page.getView().findViewById(R.id.olv_flexible) != listView) {
            return;
        }
        // Clamps the translation to the range from tabHeight minus flexHeight up to 0. Example
        // with flexHeight 300 and tabHeight 48: scrollY 100 gives -100, scrollY 400 gives -252 and
        // leaves only the tabs visible, and a negative scrollY gives 0.
        flexibleView.setTranslationY(Math.min(0, Math.max(-scrollY, tabHeight - flexHeight)));
    }

    /**
     * 用户中心数据（UserCenterGet的Data）更新页面
     */
    public void updateFragment(JsonObject data) {
        boolean isOther = type == TYPE_OTHER_USER;
        String avatar = JsonUtil.getStringByKey("AvatarPath", data);
        // An avatar path that is the literal text "null" is passed on as an empty string.
        _mApp.displayAvater("null".equals(avatar) ? "" : avatar, ivAvatar);
        tvName.setText(JsonUtil.getStringByKey("UserName", data));
        // Province and city are joined with no separator. StringUtil.parseString is applied to
        // each part.
        tvLocation.setText(StringUtil.parseString(JsonUtil.getStringByKey("Province", data))
                + StringUtil.parseString(JsonUtil.getStringByKey("City", data)));
        tvSignature.setText(JsonUtil.getStringByKey("Signature", data));
        // Each tab shows its count on the first line and its title on the second. isOther decides
        // which title wording is used.
        showCount(tabs[0], isOther ? R.string.personal_ta_release : R.string.personal_my_release, data, "GoodsCount");
        showCount(tabs[1], isOther ? R.string.personal_ta_show : R.string.personal_my_show, data, "ShowCount");
        showCount(tabs[2], isOther ? R.string.personal_ta_focus : R.string.personal_my_focus, data, "FollowingCount");
        showCount(tabs[3], isOther ? R.string.personal_ta_fans : R.string.personal_my_fans, data, "FollowersCount");
    }

    private void showCount(TextView tv, int titleRes, JsonObject data, String key) {
        // Example: a count of "12" with title text T makes the tab read "12", a line break, then
        // T.
        tv.setText(StringUtil.parseString(JsonUtil.getStringByKey(key, data)) + "\n" + getString(titleRes));
    }

    /**
     * 宿主Activity实现
     */
    public interface OnPersonalFragInteraction {
    }
}
