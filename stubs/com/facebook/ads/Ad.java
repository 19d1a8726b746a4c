// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): the type listeners receive.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods to load and destroy the ad.
 */
public interface Ad {
}
