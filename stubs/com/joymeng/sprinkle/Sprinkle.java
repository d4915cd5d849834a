/*
 * Stand-in for the Sprinkle SDK (not available here): startBannerAd lays a plain banner, a solid
 * colour with the word "Sprinkle", at the position on the activity; hideBannerAd hides it.
 */
package com.joymeng.sprinkle;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Sprinkle {
	private final Activity mActivity;
	private final SprinkleListener mListener;
	private final TextView mBanner;

	public Sprinkle(Activity activity, String appId, SprinkleListener listener) {
		mActivity = activity;
		mListener = listener;
		mBanner = new TextView(activity);
		mBanner.setText("Sprinkle");
		mBanner.setTextColor(Color.WHITE);
		mBanner.setBackgroundColor(Color.rgb(46, 125, 50));
		mListener.onInitAdResult(true);
	}

	public void startBannerAd(SprinklePos pos) {
		mListener.onRequestAdResult(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pos.gravity);
		if (mBanner.getParent() == null) {
			mActivity.addContentView(mBanner, params);
		} else {
			mBanner.setLayoutParams(params);
		}
		mBanner.setVisibility(View.VISIBLE);
		mListener.onShowAdResult(true);
	}

	public void hideBannerAd() {
		mBanner.setVisibility(View.GONE);
	}
}
