/*
 * Builds a menu item holding an icon and a caption from the main_bottom_menu layout, then applies
 * the IconWithText XML attributes to those two child views. Icon image, size and scale type, and
 * caption text, size, colour and box size, each come from an attribute when one is set.
 * updateIconWithText later swaps the image and the caption colour together.
 */
package hk.talvebex.huanxin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.talvebex.huanxin.R;

public class IconWithText extends LinearLayout {
    private ImageView icon;
    private TextView title;

    public IconWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_bottom_menu, this, true);
        icon = (ImageView) findViewById(R.id.menu_icon);
        title = (TextView) findViewById(R.id.menu_title);

        // getIndexCount and getIndex visit only the attributes actually set in XML, so any
        // attribute left unset keeps the layout's own value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconWithText);
        int n = a.getIndexCount();
        // Both size cases edit this one params object; a height set alone takes effect only
        // through the setLayoutParams call after the loop.
        LayoutParams lps = (LayoutParams) icon.getLayoutParams();
        Drawable ds;
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.IconWithText_iconSrc:
                    icon.getDrawable();
                    // Any drawable (bitmap, vector, shape...) can be set on the image view.
                    ds = a.getDrawable(attr);
                    icon.setImageDrawable(ds);
                    break;
                case R.styleable.IconWithText_iconHeight:
                    lps.height = (int) a.getDimension(attr,
                            LayoutParams.WRAP_CONTENT);
                    break;
                case R.styleable.IconWithText_iconWidth:
                    lps.width = (int) a.getDimension(attr,
                            LayoutParams.MATCH_PARENT);
                    icon.setLayoutParams(lps);
                    break;
                case R.styleable.IconWithText_iconScaleType:
                    // Values 0 to 7 select the scale types below in order; any other value leaves
                    // the icon's scale type unchanged.
                    int scaleType = a.getInt(attr, 1);

                    switch (scaleType) {
                        case 0:
                            icon.setScaleType(ImageView.ScaleType.MATRIX);
                            break;
                        case 1:
                            icon.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;
                        case 2:
                            icon.setScaleType(ImageView.ScaleType.FIT_START);
                            break;
                        case 3:
                            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            break;
                        case 4:
                            icon.setScaleType(ImageView.ScaleType.FIT_END);
                            break;
                        case 5:
                            icon.setScaleType(ImageView.ScaleType.CENTER);
                            break;
                        case 6:
                            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;
                        case 7:
                            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            break;
                    }
                    break;
                case R.styleable.IconWithText_menuText:
                    title.setText(a.getString(attr));
                    break;
                case R.styleable.IconWithText_menuTextSize:
                    System.out.println("textsize:"
                            + a.getDimension(attr, 0.0f));
                    // getDimension has already converted the value to pixels, so it is applied as
                    // COMPLEX_UNIT_PX to avoid scaling it a second time.
                    title.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            a.getDimension(attr, 0.0f));
                    break;
                case R.styleable.IconWithText_menuTextColor:
                    // 0xffffffff is opaque white, used when no colour value can be read.
                    title.setTextColor(a.getColor(attr, 0xffffffff));
                    break;
                case R.styleable.IconWithText_menuTextHeight:
                    title.setHeight((int) (a.getDimension(attr, -1.0f)));
                    break;
                case R.styleable.IconWithText_menuTextWidth:
                    title.setWidth((int) (a.getDimension(attr,
                            LayoutParams.WRAP_CONTENT)));
                    break;

            }
        }
        // Applies a height-only change; a width change was already applied inside the loop.
        icon.setLayoutParams(lps);

        // The TypedArray is returned to its pool and must not be read after this.
        a.recycle();
    }

    /**
     * iconDrawable is a drawable resource id and colorResId a colour resource id, which is
     * resolved against the view's resources.
     */
    public void updateIconWithText(int iconDrawable, int colorResId) {
        icon.getDrawable();
        icon.setImageResource(iconDrawable);
        title.setTextColor(getContext().getResources().getColor(colorResId));
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Inflates nothing and leaves icon and title unset; only the attribute constructor builds the
     * child views.
     */
    public IconWithText(Context context) {
        super(context);
    }

}
