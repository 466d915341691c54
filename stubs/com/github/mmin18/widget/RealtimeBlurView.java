// Stand-in for RealtimeBlurView (com.github.mmin18.widget.RealtimeBlurView), which is not served
// here: before each frame it draws the window's views behind it into a downscaled bitmap, blurs
// that with a box blur in Java, and draws the result scaled up over its own bounds.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class RealtimeBlurView extends View {
    /** The captured background is drawn at 1/DOWNSAMPLE of the view's size before blurring. */
    private static final int DOWNSAMPLE = 4;
    /** Three box blurs in a row come close to a Gaussian blur. */
    private static final int PASSES = 3;

    private float blurRadius;
    private Bitmap blurred;
    private Bitmap capture;
    private int[] pixels;
    private int[] scratch;
    private boolean capturing;
    private View observedRoot;
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (isShown()) {
                        updateBlur();
                    }
                    return true;
                }
            };

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Blur radius in pixels; 0 draws nothing. */
    public void setBlurRadius(float radius) {
        if (radius < 0f) {
            radius = 0f;
        }
        if (blurRadius != radius) {
            blurRadius = radius;
            if (radius == 0f) {
                blurred = null;
            } else {
                updateBlur();
            }
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observedRoot = getRootView();
        observedRoot.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (observedRoot != null) {
            observedRoot.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            observedRoot = null;
        }
        blurred = null;
        capture = null;
        super.onDetachedFromWindow();
    }

    /** Captures what lies behind this view and blurs it; invalidates only if the result changed. */
    private void updateBlur() {
        if (capturing || blurRadius <= 0f || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        View root = getRootView();
        int w = Math.max(1, getWidth() / DOWNSAMPLE);
        int h = Math.max(1, getHeight() / DOWNSAMPLE);
        if (capture == null || capture.getWidth() != w || capture.getHeight() != h) {
            capture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pixels = new int[w * h];
            scratch = new int[w * h];
        }
        capture.eraseColor(0);
        root.getLocationInWindow(rootLocation);
        getLocationInWindow(ownLocation);
        Canvas canvas = new Canvas(capture);
        canvas.scale((float) w / getWidth(), (float) h / getHeight());
        canvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        capture.getPixels(pixels, 0, w, 0, 0, w, h);
        int radius = Math.max(1, Math.round(blurRadius / DOWNSAMPLE));
        for (int i = 0; i < PASSES; i++) {
            boxBlurHorizontal(pixels, scratch, w, h, radius);
            boxBlurHorizontalTransposed(scratch, pixels, w, h, radius);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        if (blurred == null || !blurred.sameAs(result)) {
            blurred = result;
            invalidate();
        }
    }

    /** Blurs each row of in (w x h) into out, same layout. */
    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            blurLine(in, y * w, 1, out, y * w, 1, w, r);
        }
    }

    /** Blurs each column of in (w x h) into out, same layout. */
    private static void boxBlurHorizontalTransposed(int[] in, int[] out, int w, int h, int r) {
        for (int x = 0; x < w; x++) {
            blurLine(in, x, w, out, x, w, h, r);
        }
    }

    /**
     * Running-sum box blur of one line of n pixels (each channel averaged over 2r+1 pixels, the
     * line's end pixels repeated beyond its ends).
     */
    private static void blurLine(int[] in, int inStart, int inStep, int[] out, int outStart,
                                 int outStep, int n, int r) {
        int window = 2 * r + 1;
        long a = 0, red = 0, g = 0, b = 0;
        for (int i = -r; i <= r; i++) {
            int p = in[inStart + clampIndex(i, n) * inStep];
            a += p >>> 24;
            red += (p >> 16) & 0xFF;
            g += (p >> 8) & 0xFF;
            b += p & 0xFF;
        }
        for (int i = 0; i < n; i++) {
            out[outStart + i * outStep] = (int) (a / window) << 24 | (int) (red / window) << 16
                    | (int) (g / window) << 8 | (int) (b / window);
            int leaving = in[inStart + clampIndex(i - r, n) * inStep];
            int entering = in[inStart + clampIndex(i + r + 1, n) * inStep];
            a += (entering >>> 24) - (leaving >>> 24);
            red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
            g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
            b += (entering & 0xFF) - (leaving & 0xFF);
        }
    }

    private static int clampIndex(int i, int n) {
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }

    @Override
    public void draw(Canvas canvas) {
        // While the window is drawn into the capture bitmap, this view leaves itself out.
        if (capturing) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurRadius <= 0f) {
            return;
        }
        if (blurred == null) {
            updateBlur();
        }
        if (blurred != null) {
            src.set(0, 0, blurred.getWidth(), blurred.getHeight());
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, src, dst, bitmapPaint);
        }
    }
}
