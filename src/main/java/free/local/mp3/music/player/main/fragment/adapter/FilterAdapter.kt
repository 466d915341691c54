/*
 * Binds a mixed list of folder, album and playlist rows, a header, ad slots, theme promotions and
 * spacers into RecyclerView rows through BaseMultiItemQuickAdapter, which picks each row's layout
 * from the item's itemType registered in init and then calls convert. convert casts each item to
 * Folder, AdItem or ThemeAd by type, sizes folder rows from itemSize, and hands count text and
 * icon choice to setCountText and setItemImage. Ad views live on the AdItem rather than the row,
 * so a recycled row may receive a view still attached elsewhere. Child clicks registered with
 * addOnClickListener reach the adapter's item-child click listener, where the view id tells them
 * apart.
 */
package free.local.mp3.music.player.main.fragment.adapter

import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.colorful.view.TintAdOptionsView
import java.io.File
import unnamed.AdItem
import com.blankj.utilcode.util.ArrayUtils
import com.bumptech.glide.load.DecodeFormat
import com.blankj.utilcode.util.SizeUtils
import unnamed.SkinImageViewTarget
import unnamed.Folder
import com.bumptech.glide.Glide
import unnamed.NativeAdBinder
import com.blankj.utilcode.util.ScreenUtils
import unnamed.SkinManager
import unnamed.ThemeAd
import com.blankj.utilcode.util.ToastUtils

class FilterAdapter(data: ArrayList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * One sixth of the screen width after 20dp is taken off; on a 1080px screen at density 3 this
     * is (1080 - 60) / 6 = 170px. It is computed once at construction, so later width changes do
     * not resize rows.
     */
    val itemSize = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f)) / 6

    /**
     * Each type number here needs a matching branch in convert; the numbers are only labels shared
     * with whatever builds the list.
     */
    init {
        addItemType(1, R.layout.item_filter_folder)
        addItemType(333, R.layout.item_filter_album)
        addItemType(2331, R.layout.item_filter_sheet)
        addItemType(12, R.layout.item_filter_header_add)
        addItemType(5, R.layout.item_filter_ad_banner)
        addItemType(666, R.layout.item_filter_ad_album)
        addItemType(6, R.layout.item_filter_ad_native)
        addItemType(4, R.layout.item_filter_ad_view)
        addItemType(7, R.layout.item_filter_theme_shop)
        addItemType(99, R.layout.item_filter_space)
        addItemType(8, R.layout.item_filter_theme_ad)
    }

    /**
     * Every branch casts item without checking, so an item whose itemType does not match its class
     * throws ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            // Folder and playlist rows share one binding and are forced to itemSize tall.
            // data.type picks the icon code: 772 maps to the artist icon (4), 774 to genre (1),
            // and 775 to a cover loaded from data.path.
            1, 2331 -> {
                val params = helper.itemView.layoutParams
                params.height = itemSize
                helper.itemView.layoutParams = params
                val data = item as Folder
                helper.setText(R.id.filter_folder_name, data.title)
                // A type not listed sets neither count nor image, so those views keep what the
                // layout or a previously bound row showed.
                when (data.type) {
                    771 -> {
                        setCountText(data.count, helper)
                        setItemImage(helper, 771)
                    }
                    772 -> {
                        setCountText(data.count, helper)
                        setItemImage(helper, 4)
                    }
                    774 -> {
                        setCountText(data.count, helper)
                        setItemImage(helper, 1)
                    }
                    775 -> {
                        setCountText(data.count, helper)
                        setItemImage(helper, 5, data.iconRes, data.path)
                    }
                    776 -> {
                        setCountText(data.count, helper)
                        setItemImage(helper, 776)
                    }
                    777 -> {
                        setCountText(data.count, helper)
                        setItemImage(helper, 777)
                    }
                    else -> {}
                }
                // All three ids go to the same child-click listener, so the image, the more button
                // and the row body can each react differently.
                helper.addOnClickListener(R.id.filter_folder_container)
                helper.addOnClickListener(R.id.filter_folder_more)
                helper.addOnClickListener(R.id.filter_item_img)
            }
            12 -> {
                helper.addOnClickListener(R.id.folder_header_add)
            }

            7 -> {
                helper.addOnClickListener(R.id.theme_ad_item_container)
            }
            // The item must carry a non-null unifiedNativeAd or the !! throws, and the inflated
            // root of this layout must be a UnifiedNativeAdView.
            666 -> {
                val nativeAd = (item as AdItem).unifiedNativeAd!!
                val adContainerView = helper.itemView

                NativeAdBinder().bind(nativeAd, adContainerView as UnifiedNativeAdView)
            }
            // The adView is owned by the AdItem and survives recycling, so the same view can reach
            // this row while still attached to another one.
            4 -> {
                val adView = (item as AdItem).adView!!
                val adContainerView = helper.itemView as ViewGroup

                Log.i("parent", "${adView.parent?.toString() ?: "null"}——${helper.itemView}")
                // When the view already sits in this row, rebinding skips the remove and add
                // entirely.
                if (adView.parent != adContainerView) {
                    Log.i("equal", (adView.parent != adContainerView).toString())
                    adContainerView.removeAllViews()
                    // Remove the adView from its current parent if any
                    (adView.parent as? ViewGroup)?.removeAllViews()
                    // Android refuses to add a view that still has a parent, which is why both
                    // containers are cleared first.
                    adContainerView.addView(adView)
                }
            }
            // Same binding as type 666 but with the plain native layout.
            6 -> {
                val nativeAd = (item as AdItem).unifiedNativeAd!!
                val adContainerView = helper.itemView

                NativeAdBinder().bind(nativeAd, adContainerView as UnifiedNativeAdView)
            }
            // Banner rows are 1.2 times itemSize, for example 170px becomes 204px.
            5 -> {
                val params = helper.itemView.layoutParams
                params.height = (itemSize * 1.2).toInt()
                helper.itemView.layoutParams = params
                val nativeAdLayout = helper.getView<NativeAdLayout>(R.id.ad_facebook_banner_nativead)
                val nativeBannerAd = (item as AdItem).nativeBannerAd

                // A null banner leaves the row showing only what the layout inflated.
                if (nativeBannerAd != null) {
                    // Dropping the earlier registration keeps a recycled row from tracking the ad
                    // against views bound before.
                    nativeBannerAd.unregisterView()
                    // Add the AdChoices icon
                    val adChoicesView = TintAdOptionsView(mContext, nativeBannerAd, nativeAdLayout, AdOptionsView.Orientation.HORIZONTAL, 20)
                    val adChoicesContainer = helper.getView<FrameLayout>(R.id.ad_choices_container)
                    adChoicesView.setIconColor(SkinManager.getColor(R.color.ad_choices_icon))
                    // Clearing first stops repeated binds from stacking several AdChoices icons in
                    // the container.
                    adChoicesContainer.removeAllViews()
                    adChoicesContainer.addView(adChoicesView)

                    // Set the Text.
                    val nativeAdTitle = helper.getView<TextView>(R.id.native_ad_title)
                    val nativeAdSocialContext = helper.getView<TextView>(R.id.native_ad_social_context)
                    val sponsoredLabel = helper.getView<TextView>(R.id.native_ad_sponsored_label)
                    sponsoredLabel.visibility = View.GONE
                    val nativeAdIcon = helper.getView<AdIconView>(R.id.native_icon_view)
                    val nativeAdCallToAction = helper.getView<Button>(R.id.native_ad_call_to_action)
                    nativeAdCallToAction.text = nativeBannerAd.getAdCallToAction()
                    // INVISIBLE keeps the button's space, so the row layout does not shift when
                    // there is no call to action.
                    nativeAdCallToAction.visibility =
                            if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                    nativeAdTitle.text = nativeBannerAd.advertiserName

                    nativeAdSocialContext.text = nativeBannerAd.getAdSocialContext()

                    // Create a list of clickable views
                    val clickableViews: MutableList<View> = ArrayList()
                    clickableViews.add(nativeAdIcon)
                    clickableViews.add(nativeAdTitle)
                    clickableViews.add(nativeAdCallToAction)
                    // Only the icon, title and button are clickable; the social context text is
                    // not passed in, so taps on it are not handled as ad clicks.
                    nativeBannerAd.registerViewForInteraction(nativeAdLayout, nativeAdIcon, clickableViews)

                    // Set the listener when views are clicked to log them
                    nativeBannerAd.setOnTouchListener(AdTouchListener)
                }
            }
            // Album rows keep their layout height and register no click on the image, unlike
            // folder rows.
            333 -> {
                val data = item as Folder
                helper.setText(R.id.filter_folder_name, data.title)
                setCountText(data.count, helper)
                setItemImage(helper, 2, path = data.path)
                helper.addOnClickListener(R.id.filter_folder_container)
                helper.addOnClickListener(R.id.filter_folder_more)
            }
            // The drawable is found by name at runtime: a skin name S becomes
            // theme_ad_img_small_S. getIdentifier returns 0 when no such drawable exists, which
            // selects the default image.
            8 -> {
                val data = item as ThemeAd
                var iconName = SkinManager.getSkinName(data.skinId)
                iconName = "theme_ad_img_small_$iconName"
                var iconResId = App.instance.resources.getIdentifier(iconName, "drawable", App.instance.packageName)

                if(iconResId == 0){
                    iconResId = R.drawable.theme_ad_img_default
                }

                helper.setImageResource(R.id.theme_img, iconResId)
                helper.addOnClickListener(R.id.theme_ad_item_container_album)
            }
            // Spacer rows only take up room and need no binding.
            99 -> {
            }
            else -> {
                // Reached only for a type with no branch above; it shows the bad type number in a
                // short toast.
                ToastUtils.showShort("错误的歌单列表item类型:${item.itemType}")
            }
        }
    }

    /**
     * Holds no state, so one instance is shared by every banner row.
     */
    object AdTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    when (view.id) {
                        R.id.native_ad_call_to_action -> Log.d(
                            "mNativeBannerAd",
                            "Call to action button clicked"
                        )
                        R.id.native_icon_view -> Log.d(
                            "mNativeBannerAd",
                            "Main image clicked"
                        )
                        else -> Log.d(
                            "mNativeBannerAd",
                            "Other ad component clicked"
                        )
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the ad's own click handling still
            // runs after the log line.
            return false
        }
    }

    /**
     * Codes: 2 album cover from path, 1 genre, 4 artist, 5 cover from path with default, 776
     * recent, 777 favorite; any other code sets no image. Branches that load a file return early;
     * all others fall through to the stroke step.
     */
    fun setItemImage(
            holder: BaseViewHolder,
            folderType: Int,
            iconRes: Int? = null,
            path: String? = null
    ) {
        when (folderType) {
            2 -> {
                // The path must be non-empty and exist on disk; otherwise the generic album
                // drawable is used.
                if (!path.isNullOrEmpty() && File(path).exists()) {
                    // PREFER_RGB_565 uses two bytes per pixel instead of four, halving bitmap
                    // memory at some colour cost.
                    Glide.with(holder.itemView)
                            .load(path)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(SkinImageViewTarget(holder.getView<ImageView>(R.id.filter_item_img)))
                    // A loaded picture keeps its own look, so no stroke is applied
                    return
                } else {
                    holder.setImageResource(R.id.filter_item_img, R.drawable.folder_album)
                }
            }
            1 -> {
                holder.setImageResource(
                        R.id.filter_item_img,
                        R.drawable.folder_genre
                )
            }
            4 -> {
                holder.setImageResource(R.id.filter_item_img, R.drawable.folder_artist)
            }
            5 -> {
                if (!path.isNullOrEmpty() && File(path).exists()) {
                    // Unlike the album branch, this load is tied to mContext rather than to the
                    // row's view.
                    Glide.with(mContext)
                            .load(path)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(SkinImageViewTarget(holder.getView<ImageView>(R.id.filter_item_img)))
                    // Returns before the stroke step, as the album branch does.
                    return
                } else {
                    holder.setImageResource(
                            R.id.filter_item_img,
                            R.drawable.default_cover
                    )
                }
            }
            776 -> {
                holder.setImageResource(
                        R.id.filter_item_img,
                        R.drawable.folder_recent
                )
            }
            777 -> {
                holder.setImageResource(
                        R.id.filter_item_img,
                        R.drawable.folder_favorite
                )
            }
        }
        val itemImage = holder.getView<ImageView>(R.id.filter_item_img)
        // Recent and favorite icons never get the stroke.
        if (!ArrayUtils.asList(777, 776).contains(folderType)) {
            // The safe cast makes this a no-op when the background is missing or is not a
            // GradientDrawable.
            val shapeBg = itemImage.background as? GradientDrawable
            // Width 1 is in pixels, not dp.
            shapeBg?.setStroke(1, App.instance.resources.getColor(R.color.folder_image_stroke))
        }
    }

    fun setCountText(count: Int, holder: BaseViewHolder) {
        // The number is joined straight to the string resource with no separator, for example 12
        // followed by the songcount text.
        holder.setText(R.id.filter_folder_msg1, count.toString() + App.instance.getString(R.string.songcount))
    }

}
