// Stand-in for Fragmentation (me.yokeyword:fragmentationx), which is not served here: a Fragment
// that knows when it is visible to the user, can take back presses, and can load a root child
// fragment, with the members this app calls.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

/**
 * Visibility: the fragment counts as visible while it is resumed, not hidden, has the user-visible
 * hint (ViewPager pages) and its parent SupportFragment, if any, is visible.
 * {@link #onSupportVisible()} and {@link #onSupportInvisible()} are called on each change, and a
 * change is passed on to child SupportFragments.
 */
public class SupportFragment extends Fragment {

    private boolean supportVisible;

    /** Called when the fragment becomes visible to the user. */
    public void onSupportVisible() {
    }

    /** Called when the fragment stops being visible to the user. */
    public void onSupportInvisible() {
    }

    public final boolean isSupportVisible() {
        return supportVisible;
    }

    /**
     * Offered the back press while visible, after its visible children; return true to consume
     * it. By default nothing is consumed.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Adds the fragment into the container of this fragment's view through the child fragment
     * manager, tagged with its class name and pushed onto the child back stack.
     */
    public void loadRootFragment(int containerId, Fragment toFragment) {
        SupportActivity.addRoot(getChildFragmentManager(), containerId, toFragment);
    }

    /** The child fragment whose class is exactly this one, or null. */
    public <T extends Fragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportActivity.find(getChildFragmentManager(), fragmentClass);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    @SuppressWarnings("deprecation")
    private boolean computeSupportVisible() {
        if (!isResumed() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
    }

    private void updateSupportVisible() {
        boolean visible = computeSupportVisible();
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }

    /** Offers the back press to the visible children (topmost first), then to this fragment. */
    boolean dispatchBackPressed() {
        if (isAdded() && SupportActivity.dispatchBack(getChildFragmentManager())) {
            return true;
        }
        return onBackPressedSupport();
    }
}
