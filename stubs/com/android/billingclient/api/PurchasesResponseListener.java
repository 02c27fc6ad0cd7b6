// Stand-in for Google Play Billing's PurchasesResponseListener (no store here): gets the bought products.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
