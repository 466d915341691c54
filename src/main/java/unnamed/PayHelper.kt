/*
 * Wraps a Google Play Billing client for two subscription products whose ids come from string
 * resources. startBillingClient must run first, because it builds the shared billingClient that
 * every other method uses. querySkuDetails fetches product details and launchPurchaseFlow opens
 * the purchase screen. The purchase outcome arrives later in PurchasesUpdatedListener, which
 * passes each purchase to handlePurchase. handlePurchase stores an ownership flag and token in the
 * default MMKV store, reports analytics and acknowledges the purchase, while queryPurchases only
 * reads cached subscription purchases without recording them.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.app.App as MainApplication

object PayHelper {

    /**
     * Reading this before startBillingClient throws UninitializedPropertyAccessException, and each
     * startBillingClient call replaces the client.
     */
    lateinit var billingClient: BillingClient

    /**
     * purchasesUpdated gets the raw response code of every purchase update before the purchases
     * are handled. connected gets true only when setup finishes with code 0, and false on a failed
     * setup or a later disconnect.
     */
    fun startBillingClient(context: Context, purchasesUpdated: (Int) -> Unit = {}, connected: (Boolean) -> Unit) {
        val builder = BillingClient.newBuilder(context)
        // The billing library requires pending purchases to be enabled before build().
        builder.enablePendingPurchases()
        builder.setListener(PurchasesUpdatedListener(purchasesUpdated))
        billingClient = builder.build()
        billingClient.startConnection(ConnectionListener(connected))
    }

    /**
     * Asks for both product ids as subscriptions. The callback gets the details list on success,
     * which may be empty, or null on failure.
     */
    fun querySkuDetails(queryComplete: (List<SkuDetails>?) -> Unit) {
        val skuList = ArrayList<String>()
        skuList.add(App.instance.getString(R.string.google_buyout_id))
        skuList.add(App.instance.getString(R.string.google_month_id))
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList)
        params.setType("subs")
        billingClient.querySkuDetailsAsync(params.build(), SkuDetailsListener(queryComplete))
    }

    /**
     * The return value only says whether the purchase screen was launched; the purchase itself is
     * reported later through PurchasesUpdatedListener.
     */
    fun launchPurchaseFlow(skuDetails: SkuDetails, activity: Activity): Boolean {
        val builder = BillingFlowParams.newBuilder()
        builder.setSkuDetails(skuDetails)
        val flowParams = builder.build()
        val result = billingClient.launchBillingFlow(activity, flowParams)
        // Response code 0 means success
        return if (result.responseCode == 0) {
            LogUtil.log("PayHelpe subscribe", result.responseCode.toString())
            true
        } else {
            LogUtil.log("PayHelpe subscribe", result.debugMessage)
            false
        }
    }

    /**
     * State 1 is PURCHASED, so pending purchases get neither a flag nor an acknowledgement. A sku
     * matching neither id is still acknowledged but sets no flag, and nothing here ever resets a
     * flag to false.
     */
    private fun handlePurchase(purchase: Purchase) {
        // Only completed purchases are recorded
        if (purchase.purchaseState == 1) {
            if (purchase.sku == App.instance.getString(R.string.google_buyout_id)) {
                MMKV.defaultMMKV().encode("buy_forever", true)
                MMKV.defaultMMKV().encode("buy_forever_token", purchase.purchaseToken)
                // The toast appears only when the application's channel flag is set.
                if (MainApplication.isCnChannel) {
                    ViewUtils.showToast(message = "按年订阅成功")
                }
                AnalyticsEvents.SubscriptionEvents.ifEnabled()?.reportBuyout()
            } else if (purchase.sku == App.instance.getString(R.string.google_month_id)) {
                MMKV.defaultMMKV().encode("buy_month", true)
                MMKV.defaultMMKV().encode("buy_month_token", purchase.purchaseToken)
                if (MainApplication.isCnChannel) {
                    ViewUtils.showToast(message = "按月订阅成功")
                }
                AnalyticsEvents.SubscriptionEvents.ifEnabled()?.reportMonth()
            }
            // Play refunds purchases left unacknowledged. The acknowledgement result is only
            // logged by AcknowledgeListener and is not retried.
            if (!purchase.isAcknowledged) {
                val builder = AcknowledgePurchaseParams.newBuilder()
                builder.setPurchaseToken(purchase.purchaseToken)
                val acknowledgePurchaseParams = builder.build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, AcknowledgeListener())
            }
        }
    }

    /**
     * Synchronous read of cached subscription purchases. It returns null on any non-zero code, and
     * it does not call handlePurchase, so stored flags are not refreshed from it.
     */
    fun queryPurchases(): List<Purchase>? {
        var purchases: List<Purchase>? = null
        val purchaseResult = billingClient.queryPurchases("subs")
        if (purchaseResult.responseCode == 0) {
            LogUtil.log("PayHelpe queryPurchase", purchaseResult.responseCode.toString())
            LogUtil.log("PayHelpe queryPurchase1", purchaseResult.purchasesList.toString())
            purchases = purchaseResult.purchasesList
        } else {
            LogUtil.log("PayHelpe queryPurchase", "查询失败")
        }
        return purchases
    }

    private class PurchasesUpdatedListener(private val purchasesUpdated: (Int) -> Unit) : com.android.billingclient.api.PurchasesUpdatedListener {
        override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
            // The callback runs for every result, including user cancellation and errors.
            purchasesUpdated(result.responseCode)
            if (result.responseCode == 0 && purchases != null) {
                LogUtil.log("PayHelpe onPurchases", result.responseCode.toString())
                for (purchase in purchases) {
                    PayHelper.handlePurchase(purchase)
                }
            } else if (result.responseCode == 1) {
                LogUtil.log("PayHelpe onPurchases", "${result.responseCode} ${result.debugMessage}")
            } else {
                // Any other error
                LogUtil.log("PayHelpe onPurchases", "${result.responseCode} ${result.debugMessage}")
            }
        }
    }

    private class ConnectionListener(private val connected: (Boolean) -> Unit) : BillingClientStateListener {

        /**
         * No reconnect is attempted here, so later billingClient calls can fail until
         * startBillingClient runs again.
         */
        override fun onBillingServiceDisconnected() {
            LogUtil.log("PayHelpe disconnect", "listener disconnect")
            connected(false)
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == 0) {
                LogUtil.log("PayHelpe startConnectio", billingResult.responseCode.toString())
                connected(true)
            } else {
                LogUtil.log("PayHelpe startConnectio", billingResult.debugMessage)
                connected(false)
            }
        }
    }

    private class SkuDetailsListener(private val queryComplete: (List<SkuDetails>?) -> Unit) : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: List<SkuDetails>?) {
            // A null list counts as a failure even when the code is 0.
            if (result.responseCode == 0 &&
                    skuDetailsList != null) {
                LogUtil.log("PayHelpe queryDetail", skuDetailsList.toString())
                if (skuDetailsList.isEmpty()) {
                    LogUtil.log("PayHelpe queryDetail", "没有查询到商品")
                }
                // An empty list is still passed as non-null, so callers can tell "no products"
                // apart from a failed query.
                queryComplete(skuDetailsList)
            } else {
                LogUtil.log("PayHelpe queryDetail", result.debugMessage)
                queryComplete(null)
            }
        }
    }

    private class AcknowledgeListener : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(result: BillingResult) {
            if (result.responseCode == 0) {
                LogUtil.log("PayHelpe handlePurchase", result.responseCode.toString())
            } else {
                LogUtil.log("PayHelpe handlePurchase", result.debugMessage)
            }
        }
    }
}
