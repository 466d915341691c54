package unnamed

import android.app.Activity
import android.content.Context
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.app.App

object PayHelper {

    lateinit var billingClient: dm

    fun startBillingClient(context: Context, purchasesUpdated: (Int) -> Unit = {}, connected: (Boolean) -> Unit) {
        val builder = dm.a(context)
        builder.b()
        builder.a(PurchasesUpdatedListener(purchasesUpdated))
        billingClient = builder.a()
        billingClient.a(ConnectionListener(connected))
    }

    fun querySkuDetails(queryComplete: (List<mm>?) -> Unit) {
        val skuList = ArrayList<String>()
        skuList.add(App.getInstance().getString(R.string.google_buyout_id))
        skuList.add(App.getInstance().getString(R.string.google_month_id))
        val params = nm.c()
        params.a(skuList)
        params.a("subs")
        billingClient.a(params.a(), SkuDetailsListener(queryComplete))
    }

    fun launchPurchaseFlow(skuDetails: mm, activity: Activity): Boolean {
        val builder = fm.k()
        builder.a(skuDetails)
        val flowParams = builder.a()
        val result = billingClient.a(activity, flowParams)
        // Response code 0 means success
        return if (result.b() == 0) {
            LogUtil.log("PayHelpe subscribe", result.b().toString())
            true
        } else {
            LogUtil.log("PayHelpe subscribe", result.a())
            false
        }
    }

    private fun handlePurchase(purchase: jm) {
        // Only completed purchases are recorded
        if (purchase.b() == 1) {
            if (purchase.f() == App.getInstance().getString(R.string.google_buyout_id)) {
                MMKV.a().b("buy_forever", true)
                MMKV.a().b("buy_forever_token", purchase.d())
                if (MainApplication.isCnChannel) {
                    ViewUtils.showToast(text = "按年订阅成功")
                }
                AnalyticsEvents.SubscriptionEvents.ifEnabled()?.reportBuyout()
            } else if (purchase.f() == App.getInstance().getString(R.string.google_month_id)) {
                MMKV.a().b("buy_month", true)
                MMKV.a().b("buy_month_token", purchase.d())
                if (MainApplication.isCnChannel) {
                    ViewUtils.showToast(text = "按月订阅成功")
                }
                AnalyticsEvents.SubscriptionEvents.ifEnabled()?.reportMonth()
            }
            if (!purchase.g()) {
                val builder = am.c()
                builder.a(purchase.d())
                val acknowledgePurchaseParams = builder.a()
                billingClient.a(acknowledgePurchaseParams, AcknowledgeListener())
            }
        }
    }

    fun queryPurchases(): List<jm>? {
        var purchases: List<jm>? = null
        val purchaseResult = billingClient.a("subs")
        if (purchaseResult.c() == 0) {
            LogUtil.log("PayHelpe queryPurchase", purchaseResult.c().toString())
            LogUtil.log("PayHelpe queryPurchase1", purchaseResult.b().toString())
            purchases = purchaseResult.b()
        } else {
            LogUtil.log("PayHelpe queryPurchase", "查询失败")
        }
        return purchases
    }

    private class PurchasesUpdatedListener(private val purchasesUpdated: (Int) -> Unit) : lm {
        override fun a(result: gm, purchases: MutableList<jm>?) {
            purchasesUpdated(result.b())
            if (result.b() == 0 && purchases != null) {
                LogUtil.log("PayHelpe onPurchases", result.b().toString())
                for (purchase in purchases) {
                    PayHelper.handlePurchase(purchase)
                }
            } else if (result.b() == 1) {
                LogUtil.log("PayHelpe onPurchases", "${result.b()} ${result.a()}")
            } else {
                // Any other error
                LogUtil.log("PayHelpe onPurchases", "${result.b()} ${result.a()}")
            }
        }
    }

    private class ConnectionListener(private val connected: (Boolean) -> Unit) : em {

        override fun a() {
            LogUtil.log("PayHelpe disconnect", "listener disconnect")
            connected(false)
        }

        override fun a(billingResult: gm) {
            if (billingResult.b() == 0) {
                LogUtil.log("PayHelpe startConnectio", billingResult.b().toString())
                connected(true)
            } else {
                LogUtil.log("PayHelpe startConnectio", billingResult.a())
                connected(false)
            }
        }
    }

    private class SkuDetailsListener(private val queryComplete: (List<mm>?) -> Unit) : om {
        override fun a(result: gm, skuDetailsList: List<mm>?) {
            if (result.b() == 0 &&
                    skuDetailsList != null) {
                LogUtil.log("PayHelpe queryDetail", skuDetailsList.toString())
                if (skuDetailsList.isEmpty()) {
                    LogUtil.log("PayHelpe queryDetail", "没有查询到商品")
                }
                queryComplete(skuDetailsList)
            } else {
                LogUtil.log("PayHelpe queryDetail", result.a())
                queryComplete(null)
            }
        }
    }

    private class AcknowledgeListener : bm {
        override fun a(result: gm) {
            if (result.b() == 0) {
                LogUtil.log("PayHelpe handlePurchase", result.b().toString())
            } else {
                LogUtil.log("PayHelpe handlePurchase", result.a())
            }
        }
    }
}
