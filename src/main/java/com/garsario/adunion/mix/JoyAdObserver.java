package com.garsario.adunion.mix;

import android.app.Activity;
import android.os.Handler;

import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;

/**
 * Told by JoyAdRspHandler, on its handler's thread, whether an ad type is supported.
 */
public abstract class JoyAdObserver {
	/**
	 * Package-private so that JoyAdRspHandler can read them. A null handler means onAdSupport is
	 * called on the caller's thread.
	 */
	Activity mActivity;
	Handler mHandler;

	public JoyAdObserver(Activity act, Handler handler) {
		mActivity = act;
		mHandler = handler;
	}

	public abstract void onAdSupport(JoyAdType adType, boolean isAdSupport);
}
