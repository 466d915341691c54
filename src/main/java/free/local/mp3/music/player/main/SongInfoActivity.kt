/*
 * Shows one song's details. initViews reads a path from the "PARAMETER" extra, looks up the song
 * in MusicCache and finishes when the path is null or empty. initData fills each label, and
 * setTextOrDefault writes "No Message" for any null or empty value.
 */
package free.local.mp3.music.player.main

import android.widget.TextView
import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import kotlinx.android.synthetic.main.activity_songinfo.*
import unnamed.MusicCache

/**
 * @描述 页面歌曲信息
 */
class SongInfoActivity : BaseActivity() {
    /**
     * Null when the path is missing or the cache lookup finds nothing; initData uses safe calls,
     * so every label then falls back to a default.
     */
    var songInfo: SongInfo? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_songinfo
    }

    override fun initViews() {
        val path = intent?.extras?.getString("PARAMETER")
        if (!path.isNullOrEmpty()) {
            songInfo = MusicCache.getSongByPath(path)
        } else {
            finish()
        }
    }

    override fun initListeners() {
        header_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        header_title.text = getString(R.string.song_info)
        setTextOrDefault(song_name_txt, songInfo?.title)
        setTextOrDefault(song_singer_txt, songInfo?.artist)
        setTextOrDefault(song_album_txt, songInfo?.album)
        setTextOrDefault(song_genres_txt, songInfo?.genres)

        // A missing duration is formatted as 0.
        setTextOrDefault(song_time_txt, PlayControlManager.instance.formatTime(songInfo?.duration?.toInt() ?: 0))

        // Converts bytes to megabytes with two decimals, so 3,145,728 bytes gives "3.00MB" and a
        // missing size gives "0.00MB". The format uses the default locale, so the decimal
        // separator can vary.
        setTextOrDefault(song_size_txt, "${String.format("%.2f", (songInfo?.size ?: 0L).toDouble() / 1024 / 1024)}MB")
        // When type is 1, data is appended to a fixed web address; otherwise data is shown as is.
        // A null song gives null here and so "No Message".
        setTextOrDefault(song_path_txt, if (songInfo?.type == 1) "https://www.youtube.com/watch?v=" + songInfo?.data else songInfo?.data)
    }


    fun setTextOrDefault(textView: TextView, text: String?) {
        if (text == null || text.isEmpty()) {
            textView.text = "No Message"
        } else {
            textView.text = text
        }
    }
}
