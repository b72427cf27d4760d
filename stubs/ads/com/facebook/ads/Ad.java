// Stand-in for the Audience Network ad SDK: a network that serves no ads.
package com.facebook.ads;

public interface Ad {
}
