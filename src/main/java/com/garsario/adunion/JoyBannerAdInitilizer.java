package com.garsario.adunion;

/**
 * Base of the banner ad entry, JoyBannerAd.
 */
public abstract class JoyBannerAdInitilizer {
}
