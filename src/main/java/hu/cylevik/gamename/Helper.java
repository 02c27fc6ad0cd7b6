/*
 * Lazily created singleton that holds the application Context in a static field, so code without a
 * Context, such as GNCommon.getCommonStorage, can reach one.
 */
package hu.cylevik.gamename;

import android.content.Context;

public class Helper {
    /**
     * volatile lets the unsynchronized first check in getInstance safely see a fully built
     * instance.
     */
    static volatile Helper instance;
    static Context mContext;

    private Helper(Context context) {
        // Storing the application context keeps this long-lived static field from holding an
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is kept; getContext returns null until this has run once.
     */
    public static Helper getInstance(Context context) {
        Helper localInstance = instance;
        if (localInstance == null) {
            synchronized (Helper.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new Helper(context);
                }
            }
        }
        return localInstance;
    }

    public void doSomething() {
        mContext.getPackageName();
    }

    public static Context getContext() {
        return mContext;
    }
}
