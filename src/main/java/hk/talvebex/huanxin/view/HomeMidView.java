/*
 * Draws a round button: a white disc, a smaller red disc on the same centre, a white plus sign
 * made of two rounded bars, and three red text lines stacked over it. All geometry comes from the
 * home_mid_height dimension rather than the view's measured size, so the drawing fills a square of
 * that side at the top-left corner. setBounds supplies the white disc's radius; if it is left at
 * 0, the radius becomes half that side on the first draw.
 */
package hk.talvebex.huanxin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import hk.talvebex.huanxin.R;

public class HomeMidView extends View {
    private Paint mPaint;
    private TextPaint textPaint;
    private int radius;//父容器大小，要自己设置

    public HomeMidView(Context context) {
        super(context);
        initPaint();
    }

    public HomeMidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HomeMidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeMidView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        //抗锯齿
        mPaint = new Paint();
        textPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredHeight = (int) this.getContext().getResources().getDimension(R.dimen.home_mid_height);
        //白色底
        mPaint.setColor(Color.WHITE);
        //设置半径
        if (radius == 0) {
            radius = measuredHeight / 2;
        }
        canvas.drawCircle(measuredHeight / 2, measuredHeight / 2, radius, mPaint);
        //红色
        int redRadius = (int) this.getContext().getResources().getDimension(R.dimen.home_mid_red_radius);
        mPaint.setColor(this.getContext().getResources().getColor(R.color.bg_red));
        // The red dimension is halved here, so it acts as a diameter.
        canvas.drawCircle(measuredHeight / 2, measuredHeight / 2, redRadius / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // With an 80 px side the horizontal bar spans (10,30) to (70,50) and the vertical bar
        // (30,10) to (50,70), each with corner radius 10, together forming a centred plus.
        RectF rectFh = new RectF(measuredHeight / 8, measuredHeight * 3 / 8, measuredHeight * 7 / 8, measuredHeight * 5 / 8);
        RectF rectFv = new RectF(measuredHeight * 3 / 8, measuredHeight / 8, measuredHeight * 5 / 8, measuredHeight * 7 / 8);

        canvas.drawRoundRect(rectFh, measuredHeight / 8, measuredHeight / 8, mPaint);
        canvas.drawRoundRect(rectFv, measuredHeight / 8, measuredHeight / 8, mPaint);
        //画文字
        textPaint.setColor(this.getContext().getResources().getColor(R.color.bg_red));
        textPaint.setTextSize(dp2px(12));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text = "换物发布";
        String heightText = "一", lowText = "键";
        // Subtracting the mean of top and bottom from the centre line puts the label's vertical
        // middle on that line; the other two labels sit a quarter of the side above and below it.
        canvas.drawText(text, measuredHeight / 2, measuredHeight / 2 - (fontMetrics.top + fontMetrics.bottom) / 2, textPaint);
        canvas.drawText(heightText, measuredHeight / 2, measuredHeight / 2 - (fontMetrics.top + fontMetrics.bottom) / 2 - measuredHeight / 4, textPaint);
        canvas.drawText(lowText, measuredHeight / 2, measuredHeight / 2 - (fontMetrics.top + fontMetrics.bottom) / 2 + measuredHeight / 4, textPaint);
    }

    public float dp2px(int dp) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = this.getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    /**
     * 设置边界为自己的一半
     *
     * @param radius 父容器的一半
     */
    public void setBounds(int radius) {
        this.radius = radius;
    }
}
