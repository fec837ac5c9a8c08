// Stand-in for AdMob: an ad request, which the stand-in needs nothing in.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
