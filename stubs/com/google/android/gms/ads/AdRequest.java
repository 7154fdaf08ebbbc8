// Stand-in for the ad network's library, which is not rebuilt here: only what herramientas.Publi calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
