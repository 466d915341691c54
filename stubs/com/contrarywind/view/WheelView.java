// Stand-in for Android-PickerView's WheelView (com.contrarywind.view.WheelView), which is not
// served here: a vertical wheel that shows an adapter's items around a selected centre row and
// can be dragged, flung and tapped to change the current item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {
    private static final int SETTLE_MILLIS = 200;

    private WheelAdapter adapter;
    /** Rows drawn, the centre row included. Callers may set this private field by reflection. */
    private int itemsVisible = 7;
    private float lineSpacingMultiplier = 1.6f;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    /** Scroll position in items: 2.0 puts item 2 on the centre row. */
    private float position;
    private final OverScroller scroller;
    private boolean flinging;
    private int settleTarget = -1;

    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        stopScrolling();
        position = clampPosition(position);
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return clampIndex(Math.round(position));
    }

    public void setCurrentItem(int currentItem) {
        stopScrolling();
        position = clampIndex(currentItem);
        invalidate();
    }

    /**
     * Any positive multiplier is taken as it is here, and zero or a negative value is ignored. The
     * library's WheelView instead clamps the value into the range 1.0 to 4.0.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier > 0f) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clampIndex(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    private float clampPosition(float p) {
        int n = count();
        if (n == 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(n - 1, p));
    }

    private float itemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float textHeight = Math.max(fm.descent - fm.ascent, textSize);
        return Math.max(1f, textHeight * lineSpacingMultiplier);
    }

    private String label(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0f;
        for (int i = 0, n = count(); i < n; i++) {
            widest = Math.max(widest, centerPaint.measureText(label(i)));
        }
        int wantW = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        int wantH = (int) Math.ceil(itemHeight() * Math.max(1, itemsVisible))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantW, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantH, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ih = itemHeight();
        float cy = centerY();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(getPaddingLeft(), cy - ih / 2f, getWidth() - getPaddingRight(), cy - ih / 2f, dividerPaint);
        canvas.drawLine(getPaddingLeft(), cy + ih / 2f, getWidth() - getPaddingRight(), cy + ih / 2f, dividerPaint);
        int n = count();
        if (n == 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Every row is drawn flat at the same height, with only the centre row in a darker colour.
        // The library's WheelView draws the rows curved, as on a cylinder, so they shrink towards
        // the top and bottom. This stub also draws seven rows by default, where the library's
        // default is eleven.
        int half = Math.max(1, itemsVisible) / 2 + 1;
        int first = (int) Math.floor(position) - half;
        int last = (int) Math.ceil(position) + half;
        for (int i = Math.max(0, first); i <= Math.min(n - 1, last); i++) {
            Paint paint = Math.abs(i - position) < 0.5f ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float rowCenter = cy + (i - position) * ih;
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(label(i), cx, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                downY = y;
                lastY = y;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastY = y;
                }
                if (dragging) {
                    position = clampPosition(position - (y - lastY) / itemHeight());
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float vy = velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFlingVelocity) {
                        fling(-vy);
                    } else {
                        scrollToItem(Math.round(position));
                    }
                } else {
                    // A tap on a row above or below the centre brings that row to the centre.
                    scrollToItem(Math.round(position + (y - centerY()) / itemHeight()));
                    performClick();
                }
                recycleTracker();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollToItem(Math.round(position));
                recycleTracker();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        flinging = false;
        settleTarget = -1;
    }

    private void fling(float velocityY) {
        int n = count();
        if (n == 0) {
            return;
        }
        float ih = itemHeight();
        settleTarget = -1;
        flinging = true;
        scroller.fling(0, Math.round(position * ih), 0, Math.round(velocityY), 0, 0, 0,
                Math.round((n - 1) * ih));
        postInvalidateOnAnimation();
    }

    private void scrollToItem(int index) {
        int target = clampIndex(index);
        float ih = itemHeight();
        int startY = Math.round(position * ih);
        int dy = Math.round(target * ih) - startY;
        flinging = false;
        if (dy == 0) {
            position = target;
            settleTarget = -1;
            invalidate();
            return;
        }
        settleTarget = target;
        scroller.startScroll(0, startY, 0, dy, SETTLE_MILLIS);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            position = clampPosition(scroller.getCurrY() / itemHeight());
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            scrollToItem(Math.round(position));
        } else if (settleTarget >= 0) {
            position = clampIndex(settleTarget);
            settleTarget = -1;
            invalidate();
        }
    }
}
