// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: the ad service,
// with no ads to display.
package com.google.ads;

/**
 * An ad.
 */
public interface Ad {
}
