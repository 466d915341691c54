// Stand-in for skin-support's SkinCompatSupportable (skin.support.widget), a library not served here:
// the one-method interface that skinnable views and activities implement.
package skin.support.widget;

/** Something that re-reads its skinned colours and drawables when the skin changes. */
public interface SkinCompatSupportable {
    void applySkin();
}
