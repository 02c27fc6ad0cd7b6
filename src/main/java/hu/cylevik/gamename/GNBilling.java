package hu.cylevik.gamename;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

public class GNBilling
{
    // Debug tag, for logging
    static final String TAG = "GNBilling";

    // SKUs for our products: the premium upgrade (non-consumable)
    static final String SKU_NOADS = "gamename_noads";

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    IabHelper mHelper;

    Context ctx;
    ArrayList<GNProduct> products;

    boolean mIsNOADS = false;

    int startmode = 0;


    String payload = SKU_NOADS;

    public GNBilling(Activity message, int startmode)
    {
        ctx = message;
        products=new ArrayList<GNProduct>();

        this.startmode = startmode;
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(ctx, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Setup failed; the inventory query below is still attempted and its errors are ignored.
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Now, let's get an inventory of stuff we own.
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {

                }
            }
        });
    }

    public void unbind()
    {
        if (mHelper != null) try{mHelper.dispose();}catch(Exception e){}
        mHelper = null;
    }
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: "+ result);
                return;
            }

            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */

            // Do we have the NOADS upgrade?
            Purchase premiumPurchase = inventory.getPurchase(SKU_NOADS);
            if (premiumPurchase== null)
            {
                Log.d(TAG, "premiumPurchase is null");
                 mIsNOADS = false;
            }
            else
            {
                try {

                    mIsNOADS = (premiumPurchase != null && premiumPurchase.getPurchaseState() == 0 && verifyDeveloperPayload(premiumPurchase));
                } catch (Exception e)
                {
                    mIsNOADS=false;
                    Log.d(TAG, "mIsNOADS=... crash");
                }
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(SKU_NOADS, mIsNOADS);
            editor.commit();

            if (mIsNOADS) {
                try {
                    GNCommon.ShowAds_new((GNMain) ctx);
                } catch (Exception e) {

                }
            }

            Log.d(TAG, "User is " + (mIsNOADS ? "NOADS" : "ADS"));

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /** Verifies the developer payload of a purchase: it must contain the expected payload. */
    boolean verifyDeveloperPayload(Purchase p)
    {
        if (!p.getDeveloperPayload().contains(this.payload)) {
            return false;
        }


        return true;
    }

    public void BuyNOADS()
    {
        payload = SKU_NOADS;
        try {
            // We will be notified of completion via mPurchaseFinishedListener
            mHelper.launchPurchaseFlow((Activity) ctx, SKU_NOADS, RC_REQUEST,
                    mPurchaseFinishedListener, SKU_NOADS);
        } catch (Exception e)
        {

        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d(TAG, "Result=Failure");
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Log.d(TAG, "Error purchasing. Authenticity verification failed.");
                return;
            }

            if (purchase.getSku().equals(SKU_NOADS)) {
                // bought the premium upgrade!
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                mIsNOADS = true;



                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(SKU_NOADS, true);
                editor.commit();


                try {
                    GNCommon.ShowAds_new((GNMain) ctx);
                    ((GNMain)ctx).RemoveNoAdsMenu();
                } catch (Exception e) {

                }
            }
        }
    };

   static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmChxgk8vesFiM0GSBfB5K276QCxPXBVvLgAnsL1A+H6Z4lG/UtXRvMatNd1GmF/Xcb+U8rplWfYe/rQ4U/gH0hseXvG+b92D0cQ3XSLL6jISQdUb/m6u9VNxUYVk2Q6AuMZpFfrHl0vlRrlx1UguIfsMkbrRrxpFFfl4s0uGkic2LexwQp9m+FEynta03k5DIarPf0vYT1dfrAVhp4EXxhNuudbO4XdyplmVgMr1wSwnNX77LhfyA+SlgiRNTZWarG8vHPubJQ8U5QvXFJztnZCqyA1sTILyH3BNcIBXJAGKliuqYzeQA9eacR1FPp1C6cMcL9NL3lp8n81jeAT27QIDAQAB";
}
