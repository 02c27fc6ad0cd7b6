// Stand-in for the old in-app billing helper (IabHelper) that GNBilling uses (no store here): setup succeeds
// and nothing is bought, unless a test's own call to grantPurchaseForTest says otherwise.
package hu.cylevik.gamename;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    // Bought skus and their developer payloads. Only grantPurchaseForTest adds to it.
    private static final Map<String, String> bought = new HashMap<>();

    // For tests only: marks a sku bought with the given developer payload. Only a test's own call may use this;
    // nothing else marks a sku bought.
    public static void grantPurchaseForTest(String sku, String payload) {
        bought.put(sku, payload);
    }

    // For tests only: makes every sku unpaid again.
    public static void resetForTest() {
        bought.clear();
    }

    // There is no store to bind to or key to verify against, so nothing is kept.
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Map<String, Purchase> purchases = new HashMap<>();
        for (Map.Entry<String, String> entry : bought.entrySet()) {
            purchases.put(entry.getKey(), purchaseOf(entry.getKey()));
        }
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."),
                new Inventory(purchases));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!bought.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELLED, "User cancelled."), null);
            return;
        }
        listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Purchase successful."), purchaseOf(sku));
    }

    // There is no store connection to release.
    public void dispose() {
    }

    private static Purchase purchaseOf(String sku) {
        return new Purchase(sku, Purchase.PURCHASED, bought.get(sku));
    }
}
