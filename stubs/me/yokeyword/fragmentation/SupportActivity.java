// Stand-in for Fragmentation (me.yokeyword:fragmentationx), which is not served here: an
// AppCompatActivity that loads root fragments, finds them by class, and passes the back press to
// its visible SupportFragments first, with the members this app calls.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    /**
     * A back press goes first to the visible SupportFragments (children before parents, topmost
     * first); if none consumes it, {@link #onBackPressedSupport()} handles it.
     */
    @Override
    public void onBackPressed() {
        if (dispatchBack(getSupportFragmentManager())) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Called when no fragment consumed the back press: pops the top fragment while more than the
     * root is on the back stack, otherwise finishes the activity.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** Pops the top entry of the activity's fragment back stack. */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Adds the fragment into this container, tagged with its class name and pushed onto the back
     * stack (so a single root leaves one entry).
     */
    public void loadRootFragment(int containerId, Fragment toFragment) {
        addRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** The fragment in the activity's manager whose class is exactly this one, or null. */
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return find(getSupportFragmentManager(), fragmentClass);
    }

    static void addRoot(FragmentManager fm, int containerId, Fragment fragment) {
        String tag = fragment.getClass().getName();
        fm.beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != null && fragment.getClass() == fragmentClass) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment
                    && ((SupportFragment) fragment).isSupportVisible()
                    && ((SupportFragment) fragment).dispatchBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
