/* Stand-in for the AdMob SDK (not available here): an ad that a listener is told about. */
package com.google.ads;

public interface Ad {
}
