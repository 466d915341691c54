package unnamed

import android.os.Bundle

/** The main screen's "all songs" tab: play-all shown, title row hidden, no ad row. */
class AllSongsFragment : SongListFragment() {
    companion object {
        fun newInstance(query: Folder): AllSongsFragment {
            return AllSongsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("folder_name", query)
                    putBoolean("SHOWPLAYALL", true)
                    putBoolean("SHOWTITLE", false)
                }
            }
        }
    }
}
