// Stand-in for the Facebook Audience Network SDK's AdSize; a is the banner size.
package com.facebook.ads;

public class AdSize {
    public static final AdSize a = new AdSize();
}
