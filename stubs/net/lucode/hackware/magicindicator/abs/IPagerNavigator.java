// Stand-in for MagicIndicator (net.lucode.hackware:magicindicator / com.github.hackware1993:MagicIndicator),
// which is not served here: the contract between a MagicIndicator and the view it shows.
package net.lucode.hackware.magicindicator.abs;

/** The content of a MagicIndicator; receives the pager's page events. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when set on a MagicIndicator; builds the navigator's views. */
    void onAttachToMagicIndicator();

    /** Called when replaced on its MagicIndicator. */
    void onDetachFromMagicIndicator();

    /** Rebuilds the navigator from its data. */
    void notifyDataSetChanged();
}
