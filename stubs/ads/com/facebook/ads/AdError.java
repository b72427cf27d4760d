// Stand-in for the Audience Network ad SDK: a network that serves no ads.
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError();
}
