/* Stand-in for the AdMob SDK (not available here): the banner size. */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
