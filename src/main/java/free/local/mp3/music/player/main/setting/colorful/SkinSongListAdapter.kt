/*
 * Binds each SongInfo to a song row for the skin preview: every row gets a fixed height, title and
 * artist text, colors looked up from SkinManager, and a theme album icon. The row at adapter
 * position 0 is treated as the playing one, with the playing color on both texts and its playing
 * indicator shown, while all other rows hide it. Because colors are read inside convert, rebinding
 * with notifyDataSetChanged picks up a changed skin.
 */
package free.local.mp3.music.player.main.setting.colorful

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.local.mp3.music.player.R
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.view.PlayingImgView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import unnamed.SkinManager
import unnamed.setVisibleOrGone

/**
 * 歌曲列表适配器:
 */
class SkinSongListAdapter(data: List<SongInfo>) :
    BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_song_list, data) {
    /**
     * Computed once per adapter: one seventh of the screen width minus 20dp. For example, 1080px
     * width at density 3 gives (1080 − 60) / 7 = 145.7, truncated to 145px.
     */
    private val itemHeight: Int = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f)) / 7.toDouble()).toInt()
    override fun convert(helper: BaseViewHolder, item: SongInfo) {
        val itemRoot = helper.itemView
        val lp = itemRoot.layoutParams

        lp.height = itemHeight
        helper.itemView
            .setLayoutParams(lp)
        // The playing state depends only on the row position, not on the song itself.
        val isChoiceState: Boolean = helper.adapterPosition == 0

        helper.setText(R.id.item_song_name_txt, item.title)
            .setText(R.id.item_song_singer_txt, item.artist)
            .setTextColor(
                R.id.item_song_name_txt,
                SkinManager.instance.getColor(
                    if (!isChoiceState) R.color.skin_song_name else R.color.skin_song_playing
                )
            )
            .setTextColor(
                R.id.item_song_singer_txt,
                SkinManager.instance.getColor(
                    if (!isChoiceState) R.color.skin_song_singer else R.color.skin_song_playing
                )
            )
            .addOnClickListener(R.id.item_song_more_img, R.id.songlist_item_container)
        helper.getView<TextView>(R.id.item_song_name_txt)
            .setTextSize(12f)
        helper.getView<TextView>(R.id.item_song_singer_txt)
            .setTextSize(10f)
        val img: ImageView = helper.getView(
            R.id.item_songlist_child_img
        )
        // The album icon is chosen by defaultAlbumIndex without a skin suffix, unlike the play
        // image in SkinMainFragment.
        img.setImageResource(
            PlayControlManager.instance.getThemeIconId(
                item.defaultAlbumIndex
            )
        )

        val playingImgView: PlayingImgView =
            helper.getView(R.id.item_song_playing_img)
        // Set on every bind so that a recycled row never keeps the indicator from position 0.
        playingImgView.setVisibleOrGone(isChoiceState)

    }
}
