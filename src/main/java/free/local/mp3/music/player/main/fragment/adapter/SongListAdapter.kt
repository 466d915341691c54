/*
 * Binds a mixed list of song rows and ad or filler rows into a RecyclerView, picking each row's
 * layout from the itemType values registered in init. Song rows get a height derived from screen
 * width and colors from SkinManager. Each song's path is compared with the current song's path, or
 * the default song's, to mark the playing row. When the playing row is bound in one of two play
 * states, a 200 ms interval stream randomizes its playing bars. timerDisposable holds that one
 * stream and is disposed before a new one starts, in cancelTimer and on detach. Ad rows bind the
 * native ad objects carried by AdItem into their views.
 */
package free.local.mp3.music.player.main.fragment.adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.view.TintAdOptionsView
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.view.PlayingImgView

import java.io.File
import java.util.concurrent.TimeUnit

import unnamed.AdItem
import unnamed.NativeAdBinder
import unnamed.DefaultSongProvider
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import unnamed.SkinImageViewTarget
import unnamed.SkinManager
import unnamed.setVisibleOrGone
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.DecodeFormat
import io.reactivex.Observable

class SongListAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Written only by scheduleTimer and never set back to null, so a disposed stream stays here
     * until the next playing row replaces it.
     */
    var timerDisposable: Disposable? = null
    /**
     * Row height in pixels for song rows, fixed once in init; banner ad rows use 1.2 times this
     * value.
     */
    val itemSize: Int

    /**
     * Disposes only when isDisposed is false; the field is not cleared, so later calls see the
     * same object.
     */
    fun cancelTimer() {
        timerDisposable?.let {
            if(!it.isDisposed){
                it.dispose()
            }
        }
    }


    /**
     * Stops the bar animation when the adapter leaves its RecyclerView, so no further ticks reach
     * a detached row; uses the same isDisposed check as cancelTimer.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView){
        timerDisposable?.let {
            if(!it.isDisposed){
                it.dispose()
            }
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Dispatches on itemType, and the cases match the types registered in init. Items are cast to
     * AdItem or SongInfo by type, so an item whose class does not fit its type throws
     * ClassCastException; any unlisted type is only logged.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            // AdMob unified native ad
            6 -> {
                // The !! throws if an item of type 6 carries no unifiedNativeAd.
                val nativeAd = (item as AdItem).unifiedNativeAd!!
                val adViewBinder = NativeAdBinder()
                adViewBinder.bind(nativeAd,helper.itemView as UnifiedNativeAdView)
            }
            // Type 99 uses the item_filter_space layout and needs no binding.
            99 -> {
            }
            // Song item
            11 -> {
                val layoutParams = helper.itemView.layoutParams
                layoutParams.height = itemSize
                helper.itemView.layoutParams = layoutParams

                val itemData = item as SongInfo
                val url: CharSequence? = itemData.data
                // Falls back to DefaultSongProvider's song when nothing is current or the current
                // song has no data. If that is null too, only a row whose own data is null counts
                // as playing.
                var curMusicPath: CharSequence? = null
                val currentSong = PlayControlManager.instance.currentSong
                curMusicPath = currentSong?.data
                if (currentSong == null||curMusicPath == null) {
                    curMusicPath = DefaultSongProvider().defaultSong?.data
                }
                // Equality of path contents, so two rows with the same file path are both marked
                // as playing.
                val isPlaying = url == curMusicPath
                // Sets title, artist and the normal skin colors on every bind, which resets a
                // recycled row that was last highlighted. Child clicks are registered for the more
                // button and the container, and the origin tag is shown only when type is 1.
                helper.setText(R.id.tv_music_name, itemData.title).setText(
                    R.id.tv_singer_name,
                    itemData.artist
                ).setTextColor(
                    R.id.tv_music_name,
                    SkinManager.instance.getColor(R.color.skin_title_text_color)
                ).setTextColor(
                    R.id.tv_singer_name,
                    SkinManager.instance.getColor(R.color.skin_basic_text_color)
                ).addOnClickListener(R.id.image_more_actions, R.id.songlist_item_container).setGone(
                    R.id.tv_tag_origin,
                    itemData.type == 1
                )
                val imageViewAlbum = helper.getView<ImageView>(R.id.songlist_item_img)
                // For type 1 the theme icon is set first as a placeholder, then Glide loads
                // album_path over it without checking that the file exists.
                if (itemData.type == 1) {
                    imageViewAlbum.setImageResource(
                        PlayControlManager.instance.getThemeIconId(itemData.defaultAlbumIndex)
                    )
                    Glide.with(mContext).load(itemData.album_path)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(SkinImageViewTarget(imageViewAlbum))
                } else {
                    // Other songs keep the theme icon when album_path is empty or names no
                    // existing file, and go through Glide only when the file exists.
                    if (itemData.album_path.isNullOrEmpty()){
                        imageViewAlbum.setImageResource(
                            PlayControlManager.instance.getThemeIconId(itemData.defaultAlbumIndex)
                        )
                    }else{
                        if (File(itemData.album_path).exists()){
                            Glide.with(mContext).load(itemData.album_path)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .into(SkinImageViewTarget(imageViewAlbum))
                        }else{
                            imageViewAlbum.setImageResource(
                                PlayControlManager.instance.getThemeIconId(itemData.defaultAlbumIndex)
                            )
                        }
                    }
                }
                val imageViewPlayingAnim: PlayingImgView =
                    helper.getView<PlayingImgView>(R.id.image_playing_anim)
                // The bar animation view is shown only on the playing row and is gone on all
                // others.
                imageViewPlayingAnim.setVisibleOrGone(isPlaying)
                if (isPlaying) {
                    helper.setTextColor(
                        R.id.tv_music_name,
                        SkinManager.instance.getColor(R.color.skin_bar_point_color)
                    ).setTextColor(
                        R.id.tv_singer_name,
                        SkinManager.instance.getColor(R.color.skin_bar_point_color)
                    )

                    // playState is null when playControl is null, which matches neither value
                    // below, so no timer starts.
                    val state = PlayControlManager.instance.playControl?.playState()
                    // Any earlier timer is disposed before a new one is scheduled, so only one
                    // stream drives the bars at a time.
                    timerDisposable?.let {
                        if(!it.isDisposed){
                            it.dispose()
                        }
                    }
                    // Only play states 12 and 10 start the animation; in any other state no timer
                    // is scheduled.
                    if (state == 12 ||
                        state == 10
                    ) {
                        // On each tick the three bar ratios get new values from Math.random.
                        scheduleTimer(
                            { _: Long ->
                                imageViewPlayingAnim.setBarRatios(
                                    Math.random().toFloat(),
                                    Math.random().toFloat(),
                                    Math.random().toFloat()
                                )
                            }
                        )
                    }
                }
            }

            7 -> {
                // Type 7 rows only register a child click on their container; handling is left to
                // the adapter's child click listener.
                helper.addOnClickListener(R.id.theme_ad_item_container)
            }
            // Facebook native banner ad
            5 -> {
                val layoutParams = helper.itemView.layoutParams
                // For example, an itemSize of 170 px gives a banner row of (int)(170 * 1.2) = 204
                // px.
                layoutParams.height = (itemSize * 1.2).toInt()
                helper.itemView.layoutParams = layoutParams

                val adContainer = helper.getView<NativeAdLayout>(R.id.ad_container)

                val ad = (item as AdItem).nativeBannerAd
                // With no banner loaded, the row gets only its height and no ad binding.
                if (ad==null){
                    return
                }
                // Unregister last ad
                ad.unregisterView();

                val adChoicesView: AdOptionsView =
                    TintAdOptionsView(mContext, ad, adContainer, AdOptionsView.Orientation.HORIZONTAL,20)
                val adChoicesContainer = helper.getView<FrameLayout>(R.id.ad_choices_container)
                adChoicesView.setIconColor(
                    SkinManager.instance.getColor(R.color.black_10p)
                )
                // A new options view is made on every bind, and clearing the container first keeps
                // exactly one in it.
                adChoicesContainer.removeAllViews()
                adChoicesContainer.addView(adChoicesView)

                val nativeAdTitle = helper.getView<TextView>(R.id.native_ad_title)
                val nativeAdSocialContext = helper.getView<TextView>(R.id.native_ad_social_context)

                val sponsoredLabel = helper.getView<TextView>(R.id.native_ad_body)

                // The body text view is hidden for every banner.
                sponsoredLabel.visibility = View.GONE
                val nativeAdIcon = helper.getView<AdIconView>(R.id.native_ad_icon)
                val nativeAdCallToAction = helper.getView<Button>(R.id.native_ad_call_to_action)
                nativeAdCallToAction.text=ad.adCallToAction
                // INVISIBLE rather than GONE keeps the button's space when the ad has no call to
                // action.
                nativeAdCallToAction.visibility =
                    if (ad.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                nativeAdTitle.text = ad.advertiserName
                nativeAdSocialContext.text = ad.adSocialContext

                // You can use the following to specify the clickable areas.
                val clickableViews: MutableList<View> = ArrayList()
                clickableViews.add(nativeAdIcon)
                clickableViews.add(nativeAdTitle)
                clickableViews.add(nativeAdCallToAction)
                // Only the icon, title and call-to-action are clickable; the social context text
                // is not registered.
                ad.registerViewForInteraction(
                    adContainer,
                    nativeAdIcon,
                    clickableViews
                )

                // The listener only logs which part was touched and returns false.
                ad.setOnTouchListener(AdTouchListener)
                Log.i("SongListAdapter","广告展示成功$ad")
            }
            // AdMob ad view
            4 -> {
                // The AdView is a single view held by the item, so it has to move into this row if
                // it currently sits elsewhere; a view can have only one parent.
                val adView = (item as AdItem).adView!!
                val viewGroup = helper.itemView as ViewGroup
                Log.i("parent",""+adView.parent+"——"+helper.itemView)
                // If the ad already sits in this row nothing changes. Otherwise this row is
                // emptied, the old parent is emptied of all its children (not only the ad), and
                // then the ad is added here.
                if (adView.parent != viewGroup) {
                    Log.i("equal",""+(adView.parent != viewGroup))
                    viewGroup.removeAllViews()

                    adView.parent?.let {
                        if (it is ViewGroup){
                            it.removeAllViews()
                        }
                    }

                    viewGroup.addView(adView)
                }
            }
            else -> {
                // Unknown types only log an error and bind nothing.
                LogUtils.e("错误的歌曲列表item类型:" + item.itemType)
            }
        }
    }

    /**
     * interval emits 0, 1, 2 … starting 200 ms after subscribe, and observeOn delivers each tick
     * on the Android main thread so callBack can touch views. The field is overwritten without
     * disposing what it held, so callers dispose first.
     */
    fun scheduleTimer(callBack: (Long) -> Unit) {
        timerDisposable = Observable.interval(200, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TimerCallback(callBack))
    }

    init {
        // These numbers are the itemType values that convert dispatches on; each maps to one row
        // layout.
        addItemType(11, R.layout.item_song)
        addItemType(5, R.layout.item_song_ad_banner)
        addItemType(4, R.layout.item_filter_ad_view)
        addItemType(6, R.layout.item_filter_ad_native)
        addItemType(7, R.layout.item_filter_theme_shop)
        addItemType(99, R.layout.item_filter_space)
        // Six rows per (screen width minus 20 dp); for example 1080 and 60 px give (1080 - 60) / 6 =
        // 170.
        itemSize = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f)) / 6.0).toInt()
    }
}
