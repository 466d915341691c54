/*
 * Filters the cached local songs by a keyword shared through the activity's StringStateHolder. The
 * list is rebuilt each time that value changes.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The search results: a song list on type 784 (all local songs) showing the songs whose title,
 * artist or album contain the text SearchActivity pushes into its StringStateHolder.
 */
class SearchFragment : SongListFragment() {

    /**
     * The holder is scoped to the activity, so it is the same instance the activity writes to; a
     * null value reads as "".
     */
    private val keyword: String
        get() = ViewModelProviders.of(requireActivity()).get(StringStateHolder::class.java).state.value ?: ""

    override fun reloadSongs() {
        // A blank or whitespace-only keyword shows an empty list rather than every song.
        val key = keyword.trim()
        val songs = if (key.isEmpty()) emptyList() else MusicCache.getAllSongs().filter {
            // Matching ignores case and null fields never match, so "love" finds a title
            // "Lovesong".
            listOf(it.title, it.artist, it.album).any { field -> field?.contains(key, true) == true }
        }
        songListAdapter.setNewData(songs.toMutableList<MultiItemEntity>())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so reloads stop once the view is destroyed; a value
        // already set is delivered on start and fills the list at once.
        ViewModelProviders.of(requireActivity()).get(StringStateHolder::class.java).state
            .observe(viewLifecycleOwner, Observer { reloadSongs() })
    }

    companion object {
        fun newInstance(query: Folder, showPlayAll: Boolean) = SearchFragment().apply {
            arguments = Bundle().apply {
                putSerializable("folder_name", query)
                putBoolean("SHOWPLAYALL", showPlayAll)
            }
        }
    }
}
