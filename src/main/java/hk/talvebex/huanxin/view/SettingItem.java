/*
 * A settings row that inflates personalinfo_item into itself, with a menu label, a result text and
 * a round portrait. When built from XML, the label comes from the SettingItem menu attribute;
 * callers fill the result and portrait afterwards.
 */
package hk.talvebex.huanxin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;

/**
 * 设置项：菜单文字、结果文字和头像的显示
 */
public class SettingItem extends FrameLayout {

	private TextView menu, result;
    private CircleImageView portrait;
	public SettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the row's children become children of this FrameLayout and
		// initView can find them.
		LayoutInflater.from(context).inflate(R.layout.personalinfo_item, this, true);
		initView();

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
		// getIndexCount covers only the attributes actually set in XML, so a missing menu
		// attribute leaves the label as the layout defines it.
		int n = array.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = array.getIndex(i);
			switch (attr) {
			case R.styleable.SettingItem_menu: // menu 属性
				menu.setText(array.getString(attr));
				break;
			default:
				break;
			}
		}
		// The TypedArray has to be recycled once it has been read.
		array.recycle();
	}

	/**
	 * The code-only constructor has no attributes, so the menu label is never set from XML here.
	 */
	public SettingItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.personalinfo_item, this, true);
		initView();
	}

	private void initView() {
		menu = (TextView) findViewById(R.id.tv_personalinfo_menu);
		result = (TextView) findViewById(R.id.tv_personalinfo_result);
        portrait = (CircleImageView) findViewById(R.id.iv_personalinfo_portrait);
	}

    public void setPortrait(String url)
    {
        // The portrait is made visible on first use; loading the image is left to the application
        // singleton's displayAvater.
        portrait.setVisibility(VISIBLE);
        HuanhuanApplication.getInstance().displayAvater(url, portrait);
    }
	public void setResult(String str){
		result.setText(str);
	}
}
