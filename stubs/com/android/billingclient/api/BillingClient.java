// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing 2.x, not served
// here): a store in which nothing was bought and nothing is for sale. Connecting succeeds;
// product queries answer OK with no products; a purchase flow cannot complete (the item is
// unavailable); queryPurchases answers OK with the purchases of the TestStore, which is empty
// unless a test's own call has put one there. Listeners are called on the main thread, later,
// as the real client calls them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {
    /**
     * Declares only four response codes; the real library's annotation has more, such as
     * USER_CANCELED and ERROR.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult answer;
        final List<SkuDetails> found;
        if (!ready) {
            answer = disconnected();
            found = null;
        } else {
            answer = result(BillingResponseCode.OK, "");
            found = new ArrayList<>();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answer, found);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen opens, where the real client shows Google
     * Play's; the same result goes both to the caller and, later, to the purchases listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult answer = ready
                ? result(BillingResponseCode.ITEM_UNAVAILABLE,
                        "The store does not sell " + params.getSkuDetails().getSku() + ".")
                : disconnected();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(answer, null);
            }
        });
        return answer;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        // Only marks the matching TestStore purchase acknowledged, where the real client sends the
        // acknowledgement to Google Play.
        final BillingResult answer = ready ? TestStore.acknowledge(params.getPurchaseToken()) : disconnected();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    /**
     * The real client reads Google Play's record of the user's purchases; this one reads only
     * TestStore, keyed by skuType.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), TestStore.purchases(skuType));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "The billing client is not connected.");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    /**
     * FOR TESTS ONLY. What the store holds as already bought. It starts empty, and nothing in the
     * app writes to it: only a test's own call may put a purchase here, and a test that does
     * should call reset() when it ends.
     */
    public static final class TestStore {
        private static final Map<String, List<Purchase>> PURCHASES = new LinkedHashMap<>();

        private TestStore() {
        }

        public static synchronized void addPurchase(String skuType, Purchase purchase) {
            List<Purchase> list = PURCHASES.get(skuType);
            if (list == null) {
                list = new ArrayList<>();
                PURCHASES.put(skuType, list);
            }
            list.add(purchase);
        }

        public static synchronized void reset() {
            PURCHASES.clear();
        }

        static synchronized List<Purchase> purchases(String skuType) {
            List<Purchase> list = PURCHASES.get(skuType);
            return list == null ? new ArrayList<Purchase>() : new ArrayList<>(list);
        }

        static synchronized BillingResult acknowledge(String purchaseToken) {
            for (List<Purchase> list : PURCHASES.values()) {
                for (int i = 0; i < list.size(); i++) {
                    Purchase purchase = list.get(i);
                    if (purchase.getPurchaseToken().equals(purchaseToken)) {
                        if (!purchase.isAcknowledged()) {
                            list.set(i, purchase.acknowledged());
                        }
                        return result(BillingResponseCode.OK, "");
                    }
                }
            }
            return result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has the token " + purchaseToken + ".");
        }
    }
}
