package unnamed

import android.os.Bundle

/** The main screen's "all songs" tab: play-all shown, title row hidden, no ad row. */
class SongListFragment2 : SongListFragment() {
    companion object {
        fun newInstance(query: Folder): SongListFragment2 {
            return SongListFragment2().apply {
                arguments = Bundle().apply {
                    putSerializable("folder_name", query)
                    putBoolean("SHOWPLAYALL", true)
                    putBoolean("SHOWTITLE", false)
                }
            }
        }
    }
}
