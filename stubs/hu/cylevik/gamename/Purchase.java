// Stand-in for the old in-app billing helper's Purchase (no store here): a bought sku, its state and payload.
package hu.cylevik.gamename;

public class Purchase {
    static final int PURCHASED = 0;

    private final String sku;
    private final int purchaseState;
    private final String developerPayload;

    Purchase(String sku, int purchaseState, String developerPayload) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
