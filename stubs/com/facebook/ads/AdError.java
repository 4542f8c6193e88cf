// Stand-in for the Facebook Audience Network SDK's AdError: the failure a load answers with.
package com.facebook.ads;

/**
 * The SDK's AdError offers getErrorCode and getErrorMessage; this one has neither.
 */
public class AdError {
}
