/*
 * Album list screen built on FilterFragment that supplies a category code, an ad flow key and a
 * two-column grid, and keeps a lazily created id-to-view lookup cache.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.HashMap

class AlbumListFragment : FilterFragment() {
    private var cachedViews: HashMap<Int, View?>? = null
    override fun getCategory(): Int = 773
    override fun getAdFlowKey(): String = "ad_flow_album"
    override fun getLayoutManager(): RecyclerView.LayoutManager? =
        GridLayoutManager(activity, 2)

    fun findViewCached(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews!![id]
        if (view == null) {
            // Without a view hierarchy, null is returned and nothing is cached.
            val root = getView() ?: return null
            view = root.findViewById(id)
            cachedViews!![id] = view
        }
        return view
    }

    fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied here so a recreated view does not get views from the destroyed hierarchy.
        clearCachedViews()
    }
}
