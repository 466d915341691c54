package unnamed

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.HashMap

class AlbumListFragment : FilterFragment() {
    private var cachedViews: HashMap<Int, View?>? = null
    override val category: Int = 773
    override val adFlowKey: String = "ad_flow_album"
    override val layoutManager: RecyclerView.LayoutManager?
        get() = GridLayoutManager(activity, 2)

    /**
     * Lookups before the view exists return null without caching; a null match is retried next
     * call.
     */
    override fun findViewCached(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            cachedViews!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after teardown stops a recreated view from receiving stale cached views.
        clearViewCache()
    }
}
