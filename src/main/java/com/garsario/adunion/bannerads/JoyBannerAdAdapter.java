package com.garsario.adunion.bannerads;

import android.app.Activity;

import com.garsario.adunion.JoyBannerAdPosition;

/**
 * One banner provider: set up at a position for a banner point, then shown, closed or released.
 */
public abstract class JoyBannerAdAdapter {

	/**
	 * Comes first; show, close and release act on the banner set up here.
	 */
	public abstract void intiBannerAd(Activity act, JoyBannerAdPosition pos, String bannerpoint);

	public abstract void showBannerAd();

	public abstract void releaseBannerAd();

	public abstract void closeBannerAd();
}
