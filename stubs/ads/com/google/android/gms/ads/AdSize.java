// Stand-in for the Google Mobile Ads SDK: a network that serves no ads.
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
