/*
 * Tracks which in-app products the user owns through the Play Billing client and mirrors that
 * ownership into the default shared preferences. The constructor builds the product table and
 * connects. Once setup reports OK, product details are queried and attached to each MFSKU, and
 * then owned in-app purchases are queried to rewrite each product's preference: defaults are
 * written first, then owned entries are applied. Purchases started by StartPurchaseFlow arrive at
 * purchasesUpdatedListener and are acknowledged, and the acknowledgement callback shows a dialog
 * and reruns both queries. The purchase flow reads productDetails filled in by the details query,
 * so it relies on setup having finished.
 */
package hu.cylevik.gamename;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class GNBilling5
{
    // Debug tag, for logging
    static final String TAG = "GNBilling";

    // SKUs for our products: the premium upgrade (non-consumable)
    static final String SKU_NOADS = "gamename_noads";

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmChxgk8vesFiM0GSBfB5K276QCxPXBVvLgAnsL1A+H6Z4lG/UtXRvMatNd1GmF/Xcb+U8rplWfYe/rQ4U/gH0hseXvG+b92D0cQ3XSLL6jISQdUb/m6u9VNxUYVk2Q6AuMZpFfrHl0vlRrlx1UguIfsMkbrRrxpFFfl4s0uGkic2LexwQp9m+FEynta03k5DIarPf0vYT1dfrAVhp4EXxhNuudbO4XdyplmVgMr1wSwnNX77LhfyA+SlgiRNTZWarG8vHPubJQ8U5QvXFJztnZCqyA1sTILyH3BNcIBXJAGKliuqYzeQA9eacR1FPp1C6cMcL9NL3lp8n81jeAT27QIDAQAB";


    /**
     * Product table built in the constructor; the query callbacks fill in each entry's
     * productDetails and purchased fields.
     */
    List<MFSKU> mfsku = null;

    /**
     * Index of mfsku by product id, holding the same MFSKU objects, so a change made through the
     * map shows in the list and the reverse.
     */
    HashMap<String, MFSKU> skumap = null;
    int startmode = 0;

    private BillingClient billingClient;
    /**
     * Set only when setup returns OK, which lets a later StartBillingClient call rerun the queries
     * without reconnecting; no shown code sets it back to false.
     */
    boolean clientsetup = false;

    String payload = "mfportablenoads";



    /**
     * Describes one product and how its ownership maps to a preference: pref_type 1 stores a
     * boolean, and pref_type 2 stores an integer written as a string. assoc_value and
     * assoc_defaultvalue are read only for pref_type 2.
     */
    public static class MFSKU
    {
        final String SKU;             //product id
        final String preference;      //preference key
        final int pref_type;          //boolean = 1 or int = 2
        final int assoc_value;        //for ints, the value to set
        final int assoc_defaultvalue; //default value to set if not purchased
        /**
         * Set true only by the purchase query callback and never cleared here; StartPurchaseFlow
         * refuses any item with this set.
         */
        public boolean purchased;            //is it purchased
        /**
         * Null until the details response lists this product id; StartPurchaseFlow passes it to
         * the flow builder as it is.
         */
        ProductDetails productDetails;        //productdetails from google


        public MFSKU(String psku, String ppreference, int ppref_type, int passoc_value, int passoc_defaultvalue)
        {
            SKU = psku;
            preference = ppreference;
            pref_type = ppref_type;
            assoc_value = passoc_value;
            purchased = false;
            productDetails = null;
            assoc_defaultvalue = passoc_defaultvalue;
        }

        /**
         * Returns the product ids in list order; an empty input gives an empty list.
         */
        public static List<String> getSKUList(List<MFSKU> lmfsku)
        {
            List<String> skulist = new ArrayList<String>();
            for (MFSKU mfsku : lmfsku)
            {
                skulist.add(mfsku.SKU);
            }
            return skulist;
        }

        /**
         * Builds one INAPP entry per MFSKU for the details query, so every product is queried as a
         * one-time in-app item.
         */
        public static List<QueryProductDetailsParams.Product> getProductList(List<MFSKU> lmfsku)
        {
            List<QueryProductDetailsParams.Product> skulist = new ArrayList<QueryProductDetailsParams.Product>();
            for (MFSKU mfsku : lmfsku)
                skulist.add(QueryProductDetailsParams.Product.newBuilder().setProductId(mfsku.SKU).setProductType(BillingClient.ProductType.INAPP).build());
            return skulist;
        }

        /**
         * If two entries share a SKU, the later one replaces the earlier in the map, while the
         * list keeps both.
         */
        public static HashMap<String, MFSKU> getSKUMap(List<MFSKU> lmfsku)
        {
            HashMap<String,MFSKU> map = new HashMap<String,MFSKU>();
            for(MFSKU mfsku : lmfsku)
            {
                map.put(mfsku.SKU, mfsku);
            }
            return map;
        }

    }


    final Activity ctx;
    public GNBilling5(Activity mess, int startmode)
    {
        ctx = mess;


        mfsku = new ArrayList<MFSKU>();
        // Registers the no-ads product as a boolean preference keyed by its own product id; the 1
        // and 0 assoc values go unread for this type.
        mfsku.add(new MFSKU(SKU_NOADS, SKU_NOADS, 1,1, 0));
        // The map copies only the entries present now, so it must be built after the list is
        // filled.
        skumap = MFSKU.getSKUMap(mfsku);

        // The connection is asynchronous; the queries start from the setup callback, not from
        // here.
        StartBillingClient();


    }



    /**
     * Ends the connection; billingClient and clientsetup keep their current values.
     */
    public void DisposeClient()
    {
        if (billingClient != null) {
            billingClient.endConnection();

        }
    }

    public void StartBillingClient()
    {
        // The first call builds and connects the client. Later calls only requery, and they do so
        // only once setup has succeeded.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(ctx)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {

                    // Any non-OK result leaves clientsetup false, so later StartBillingClient
                    // calls do nothing further.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        clientsetup = true;
                        QuerySKUDetails();
                    }
                }


                @Override
                public void onBillingServiceDisconnected() {


                }
            });

        }
        else
        {
            if(clientsetup) QuerySKUDetails();
        }



    }

    private void QuerySKUDetails() {
        // Wraps every registered product into a single details request.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.from(MFSKU.getProductList(mfsku));

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // The result arrives in ProductInventoryListener, which chains the owned-purchase query.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, ProductInventoryListener);

    }

    final ProductDetailsResponseListener ProductInventoryListener = new ProductDetailsResponseListener() {

        public void onProductDetailsResponse(BillingResult billingResult,
                                             List<ProductDetails> productDetailsList) {
            // Proceeds on every response code except ITEM_UNAVAILABLE, including other errors, as
            // long as a details list is present.
            if (billingResult != null && billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
            {
                if (productDetailsList != null) {
                    for (ProductDetails product : productDetailsList) {
                        // Details for product ids not in skumap are ignored.
                        if(skumap.get(product.getProductId()) != null) skumap.get(product.getProductId()).productDetails = product ;
                    }


                    // The owned-purchase query runs only after details are attached, so
                    // preferences are rewritten only when the details response carried a list.
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            new PurchasesResponseListener() {
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Writing defaults first means any product missing from the
                                    // owned list reads as not owned after the commit: boolean
                                    // entries become false, and int entries become
                                    // assoc_defaultvalue.
                                    for (MFSKU mfsku: mfsku)  //set default values
                                    {
                                        if(mfsku.pref_type == 1)editor.putBoolean(mfsku.preference, false);
                                        if(mfsku.pref_type == 2)editor.putString(mfsku.preference, Integer.toString(mfsku.assoc_defaultvalue));

                                    }

                                    if(list != null) {
                                        for (Purchase purchase : list) {
                                            // Only the first product id of each purchase is looked
                                            // up; purchases with unknown ids are skipped.
                                            MFSKU mfsku = skumap.get(purchase.getProducts().get(0));
                                            if (mfsku != null) {
                                                // Pending or other states keep the default written
                                                // above.
                                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                    if(mfsku.pref_type == 1)
                                                    {
                                                        skumap.get(purchase.getProducts().get(0)).purchased = true;
                                                        editor.putBoolean(mfsku.preference, true);
                                                    }

                                                    if(mfsku.pref_type == 2)
                                                    {
                                                        skumap.get(purchase.getProducts().get(0)).purchased = true;
                                                        int value;
                                                        // Editor changes are not visible through prefs until
                                                        // commit, so this reads the previously stored value,
                                                        // not the default just written. For example, with
                                                        // assoc_value 5, a stored "3" becomes "5" and a
                                                        // stored "7" stays "7".
                                                        String strval = prefs.getString(mfsku.preference, "0");
                                                        if (strval != null) {
                                                            try {
                                                                value = Integer.parseInt(strval);
                                                            } catch (Exception e) {
                                                                // Non-numeric stored text counts as 0, so a positive
                                                                // assoc_value replaces it.
                                                                value = 0;
                                                            }
                                                        } else value = 0;
                                                        if (value < mfsku.assoc_value) value = mfsku.assoc_value;
                                                        editor.putString(mfsku.preference, Integer.toString(value));
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    // commit writes synchronously on the calling thread and
                                    // applies defaults and owned values together.
                                    editor.commit();
                                }
                            }

                    );


                }
            }
        }
    };


    /**
     * The client calls this for purchase results. Only an OK result with a list is handled;
     * cancellation and other errors do nothing.
     */
    final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
            } else {
                // Handle any other error codes.
            }
        }
    };

    /**
     * Only PURCHASED items that are not yet acknowledged get acknowledged. Already-acknowledged
     * ones do nothing here and are picked up only by the next purchase query.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // This callback runs whatever the acknowledge result is: it shows the thank-you
                // dialog and reruns the details and purchase queries to refresh preferences.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    public void onAcknowledgePurchaseResponse( BillingResult billingResult) {
                        GNCommon.ShowDialog("Thank you for your purchase! Please restart the application." , "OK", ctx);
                        QuerySKUDetails();
                    }
                });
            }
        }
        else {
            // Pending and other states are only logged; they are not acknowledged here.
            Log.d("handlePurchase", "Purchase state:" + Integer.toString(purchase.getPurchaseState()));
        }
    }



    /**
     * Starts the flow only for a known product not yet marked purchased; unknown or owned ids
     * return silently. The outcome arrives through purchasesUpdatedListener.
     */
    public void StartPurchaseFlow(String skustr )
    {
        MFSKU sku = null;
        if(skumap.get(skustr) != null && skumap.get(skustr).purchased == false) sku = skumap.get(skustr);
        if (sku != null) {
            // Any exception while building the parameters or launching is caught, logged and
            // reported to the user with an error dialog.
            try {
                ProductDetails productDetails = sku.productDetails;
                // A one-element list holding this product's details; it relies on the details
                // query having filled productDetails.
                ImmutableList productDetailsParamsList = ImmutableList.from(new BillingFlowParams.ProductDetailsParams[]{
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                .build()});

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                // Launch the billing flow
                billingClient.launchBillingFlow(ctx, billingFlowParams);

            } catch (Exception e) {
                Log.d("StartPurchaseFlow", e.getMessage());
                GNCommon.ShowDialog("Couldn't start purchase flow." ,"Error", ctx);

            }
        }
    }

    public void BuyNOADS()
    {
        // The literal id is the same value as SKU_NOADS.
        StartPurchaseFlow("gamename_noads");
    }


}
