// Stand-in for Google Analytics' hit builders: c().a() builds a screen-view hit.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class f {
    public static class c {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
