// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (no ad network here): told when setup ends.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
