/*
 * A reusable title bar that inflates view_header into itself, exposing a centre title, a left icon
 * button and a right button that shows either an icon or a text label. A click on either button
 * frame is forwarded to the current Action, looked up at click time, so the action can be supplied
 * by an init overload or by setAction before or after the view is shown. The init overloads only
 * ever make items visible; none of them hides an item a previous call showed.
 */
package hk.talvebex.huanxin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.talvebex.huanxin.R;

/**
 *通用标题栏
 */
public class Myheader extends RelativeLayout{
    /**
     * Kept so init(int, int, String, Action) can look up drawables by resource id.
     */
    private Context context;
    private FrameLayout fl_common_topbar_click,fl_common_topbar_sure;
    private ImageView iv_common_topbar_icon,iv_common_topbar_right;
    private TextView tv_common_topbar_title,tv_topbar_right_action;
    /**
     * Stays null until init or setAction supplies one; while it is null, clicks on both frames do
     * nothing.
     */
    private Action mAction;

    public Myheader(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as the root attaches the layout's children to this view, which
        // init() needs before its findViewById calls can find them.
        LayoutInflater.from(context).inflate(R.layout.view_header, this);
        init();//调用初始化
    }

    public Myheader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_header, this);
        init();
    }

    public Myheader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_header, this);
        init();
    }
     /**
     *初始化
     */
    private void init()
    {
        fl_common_topbar_click=(FrameLayout) findViewById(R.id.fl_common_topbar_click);
        fl_common_topbar_sure=(FrameLayout) findViewById(R.id.fl_common_topbar_sure);
        iv_common_topbar_icon=(ImageView) findViewById(R.id.iv_common_topbar_icon);
        iv_common_topbar_right=(ImageView) findViewById(R.id.iv_common_topbar_right);
        tv_common_topbar_title=(TextView) findViewById(R.id.tv_common_topbar_title);
        tv_topbar_right_action=(TextView) findViewById(R.id.tv_topbar_right_action);
        // mAction is read inside the listener rather than captured here, so a later setAction or
        // init call takes effect without re-registering listeners.
        fl_common_topbar_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAction!=null) {
                    mAction.leftActio();
                }
            }
        });
        fl_common_topbar_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAction!=null) {
                    mAction.rihtActio();
                }
            }
        });

    }

    /**
     * 获取头部中间的标题
     * @return
     */
    public TextView getCenterTv(){
        // Returns the live title view so callers can restyle it directly; init calls still
        // overwrite its text.
        return tv_common_topbar_title;
    }

    /**
     * 初始化方法
     * @param leftRes 标题的左侧图标
     * @param rigetRes 标题的右侧图标
     * @param title  标题的文字
     *  @param action 动作
     */
    public void init(int leftRes, int rigetRes, String title, Action action)
    {
        // Replaces any earlier action, and passing null turns both buttons' callbacks off.
        this.mAction=action;
        // A resource id of 0 skips the left icon, leaving the left frame's visibility as the
        // layout or an earlier call set it.
        if(leftRes!=0) {
            fl_common_topbar_click.setVisibility(VISIBLE);
            iv_common_topbar_icon.setImageDrawable(context.getResources().getDrawable(leftRes));
        }
        // The right image and its frame both have to be made visible for the icon to appear and be
        // clickable.
        if(rigetRes!=0) {
            iv_common_topbar_right.setVisibility(VISIBLE);
            fl_common_topbar_sure.setVisibility(VISIBLE);
            iv_common_topbar_right.setImageDrawable(context.getResources().getDrawable(rigetRes));
        }
        tv_common_topbar_title.setText(title);
    }
    /**
     * Only sets the text; the action, icons and right label keep whatever an earlier call set.
     */
    public void init(String title){
        tv_common_topbar_title.setText(title);
    }
    /**
     * 初始化方法
     * @param leftRes 标题的左侧图标
     * @param rigetRes 标题的右侧文字
     * @param title  标题的文字
     *  @param action 动作
     */
    public void init(int leftRes, String rigetRes, String title, Action action)
    {
        this.mAction=action;
        if(leftRes!=0) {
            fl_common_topbar_click.setVisibility(VISIBLE);
            iv_common_topbar_icon.setImageResource(leftRes);
        }
        // TextUtils.isEmpty is true for both null and "", so either value skips the right label.
        if(!TextUtils.isEmpty(rigetRes)) {
            fl_common_topbar_sure.setVisibility(VISIBLE);
            tv_topbar_right_action.setVisibility(VISIBLE);
            tv_topbar_right_action.setText(rigetRes);
        }
        tv_common_topbar_title.setText(title);
    }
    /**
     * 点击左侧标题，右侧标题的方法回调
     */
    public interface Action{
        void leftActio();//左侧标题的回调函数
        void rihtActio();//右侧标题的回调函数

    }
    /**
     * 设置标题栏按钮的回调
     * @param action
     */
    public void setAction(Action action){
        // Same assignment init makes, without touching any view; null disables both callbacks.
        mAction=action;
    }
}
