// Stand-in for the old in-app billing helper's Inventory (no store here): the bought skus and their purchases.
package hu.cylevik.gamename;

import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
