// Stand-in for the Facebook Audience Network SDK's AdSettings. There is no ad network: loads
// answer loaded, unless a test has called answerWithError(true).
package com.facebook.ads;

public class AdSettings {
    static boolean loadsFail;

    /** Registers a test device; nothing to do without an ad network. */
    public static void addTestDevice(String deviceHash) {
    }

    /**
     * The SDK's AdSettings has no such method.
     */
    public static void answerWithError(boolean fail) {
        loadsFail = fail;
    }
}
