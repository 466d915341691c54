// Stand-in for SwipeBackActivity (me.imid.swipebacklayout, imported by this app from its own
// package swipeback), which is not served here: an AppCompatActivity whose content is wrapped in a
// SwipeBackLayout after onCreate, so a swipe from a tracked edge finishes it.
package free.local.mp3.music.player.swipeback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout().attachToActivity(this);
    }

    /** Available from onCreate on, so a subclass can set it up before the content is wrapped. */
    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    public boolean isSwipeBackEnabled() {
        return getSwipeBackLayout().isEnableGesture();
    }

    public void setSwipeBackEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }
}
