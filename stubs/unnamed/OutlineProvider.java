// Stands in for the outline-provider type of the view-compat library the copy ViewCompatHelper comes
// from (not served here): a ViewOutlineProvider (API 21) that ViewApi sets on a view.
package unnamed;

import android.view.ViewOutlineProvider;

public abstract class OutlineProvider extends ViewOutlineProvider {
}
