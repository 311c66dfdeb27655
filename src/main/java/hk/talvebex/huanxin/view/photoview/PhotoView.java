/*
 * An image view that draws through two matrices combined. The base matrix fits the whole drawable
 * centred in the view, and the user matrix on top of it holds pinch, double-tap and drag changes.
 * Every change goes through applyMatrix, which rebuilds the draw matrix and shifts both it and the
 * user matrix so the image stays centred or fills the view edge to edge. A new drawable or a size
 * change rebuilds the base matrix and clears the user changes.
 */
package hk.talvebex.huanxin.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原，放大后可拖动
 */
public class PhotoView extends ImageView {

    /**
     * Upper limit of the user zoom relative to the fitted size. The lower limit is 1, the fitted
     * size itself.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix mBaseMatrix = new Matrix(); // 图片完整居中显示
    private final Matrix mSuppMatrix = new Matrix(); // 用户的缩放和拖动
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * A scratch array reused by getScale, so reading the scale does not allocate on every touch.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the resulting scale stays between 1 and MAX_SCALE. At scale
                // 2.5, a pinch factor of 1.5 becomes max(0.4, min(1.5, 1.2)) = 1.2, which reaches
                // exactly 3.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: any zoom above fit resets to fit, otherwise the image
                // zooms 2x around the tapped point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the old position minus the new one, so negating them
                // moves the image with the finger. applyMatrix then pulls it back if the drag
                // would expose empty space.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Reads only the x scale of the user matrix. Every scale step here is uniform, so x stands for
     * both axes, and 1 means fitted because the base scale is excluded.
     */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // ScaleToFit.CENTER fits the whole drawable while keeping its aspect ratio. For example, a
        // 1000x500 image in a 500x800 view is scaled by 0.5 to 500x250 and placed 275px from the
        // top.
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mSuppMatrix.reset();
        applyMatrix();
    }

    /**
     * 图片比视图大时边缘不离开视图，比视图小时居中
     */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            // One correction is computed for each axis from the image's mapped bounds.
            float dx = fix(mRect.left, mRect.right, getWidth());
            float dy = fix(mRect.top, mRect.bottom, getHeight());
            // The correction is also stored in the user matrix, so the next gesture starts from
            // the corrected position.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns the shift for one axis. A span that fits is centred: span 200 starting at 50 in a
     * size of 400 gives (400-200)/2-50 = 50. For a larger span, a gap at the start is closed by
     * -start and a gap at the end by size-end; otherwise the shift is 0.
     */
    private static float fix(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 放大后由自己处理拖动，外层ViewPager不翻页
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
