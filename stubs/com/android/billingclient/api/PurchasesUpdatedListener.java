// Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing, not
// served here): told how a purchase flow ended. purchases is null unless the flow bought something.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
