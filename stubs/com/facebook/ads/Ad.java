/*
 * Stand-in for the ad SDK, which no registry here serves: it reaches no network and serves no ad.
 */
package com.facebook.ads;

public interface Ad {
}
