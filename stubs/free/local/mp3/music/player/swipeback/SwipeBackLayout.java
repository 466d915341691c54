// Stand-in for SwipeBackLayout (me.imid.swipebacklayout, imported by this app from its own package
// swipeback), which is not served here: a FrameLayout put around an activity's content; a drag
// that starts near a tracked edge moves the content, and releasing it past a threshold (or with a
// fling) slides it away and finishes the activity.
package free.local.mp3.music.player.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library's layout, which drives the drag with ViewDragHelper, this stub draws no scrim
 * or edge shadow and offers no swipe listeners, shadow or threshold setters, or
 * scrollToFinishActivity.
 */
public class SwipeBackLayout extends FrameLayout {
    /** Drag from the left edge to the right. */
    public static final int EDGE_LEFT = 1;
    /** Drag from the right edge to the left. */
    public static final int EDGE_RIGHT = 2;
    /** Drag from the bottom edge upwards. */
    public static final int EDGE_BOTTOM = 8;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    private static final float FINISH_FRACTION = 0.3f;
    private static final int ANIMATION_MILLIS = 200;

    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private int trackingEdges = EDGE_LEFT;
    private int edgeSize;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private int touchedEdges;
    private int dragEdge;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Moves the activity's content (the decor view's child) into this layout. */
    public void attachToActivity(Activity activity) {
        if (this.activity != null) {
            return;
        }
        this.activity = activity;
        // The library also gives the moved content the theme's window background, while this stub
        // moves the child as it is.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = decorChild;
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Which edges (EDGE_* flags) a drag may start from. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
    }

    /** How far from an edge, in pixels, a drag may start. */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public boolean isEnableGesture() {
        return enableGesture;
    }

    private int edgesAt(float x, float y) {
        int edges = 0;
        if ((trackingEdges & EDGE_LEFT) != 0 && x <= edgeSize) {
            edges |= EDGE_LEFT;
        }
        if ((trackingEdges & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize) {
            edges |= EDGE_RIGHT;
        }
        if ((trackingEdges & EDGE_BOTTOM) != 0 && y >= getHeight() - edgeSize) {
            edges |= EDGE_BOTTOM;
        }
        return edges;
    }

    /** The edge whose direction the movement so far follows past the touch slop, or 0. */
    private int edgeForMove(float dx, float dy) {
        boolean horizontal = Math.abs(dx) > Math.abs(dy);
        if ((touchedEdges & EDGE_LEFT) != 0 && horizontal && dx > touchSlop) {
            return EDGE_LEFT;
        }
        if ((touchedEdges & EDGE_RIGHT) != 0 && horizontal && -dx > touchSlop) {
            return EDGE_RIGHT;
        }
        if ((touchedEdges & EDGE_BOTTOM) != 0 && !horizontal && -dy > touchSlop) {
            return EDGE_BOTTOM;
        }
        return 0;
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTracking() {
        touchedEdges = 0;
        dragEdge = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void onDown(MotionEvent ev) {
        resetTracking();
        track(ev);
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        touchedEdges = edgesAt(downX, downY);
        if (content != null) {
            content.animate().cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                if (dragEdge == 0 && touchedEdges != 0) {
                    dragEdge = edgeForMove(ev.getX() - downX, ev.getY() - downY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTracking();
                break;
            default:
                break;
        }
        return dragEdge != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableGesture || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return touchedEdges != 0;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                if (dragEdge == 0) {
                    dragEdge = edgeForMove(ev.getX() - downX, ev.getY() - downY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                    return touchedEdges != 0;
                }
                dragBy(ev.getX() - lastX, ev.getY() - lastY);
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                track(ev);
                if (dragEdge != 0) {
                    release();
                }
                resetTracking();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragEdge != 0) {
                    settleBack();
                }
                resetTracking();
                return true;
            default:
                return true;
        }
    }

    private void dragBy(float dx, float dy) {
        switch (dragEdge) {
            case EDGE_LEFT:
                content.setTranslationX(clamp(content.getTranslationX() + dx, 0, getWidth()));
                break;
            case EDGE_RIGHT:
                content.setTranslationX(clamp(content.getTranslationX() + dx, -getWidth(), 0));
                break;
            case EDGE_BOTTOM:
                content.setTranslationY(clamp(content.getTranslationY() + dy, -getHeight(), 0));
                break;
            default:
                break;
        }
    }

    private void release() {
        velocityTracker.computeCurrentVelocity(1000);
        float vx = velocityTracker.getXVelocity();
        float vy = velocityTracker.getYVelocity();
        float fraction;
        boolean flung;
        switch (dragEdge) {
            case EDGE_LEFT:
                fraction = content.getTranslationX() / Math.max(1, getWidth());
                flung = vx > minFlingVelocity;
                break;
            case EDGE_RIGHT:
                fraction = -content.getTranslationX() / Math.max(1, getWidth());
                flung = -vx > minFlingVelocity;
                break;
            default:
                fraction = -content.getTranslationY() / Math.max(1, getHeight());
                flung = -vy > minFlingVelocity;
                break;
        }
        if (fraction > FINISH_FRACTION || (flung && fraction > 0f)) {
            slideOutAndFinish();
        } else {
            settleBack();
        }
    }

    private void settleBack() {
        content.animate().translationX(0f).translationY(0f).setDuration(ANIMATION_MILLIS).start();
    }

    private void slideOutAndFinish() {
        final int edge = dragEdge;
        android.view.ViewPropertyAnimator animator = content.animate().setDuration(ANIMATION_MILLIS);
        if (edge == EDGE_LEFT) {
            animator.translationX(getWidth());
        } else if (edge == EDGE_RIGHT) {
            animator.translationX(-getWidth());
        } else {
            animator.translationY(-getHeight());
        }
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
