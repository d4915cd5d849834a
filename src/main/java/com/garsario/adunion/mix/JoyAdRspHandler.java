/*
 * Routes each support-check result to the single observer held in a static field; registering
 * again replaces the earlier one.
 */
package com.garsario.adunion.mix;

import android.util.Log;

import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;

/**
 * Hands the answer of an ad type's support check to the one registered observer.
 */
public class JoyAdRspHandler {
	private static final String TAG = "JoyAdRspHandler";
	private static JoyAdObserver mObserver = null;

	public static void regObserver(JoyAdObserver observer) {
		mObserver = observer;
	}

	public static void unregObserver() {
		mObserver = null;
	}

	public static void checkAdSupport(final JoyAdType adType, final boolean isAdSupport) {
		// The field is read once, so an unregObserver between the null check and the call cannot
		// null it.
		final JoyAdObserver observer = mObserver;
		if (observer == null) {
			Log.e(TAG, "No observer for type :" + adType);
		} else if (observer.mHandler == null) {
			// With no handler the observer runs on the caller's thread; otherwise the call is
			// posted to the handler's thread.
			observer.onAdSupport(adType, isAdSupport);
		} else {
			observer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					observer.onAdSupport(adType, isAdSupport);
				}
			});
		}
	}
}
