// Stand-in for Google Play Billing's BillingClient (no store here): it connects at once and answers
// as a store where nothing is bought, unless a test's own call to grantPurchaseForTest says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    // Product ids that are bought, and those of them that are acknowledged. Only grantPurchaseForTest adds to bought.
    private static final Set<String> bought = new TreeSet<>();
    private static final Set<String> acknowledged = new TreeSet<>();

    // For tests only: marks a product bought. Only a test's own call may use this; nothing else marks a product bought.
    public static void grantPurchaseForTest(String productId) {
        bought.add(productId);
    }

    // For tests only: makes every product unpaid again.
    public static void resetForTest() {
        bought.clear();
        acknowledged.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        // Nothing is ever pending here, so this changes nothing.
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    // There is no service connection to close.
    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId()));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ProductType.INAPP.equals(params.getProductType())) {
            for (String productId : bought) {
                purchases.add(purchaseOf(productId));
            }
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            String productId = item.getProductDetails().getProductId();
            if (!bought.contains(productId)) {
                BillingResult cancelled = new BillingResult(BillingResponseCode.USER_CANCELED);
                purchasesUpdatedListener.onPurchasesUpdated(cancelled, null);
                return cancelled;
            }
            purchases.add(purchaseOf(productId));
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK);
        purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (String productId : bought) {
            if (tokenOf(productId).equals(params.getPurchaseToken())) {
                acknowledged.add(productId);
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
                return;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE));
    }

    private static Purchase purchaseOf(String productId) {
        return new Purchase(productId, tokenOf(productId), acknowledged.contains(productId));
    }

    private static String tokenOf(String productId) {
        return "token-" + productId;
    }
}
