/*
 * Shows one page of the guide sequence, chosen by an index passed in the fragment's arguments.
 * newInstance stores the index, onCreate reads it back, onCreateView inflates and binds the
 * layout, and onActivityCreated picks the picture and background for that index. Only index 5 sets
 * the enter button visible here. Pressing that button records that the guide has been seen, closes
 * the hosting activity and opens MainActivity.
 */
package hk.talvebex.huanxin.activity.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.fragment.BaseFragment;
import hk.talvebex.huanxin.utils.UIHelper;

/**
 * 引导页的Fragment
 */
public class GuideFragment extends BaseFragment {
    private int index;
    private static final String ARG_INDEX = "index";
    @Bind(R.id.parent)
    RelativeLayout parent;
    @Bind(R.id.iv_guide_index)
    ImageView ivGuideIndex;
    @Bind(R.id.ib_in)
    ImageButton ibIn;

    /**
     * Use this factory rather than the constructor: the index travels in the arguments bundle,
     * which Android restores when it recreates the fragment.
     */
    public static GuideFragment newInstance(int index) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment built without newInstance, and this line would
        // then throw.
        index = getArguments().getInt(ARG_INDEX);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frag_guide, container, false);
        ButterKnife.bind(this, viewRoot);
        return viewRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indices 1 to 5 each pick their own picture, and any other value falls back to the first
        // page's picture on white. For example, index 0 shows guide_a.
        switch (index) {
            case 1:
                ivGuideIndex.setImageResource(R.mipmap.guide_a);
                parent.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                ivGuideIndex.setImageResource(R.mipmap.guide_b);
                parent.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:
                ivGuideIndex.setImageResource(R.mipmap.guide_c);
                parent.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 4:
                ivGuideIndex.setImageResource(R.mipmap.guide_d);
                parent.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 5:
                ivGuideIndex.setImageResource(R.mipmap.guide_e);
                ibIn.setVisibility(View.VISIBLE);
                parent.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            default:
                ivGuideIndex.setImageResource(R.mipmap.guide_a);
                parent.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
        // The listener is set on every page, but only page 5 makes the button visible in this
        // code.
        ibIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide flag is saved before the activity finishes and MainActivity opens.
                AppConfig.getAppConfig(_context).set("app_config_guide", true);
                _aActivity.finish();
                UIHelper.jump(getActivity(), MainActivity.class);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view hierarchy is torn down. The fragment itself
        // may live on and create a new view later.
        ButterKnife.unbind(this);
    }


}
