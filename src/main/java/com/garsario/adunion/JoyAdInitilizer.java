package com.garsario.adunion;

/**
 * Base of the full-screen ad entry, JoyAd.
 */
public abstract class JoyAdInitilizer {
}
