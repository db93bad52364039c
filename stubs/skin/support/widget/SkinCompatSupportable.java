// Stand-in for skin-support's SkinCompatSupportable (not served on Maven Central): a view that
// re-reads its skinned resources when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
