// Stand-in for skin-support's SkinObserver (skin.support.observe), a library not served here:
// a listener told when the skin has changed.
package skin.support.observe;

public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object arg);
}
