// Stand-in for the Facebook Audience Network SDK's Ad: what its listeners are told about.
package com.facebook.ads;

public interface Ad {
}
