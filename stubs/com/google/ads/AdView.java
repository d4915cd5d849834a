/*
 * Stand-in for the AdMob SDK (not available here): a plain banner that shows a solid colour with
 * the word "AdMob" once an ad has arrived. An empty ad unit id fails the request.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
	private final String mAdUnitId;
	private AdListener mListener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		mAdUnitId = adUnitId;
		setBackgroundColor(Color.rgb(26, 79, 160));
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * Answers inside loadAd at once; the real AdView fetches over the network.
	 */
	public void loadAd(AdRequest request) {
		if (mAdUnitId == null || mAdUnitId.trim().isEmpty()) {
			if (mListener != null) {
				mListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
			}
			return;
		}
		TextView ad = new TextView(getContext());
		ad.setText("AdMob");
		ad.setTextColor(Color.WHITE);
		ad.setGravity(Gravity.CENTER);
		removeAllViews();
		addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density)));
		if (mListener != null) {
			mListener.onReceiveAd(this);
		}
	}

	public void destroy() {
		removeAllViews();
		mListener = null;
	}
}
