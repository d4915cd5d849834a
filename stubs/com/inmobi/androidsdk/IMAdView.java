/*
 * Stand-in for the InMobi SDK (not available here): a plain banner in a solid colour that shows
 * the word "InMobi" once an ad has arrived. The answer to loadNewAd comes later on the UI thread;
 * an empty app id fails the request.
 */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class IMAdView extends TextView {
	private final String mAppId;
	private IMAdListener mListener;

	public IMAdView(Activity activity, int adUnit, String appId) {
		super(activity);
		mAppId = appId;
		setBackgroundColor(Color.rgb(232, 115, 26));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
	}

	public void setIMAdListener(IMAdListener listener) {
		mListener = listener;
	}

	public void loadNewAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAppId == null || mAppId.trim().isEmpty()) {
					mListener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.INVALID_REQUEST);
				} else {
					setText("InMobi");
					mListener.onAdRequestCompleted(IMAdView.this);
				}
			}
		});
	}
}
