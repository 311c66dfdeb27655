/*
 * Draws a rounded on/off switch and flips its state on each click. Clicks and toggleOff go through
 * notifyToggle, which repaints and then reports the new state to the listener if one is set.
 * setToggleOn and setToggleOff only repaint.
 */
package hk.talvebex.huanxin.view.togglebtn.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换并回调；setToggleOn/setToggleOff 只改状态不回调
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = 0xff4ebb7f;
    private static final int OFF_COLOR = 0xffdadbda;

    private boolean toggleOn;
    private OnToggleChanged listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                notifyToggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    /**
     * Unlike setToggleOff, this also calls the listener, even when the switch was already off.
     */
    public void toggleOff() {
        toggleOn = false;
        notifyToggle();
    }

    private void notifyToggle() {
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 30 density-independent pixels, for example 100 by 60 px at density 2.
        // resolveSize lets an exact or smaller size from the parent win.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2;
        // 底色
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 圆形滑块：开时在右，关时在左
        paint.setColor(0xffffffff);
        // The knob's centre sits one radius in from the right or left end, so it fills the rounded
        // end. A knob radius of radius - 2 leaves a 2 px rim of track around it.
        float cx = toggleOn ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
