// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient:billing,
// not served here): told whether a purchase was acknowledged.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
