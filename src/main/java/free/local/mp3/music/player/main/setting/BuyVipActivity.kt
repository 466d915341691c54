/*
 * Offers a monthly and a one-time VIP purchase through PayHelper and keeps the screen's VIP marks
 * and buy buttons in step with what the billing side reports. onStart connects the billing client,
 * and a successful connection, or a purchase update of code 0, runs queryPurchases. queryPurchases
 * rewrites the buy_month and buy_forever MMKV flags from the owned purchases and, when no known
 * product is owned, fetches product details into monthProduct and foreverProduct. The buy buttons
 * launch the purchase flow only once isLoggedIn is true and the matching product has been fetched;
 * otherwise they show a shared purchase popup. Views are refreshed through updateVipViews,
 * updateLastTime and updateDescriptions, which read VIP state from PlayControlManager.
 */
package free.local.mp3.music.player.main.setting

import android.annotation.SuppressLint
import android.util.Log
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.play.PlayControlManager
import kotlinx.android.synthetic.main.activity_buy_vip.*
import unnamed.AnalyticsEvents
import unnamed.InfoPopup
import unnamed.PayHelper
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import unnamed.ToastHelper
import unnamed.isTestMode as isEnabled
import unnamed.setVisibleOrGone
import unnamed.ViewUtils.showToast

@SuppressLint("StringFormatInvalid")
class BuyVipActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_buy_vip
    }

    override fun getStatusBarMode(): Int = 1

    override fun initViews() {
        intent?.getStringExtra("from")
    }

    override fun initListeners() {
        buy_month.setOnClickListener {
            //购买月会员
            purchaseMonth()
        }
        buy_forever.setOnClickListener {
            //购买永久会员
            purchaseForever()
        }
    }

    override fun initData() {

        header_title.text = getString(R.string.buy_vip)
        header_back.setOnClickListener {
            finish()
        }

        updateVipViews()
        // Empty strings leave both button labels as the layout set them, since updateDescriptions
        // skips null or empty prices.
        updateDescriptions("", "")
        // With no purchase known yet, this only sets the title from the current isVip state.
        updateLastTime(0, 0)
    }

    private fun purchaseMonth() {
        // The report goes out before the checks, so it is sent on every tap, even when no purchase
        // flow starts; it is skipped only when ifEnabled returns null.
        AnalyticsEvents.SubscriptionEvents.ifEnabled()?.reportMonth()
        // monthProduct is set only after querySkuDetails returns its SKU, so a tap before that, or
        // before the billing connection succeeds, falls back to the popup.
        if (isLoggedIn && monthProduct != null) {
            PayHelper.launchPurchaseFlow(monthProduct!!, this)
        } else {
            showPurchaseDialog()
        }
    }

    private fun purchaseForever() {
        AnalyticsEvents.SubscriptionEvents.ifEnabled()?.reportBuyout()
        // With isEnabled on, no billing happens: each tap flips the buy_forever MMKV flag and
        // toasts the new state, so two taps bring it back to where it started.
        if (isEnabled) {
            //for test
            val flag = MMKV.defaultMMKV().decodeBool("buy_forever", false)
            showToast(message = "测试专用，已更改为${if (!flag) "会员" else "非会员"}")
            MMKV.defaultMMKV().encode("buy_forever", !flag)
        } else {
            if (isLoggedIn && foreverProduct != null) {
                PayHelper.launchPurchaseFlow(foreverProduct!!, this)
            } else {
                showPurchaseDialog()
            }
        }
    }

    private fun showPurchaseDialog() {
        // The finishing check keeps the popup off a closing activity; post queues the work on the
        // view's message queue so it runs on the UI thread.
        if (isFinishing) return
        buy_forever.post {
            // The popup is built once and reused on every later call; both of its button handlers
            // are empty.
            if (purchaseDialog == null) {
                purchaseDialog = InfoPopup(this)
                purchaseDialog?.apply {
                    setTitle(R.string.dia_title)
                    setMsg(R.string.dia_content_purchase)
                    setSureButton(R.string.dia_sure) { }
                    setCancelButton(R.string.dia_cancel) {}
                }
            }
            purchaseDialog?.showPopupWindow()
        }
    }
    var loginDialog: InfoPopup? = null
    var purchaseDialog: InfoPopup? = null
    /**
     * Holds the last value given to the connected callback; it gates purchases and stops onStart
     * from reconnecting once true.
     */
    private var isLoggedIn = false

    override fun onStart() {
        super.onStart()
        // The billing client is started on every onStart until connected reports true;
        // response 6 shows the login popup, 0 queries purchases, and any other code is ignored.
        if (!isLoggedIn) {
            PayHelper.startBillingClient(
                App.instance,
                purchasesUpdated = { billingResponseCode ->
                    if (billingResponseCode == 6) {
                        // The login popup is likewise created once and reused on each later code
                        // 6.
                        if (loginDialog == null) {
                            loginDialog = InfoPopup(this)
                            loginDialog?.apply {
                                setTitle(R.string.dia_title)
                                setMsg(R.string.dia_content_login)
                                setSureButton(R.string.dia_sure) { }
                                setCancelButton(R.string.dia_cancel) { }
                            }
                        }
                        loginDialog?.showPopupWindow()
                    } else if (billingResponseCode == 0) {
                        queryPurchases()
                    }
                },
                connected = { isLoggedIn ->
                    this.isLoggedIn = isLoggedIn
                    if (isLoggedIn)
                        queryPurchases()
                    else
                        showPurchaseDialog()
                }
            )
        }
    }

    private fun queryPurchases() {
        // A null and an empty result are handled alike: both cached flags are cleared.
        var purchaseHistory: List<Purchase>? = PayHelper.queryPurchases()
        if (purchaseHistory.isNullOrEmpty()) {
            if (isEnabled)
                ToastHelper.show("查询失败")
            //刷新缓存中的标志位
            MMKV.defaultMMKV().encode("buy_month", false)
            MMKV.defaultMMKV().encode("buy_forever", false)
        }
        // Each purchase is checked for the forever SKU, then the month SKU, and the first match
        // returns early, so list order decides which one counts when both are owned. A non-empty
        // list with no matching SKU leaves the flags unchanged and falls through to fetching
        // product details.
        for (purchase in purchaseHistory ?: emptyList()) {
            if (purchase.sku == getString(R.string.buy_vip_forever)) {
                Log.i(this.localClassName, "商品已购买")
                //刷新缓存中的标志位
                MMKV.defaultMMKV().encode("buy_forever", true)
                if (isEnabled) {
                    ToastHelper.show("商品已购买")
                }
                //刷新界面
                updateVipViews()

                val lastTime = purchase.purchaseTime
                updateLastTime(lastTime, 365)
                return
            } else if (purchase.sku == getString(R.string.buy_vip_month)) {
                Log.i(this.localClassName, "商品包月已购买")
                //刷新缓存中的标志位
                MMKV.defaultMMKV().encode("buy_month", true)
                if (isEnabled) {
                    ToastHelper.show("商品包月已购买")
                }
                //刷新界面
                updateVipViews()

                val lastTime = purchase.purchaseTime
                updateLastTime(lastTime, 30)
                return
            }
        }
        updateVipViews()
        // no purchase holds: the title shows VIP as off again, as the flags were cleared above
        updateLastTime(0, 0)
        // Product details are fetched only when no known purchase was found.
        PayHelper.querySkuDetails { skuDetailsList ->
            if (isFinishing) return@querySkuDetails
            // A null list shows the purchase popup; the finishing check stops a late callback from
            // touching a closed screen.
            if (skuDetailsList == null) {
                showPurchaseDialog()
            } else {
                skuDetailsList.forEach { skuDetails ->
                    if (skuDetails.sku == getString(R.string.buy_vip_forever)) {
                        //更新UI
                        foreverProduct = skuDetails
                        // Each SKU updates only its own button: the other argument defaults to
                        // null and is skipped.
                        updateDescriptions(skuDetails.price)
                    } else if (skuDetails.sku == getString(R.string.buy_vip_month)) {
                        //更新UI
                        monthProduct = skuDetails
                        updateDescriptions(month = skuDetails.price)
                    }
                }
            }
        }
    }

    var monthProduct: SkuDetails? = null
    var foreverProduct: SkuDetails? = null

    /**
     * The check marks are shown and both buy buttons hidden exactly when isVip is true, so the two
     * groups are never visible together.
     */
    fun updateVipViews() {
        vip_check1.setVisibleOrGone(PlayControlManager.instance.isVip())
        vip_check2.setVisibleOrGone(PlayControlManager.instance.isVip())
        vip_check3.setVisibleOrGone(PlayControlManager.instance.isVip())
        buy_forever.setVisibleOrGone(!PlayControlManager.instance.isVip())
        buy_month.setVisibleOrGone(!PlayControlManager.instance.isVip())
    }

    /**
     * vip_title1 gets the VIP or non-VIP string according to PlayControlManager's isVip.
     */
    fun updateLastTime(lastTime: Long, intervalDays: Int) {
        Log.i("initLastTime", lastTime.toString())

        if (!PlayControlManager.instance.isVip())
            vip_title1.setText(R.string.buy_vip_no_vip)
        else
            vip_title1.setText(R.string.buy_vip_vip)
    }

    /**
     * Each label is two string resources around the price, with a line break after the first; a
     * null or empty price leaves that label unchanged, so updateDescriptions(month = price)
     * touches only buy_month.
     */
    fun updateDescriptions(forever: String? = null, month: String? = null) {
        if (forever != null && forever.isNotEmpty()) {
            buy_forever.text = "${getString(R.string.dia_buy_product_1)}\n$forever${getString(
                R.string.dia_buy_product_2
            )}"
        }
        if (month != null && month.isNotEmpty()) {
            buy_month.text = "${getString(R.string.dia_buy_vip_1)}\n$month${getString(R.string.dia_buy_vip_2)}"
        }
    }
}
