/*
 * Binds YouTube search results into rows of a caller-set height, filling in title, channel,
 * formatted duration and a Glide-loaded thumbnail. A row is recolored with the skin's highlight
 * color when its videoID equals the current song's data, or the default song's if nothing is
 * current. PlayControlManager is read on every bind, and child clicks are registered on the more
 * button.
 */
package free.local.mp3.music.player.main.fragment.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import free.local.mp3.music.player.R
import free.local.mp3.music.player.modle.YoutubeBean
import free.local.mp3.music.player.play.PlayControlManager

import unnamed.DefaultSongProvider
import com.bumptech.glide.Glide
import unnamed.SkinManager
import unnamed.formatDuration

class YoutubeAdapter protected constructor() : BaseQuickAdapter<YoutubeBean, BaseViewHolder>(0) {
    /**
     * Row height in pixels, applied on every bind; the caller sets it before rows are bound, and
     * while it is 0 rows get zero height.
     */
    var itemHeight=0
    override fun convert(helper: BaseViewHolder, item: YoutubeBean) {
        val layoutParams = helper.itemView.layoutParams
        layoutParams.height = itemHeight
        helper.itemView.layoutParams = layoutParams

        val url: CharSequence? = item.videoID
        var curMusicPath: CharSequence? = null
        val currentSong = PlayControlManager.instance.currentSong
        curMusicPath = currentSong?.data
        if (currentSong == null||curMusicPath == null) {
            curMusicPath = DefaultSongProvider().defaultSong?.data
        }
        // A row counts as playing only when the playing song's data equals this video id. When
        // both are null this is also true.
        val isPlaying = url == curMusicPath
        helper.setText(
            R.id.tv_youtube_music_name,
            item.title
        ).setText(
            R.id.tv_author,
            item.channelTitle
        ).setText(
            R.id.tv_duration,
            formatDuration(item.duration)
        ).setTextColor(
            R.id.tv_youtube_music_name,
            SkinManager.instance.getColor(R.color.skin_title_text_color)
        ).setTextColor(
            R.id.tv_duration,
            SkinManager.instance.getColor(R.color.skin_basic_text_color)
        ).setTextColor(
            R.id.tv_author,
            SkinManager.instance.getColor(R.color.skin_basic_text_color)
        )
        Glide.with(mContext).load(item.thumb).into(
            helper.getView<ImageView>(R.id.youtube_item_img)
        )

        // The highlight recolors all three texts. Non-playing binds reset the colors above, so
        // recycled rows do not keep the highlight.
        if (isPlaying){
            helper.setTextColor(
                R.id.tv_author,
                SkinManager.instance.getColor(R.color.skin_bar_point_color)
            ).setTextColor(
                R.id.tv_duration,
                SkinManager.instance.getColor(R.color.skin_bar_point_color)
            ).setTextColor(
                R.id.tv_youtube_music_name,
                SkinManager.instance.getColor(R.color.skin_bar_point_color)
            )
        }

        // Only the more button is registered for child clicks; clicks on the row itself go through
        // the base adapter's item click handling.
        helper.addOnClickListener(R.id.youtube_item_more)
    }

}
