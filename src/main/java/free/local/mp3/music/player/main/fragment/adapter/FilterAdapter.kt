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
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.colorful.view.TintAdOptionsView
import java.io.File
import unnamed.AdItem
import com.blankj.utilcode.util.ArrayUtils
import com.bumptech.glide.load.DecodeFormat
import unnamed.DensityUtils
import unnamed.DrawableImageViewTarget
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
     * Six items fit across the screen minus 20dp of padding, e.g. (1080 - 60) / 6 = 170 px on a
     * 1080 px wide screen at density 3.
     */
    val itemSize = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(20f)) / 6

    init {
        val width = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(20f)) / 2
        addItemType(1, 2131427417)
        addItemType(333, 2131427409)
        addItemType(2331, 2131427418)
        addItemType(12, 2131427419)
        addItemType(5, 2131427433)
        addItemType(666, 2131427405)
        addItemType(6, 2131427407)
        addItemType(4, 2131427436)
        addItemType(7, 2131427411)
        addItemType(99, 2131427410)
        addItemType(8, 2131427412)
    }

    override fun convert(helper: BaseViewHolder, item1: MultiItemEntity) {
        when (item1.itemType) {
            // Both types bind the same way; the height is set on every bind because recycled views
            // keep earlier params.
            1, 2331 -> {
                val params1 = helper.itemView.layoutParams
                params1.height = itemSize
                helper.itemView.layoutParams = params1
                val data = item1 as Folder
                helper.setText(2131230974, data.title)
                when (data.type) {
                    771 -> {
                        setCountText(data.count, helper)
                        // setItemImage has no branch for 771, so only the stroke step runs on this
                        // image view.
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
                // Clicks on these child views reach the adapter's child click listener instead of
                // the row click.
                helper.addOnClickListener(2131230971)
                helper.addOnClickListener(2131230972)
                helper.addOnClickListener(2131230976)
            }
            12 -> {
                helper.addOnClickListener(2131230983)
            }

            7 -> {
                helper.addOnClickListener(2131231435)
            }
            666 -> {
                // Types 666 and 6 need an AdItem that already holds a unified native ad, and a
                // layout whose root is a UnifiedNativeAdView; otherwise the !! or the cast throws.
                val adView = (item1 as AdItem).unifiedNativeAd!!
                val adContainerView = helper.itemView

                NativeAdBinder().bind(adView, adContainerView as UnifiedNativeAdView)
            }
            4 -> {
                val adView = (item1 as AdItem).adView!!
                val adContainerView = helper.itemView as ViewGroup

                Log.i("parent", "${adView.parent?.toString() ?: "null"}——${helper.itemView}")
                // A View can have only one parent, so addView throws if the shared adView is still
                // attached to another recycled holder; it is detached from there first. When it
                // already sits in this container, nothing is re-added.
                if (adView.parent != adContainerView) {
                    Log.i("equal", (adView.parent != adContainerView).toString())
                    adContainerView.removeAllViews()
                    // Remove the adView from its current parent if any
                    (adView.parent as? ViewGroup)?.removeAllViews()
                    adContainerView.addView(adView)
                }
            }
            6 -> {
                val adView = (item1 as AdItem).unifiedNativeAd!!
                val adContainerView = helper.itemView

                NativeAdBinder().bind(adView, adContainerView as UnifiedNativeAdView)
            }
            5 -> {
                val params1 = helper.itemView.layoutParams
                // Banner ad rows are 1.2 times the folder row height, e.g. 170 becomes 204 px.
                params1.height = (itemSize * 1.2).toInt()
                helper.itemView.layoutParams = params1
                val nativeAdLayout = helper.getView<NativeAdLayout>(2131230797)
                val nativeBannerAd = (item1 as AdItem).nativeBannerAd

                // Without a banner ad only the row height is changed.
                if (nativeBannerAd != null) {
                    // The same banner ad can be bound again when holders are recycled, so its
                    // earlier view registration is dropped before registering this layout.
                    nativeBannerAd.unregisterView()
                    // Add the AdChoices icon
                    val adChoicesView = TintAdOptionsView(mContext, nativeBannerAd, nativeAdLayout, AdOptionsView.Orientation.HORIZONTAL, 20)
                    val adChoicesContainer = helper.getView<FrameLayout>(2131230794)
                    adChoicesView.setIconColor(SkinManager.getColor(2131034141))
                    adChoicesContainer.removeAllViews()
                    adChoicesContainer.addView(adChoicesView)

                    // Set the Text.
                    val nativeAdTitle = helper.getView<TextView>(2131231167)
                    val nativeAdSocialContext = helper.getView<TextView>(2131231163)
                    val sponsoredLabel = helper.getView<TextView>(2131231165)
                    sponsoredLabel.visibility = View.GONE
                    val nativeAdIcon = helper.getView<AdIconView>(2131231169)
                    val nativeAdCallToAction = helper.getView<Button>(2131231157)
                    nativeAdCallToAction.text = nativeBannerAd.getAdCallToAction()
                    // INVISIBLE keeps the button's space, so the title and icon do not shift when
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
                    nativeBannerAd.registerViewForInteraction(nativeAdLayout, nativeAdIcon, clickableViews)

                    // Set the listener when views are clicked to log them
                    nativeBannerAd.setOnTouchListener(AdTouchListener)
                }
            }
            333 -> {
                val data = item1 as Folder
                helper.setText(2131230974, data.title)
                setCountText(data.count, helper)
                setItemImage(helper, 2, path = data.path)
                helper.addOnClickListener(2131230971)
                helper.addOnClickListener(2131230972)
            }
            8 -> {
                val data = item1 as ThemeAd
                var themeId = SkinManager.getSkinName(data.skinId)
                themeId = "theme_ad_img_small_$themeId"
                // getIdentifier returns 0 when no drawable has this generated name, which the
                // fallback below covers.
                var mIconResId = App.instance.resources.getIdentifier(themeId, "drawable", App.instance.packageName)

                if(mIconResId == 0){
                    mIconResId = 2131165545
                }

                helper.setImageResource(2131231437, mIconResId)
                helper.addOnClickListener(2131231436)
            }
            // Type 99 has a registered layout but nothing to bind.
            99 -> {
            }
            else -> {
                // Any item type not handled above shows this toast instead of failing.
                ToastUtils.showShort("错误的歌单列表item类型:${item1.itemType}")
            }
        }
    }

    object AdTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    when (view.id) {
                        2131231157 -> Log.d(
                            "mNativeBannerAd",
                            "Call to action button clicked"
                        )
                        2131231169 -> Log.d(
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
            // runs; this listener only logs.
            return false
        }
    }

    fun setItemImage(
            holder: BaseViewHolder,
            folderType: Int,
            iconRes: Int? = null,
            path: String? = null
    ) {
        when (folderType) {
            2 -> {
                if (!path.isNullOrEmpty() && File(path).exists()) {
                    Glide.with(holder.itemView)
                            .load(path)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(DrawableImageViewTarget(holder.getView<ImageView>(2131230976)))
                    // A loaded picture keeps its own look, so no stroke is applied
                    return
                } else {
                    holder.setImageResource(2131230976, 2131165401)
                }
            }
            1 -> {
                holder.setImageResource(
                        2131230976,
                        2131165380
                )
            }
            4 -> {
                holder.setImageResource(2131230976, 2131165377)
            }
            5 -> {
                if (!path.isNullOrEmpty() && File(path).exists()) {
                    Glide.with(mContext)
                            .load(path)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(DrawableImageViewTarget(holder.getView<ImageView>(2131230976)))
                    // As with type 2, a loaded picture returns before the stroke is applied.
                    return
                } else {
                    holder.setImageResource(
                            2131230976,
                            2131165395
                    )
                }
            }
            776 -> {
                holder.setImageResource(
                        2131230976,
                        2131165403
                )
            }
            777 -> {
                holder.setImageResource(
                        2131230976,
                        2131165408
                )
            }
        }
        val trackImage = holder.getView<ImageView>(2131230976)
        // Types 776 and 777 never get the stroke; every other path that reaches here does.
        if (!ArrayUtils.asList(777, 776).contains(folderType)) {
            // A background that is null or not a GradientDrawable is left without a stroke.
            val shapeBg = trackImage.background as? GradientDrawable
            shapeBg?.setStroke(1, App.instance.resources.getColor(2131034414))
        }
    }

    fun setCountText(count: Int, holder: BaseViewHolder) {
        // The count is followed directly by a string resource, e.g. 12 becomes "12" plus that
        // suffix.
        holder.setText(2131230973, count.toString() + App.instance.getString(2131624198))
    }

}
