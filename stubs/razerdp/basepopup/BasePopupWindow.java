// Stand-in for razerdp BasePopup (razerdp.basepopup.BasePopupWindow), which is not served here:
// a full-screen android.widget.PopupWindow with a dimmed backdrop that holds the subclass's
// content view, with the members this app's popups call.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private static final int BACKDROP_COLOR = 0x88000000;

    private final Context context;
    private final FrameLayout root;
    private final PopupWindow window;
    private final View contentView;
    private int popupGravity = Gravity.CENTER;
    // True while our own dismiss() is closing the window, so the window's dismiss listener does
    // not run dismiss() a second time.
    private boolean closing;

    public BasePopupWindow(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        root.setBackgroundColor(BACKDROP_COLOR);
        // A tap on the backdrop (outside the content) closes the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView = onCreateContentView();
        if (contentView != null) {
            // Taps on the content itself must not reach the backdrop.
            contentView.setClickable(true);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            FrameLayout.LayoutParams flp = lp instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) lp
                    : lp instanceof ViewGroup.MarginLayoutParams
                    ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                    : lp != null ? new FrameLayout.LayoutParams(lp)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = popupGravity;
            root.addView(contentView, flp);
        }
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The window closed itself (back key): run dismiss() so subclass overrides see it.
                if (!closing) {
                    dismiss();
                }
                closing = false;
            }
        });
    }

    /** The popup's content; called once, from the constructor. */
    public abstract View onCreateContentView();

    /** Animation played on the content when the popup shows, or null for none. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Animation played on the content before the popup closes, or null for none. */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
        if (contentView != null && contentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            flp.gravity = gravity;
            contentView.setLayoutParams(flp);
        }
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    /**
     * A vertical slide; from and to are fractions of the height of the popup's area (0 = in
     * place, 1 = one full height lower).
     */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(durationMillis);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /** Shows the popup over the whole window of the activity this popup was made with. */
    public void showPopupWindow() {
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalStateException("BasePopupWindow needs an Activity context to show");
        }
        final View decor = activity.getWindow().getDecorView();
        if (decor.getWindowToken() == null) {
            // Not attached yet (e.g. called from onCreate): show once the window exists.
            decor.post(new Runnable() {
                @Override
                public void run() {
                    showAt(decor);
                }
            });
        } else {
            showAt(decor);
        }
    }

    private void showAt(View parent) {
        if (window.isShowing()) {
            return;
        }
        Activity activity = findActivity(context);
        if (activity != null && (activity.isFinishing() || parent.getWindowToken() == null)) {
            return;
        }
        closing = false;
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null && contentView != null) {
            contentView.startAnimation(show);
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** Plays the dismiss animation, if any, then closes the window. */
    public void dismiss() {
        if (!window.isShowing() || closing) {
            return;
        }
        closing = true;
        Animation hide = onCreateDismissAnimation();
        if (hide == null || contentView == null) {
            window.dismiss();
            return;
        }
        hide.setFillAfter(true);
        contentView.startAnimation(hide);
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentView != null) {
                    contentView.clearAnimation();
                }
                if (window.isShowing()) {
                    window.dismiss();
                } else {
                    closing = false;
                }
            }
        }, hide.getDuration());
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
