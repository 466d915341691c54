// Stand-in for MagicIndicator (net.lucode.hackware:magicindicator / com.github.hackware1993:MagicIndicator),
// which is not served here: supplies a CommonNavigator's titles and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** A new title view for this index; it should be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** A new indicator (a View), or null for none. Called after all titles are added. */
    public abstract IPagerIndicator getIndicator(Context context);
}
