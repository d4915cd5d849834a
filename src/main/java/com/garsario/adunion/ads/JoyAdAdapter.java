package com.garsario.adunion.ads;

import android.app.Activity;

import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;

/**
 * One full-screen ad provider, handed to JoyAdSupportContainter by the library's caller.
 */
public abstract class JoyAdAdapter {

	public enum JoyAdType {
		none, joymeng, maxtype
	}

	/**
	 * Loads the full-screen ad settings: the bundled file and the config server's answer.
	 */
	public static void loadCfg(Activity act) {
		// Loads the bundled file before loadAdPriority, the same order the tests use.
		JoyAdProperty.setReadContext(act);
		// "ad" is the full-screen kind; the tests load the banner kind with "bannerad".
		JoyAdPriorityPref.loadAdPriority(act, "ad");
	}

	/**
	 * Drops the bundled settings that loadCfg loaded through JoyAdProperty.
	 */
	public static void releaseCfg() {
		// After this, JoyAdProperty.get gives null for every key.
		JoyAdProperty.setReadContext(null);
	}

	public abstract void resumeAd(Activity act);

	public abstract void releaseAd();
}
