// Stand-in for Google Play Billing's BillingClientStateListener (no store here): told when the client connects.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
