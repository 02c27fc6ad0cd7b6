// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (no store here): gets the acknowledge outcome.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
