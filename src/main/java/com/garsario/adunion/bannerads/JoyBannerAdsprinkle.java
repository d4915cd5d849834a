/*
 * Shows a Sprinkle banner. intiBannerAd reads the app id under the fixed key "sprinkle_appid",
 * taken from JoyAdPriorityPref first and JoyAdProperty second, and creates a Sprinkle instance
 * whose listener callbacks are empty. On success it sets mBShow, which is the only gate on
 * showBannerAd. showBannerAd maps the position to a SprinklePos and starts the banner, and
 * releaseBannerAd hides it.
 */
package com.garsario.adunion.bannerads;

import android.app.Activity;
import android.util.Log;

import com.joymeng.sprinkle.Sprinkle;
import com.joymeng.sprinkle.SprinkleListener;
import com.joymeng.sprinkle.SprinklePos;
import com.garsario.adunion.JoyBannerAdPosition;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;

public class JoyBannerAdsprinkle extends JoyBannerAdAdapter{
    private static final String TAG = "JoyBannerAdsprinkle";
	private Sprinkle mSprink = null;
	private boolean mBShow = false;
	JoyBannerAdPosition mPosition = null;
	private Activity mActivity = null;
    private String  sprinkleAppId = null;
    private SprinklePos sprinklePos = null;

	/**
	 * A null activity or a blank app id ends init early and leaves mBShow false, so any later
	 * showBannerAd does nothing.
	 */
	public void intiBannerAd(final Activity act, JoyBannerAdPosition pos, String bannerpoint) {
		mPosition = pos;
		mActivity = act;
        if(mActivity == null) {
            Log.e(TAG, "intiBannerAd activity empty!");
            return;
        }
    	String _appId = JoyAdPriorityPref.getId("sprinkle_appid");
    	if(_appId !=null && !_appId.equals("")) {
            sprinkleAppId = _appId;
    	} else {
            sprinkleAppId = JoyAdProperty.get("sprinkle_appid");
    	}
		
		// trim() rejects whitespace-only ids, while the priority check above only rejects "". An
		// id of "  " from the pref is therefore taken, skips the fallback, and is then rejected
		// here.
		if(sprinkleAppId == null || sprinkleAppId.trim().equals("")) {
            Log.e(TAG, "appid is null");
            return;
        }
		
		SprinkleListener sprinkleListener = new JoyAdSprinkleListen();
		mSprink = new Sprinkle(act, sprinkleAppId, sprinkleListener);
		if(mSprink != null) {
			mBShow = true;
		} else {
            Log.e(TAG, "Create sprinklebanner instance failed!");
        }
	}

	@Override
	public void showBannerAd() {
		
		if(mBShow) {
			// An unlisted position falls to POS_MID_TOP, unlike the InMobi banner's top-left
			// default.
			switch (mPosition) {
			case POS_LEFT_TOP:
	            sprinklePos =SprinklePos.POS_LEFT_TOP;
				break;
			case POS_MID_TOP:
	            sprinklePos =SprinklePos.POS_MID_TOP;
				break;
			case POS_RIGHT_TOP:
	            sprinklePos =SprinklePos.POS_RIGHT_TOP;
				break;
			case POS_LEFT_MID:
	            sprinklePos =SprinklePos.POS_LEFT_MID;
				break;
			case POS_MID_MID:
	            sprinklePos =SprinklePos.POS_MID_MID;
				break;
			case POS_MID_RIGHT:
	            sprinklePos =SprinklePos.POS_MID_RIGHT;
				break;
			case POS_LEFT_BOTTOM:
	            sprinklePos =SprinklePos.POS_LEFT_BOTTOM;
				break;
			case POS_MID_BOTTOM:
	            sprinklePos =SprinklePos.POS_MID_BOTTOM;
				break;
			case POS_RIGHT_BOTTOM:
	            sprinklePos =SprinklePos.POS_RIGHT_BOTTOM;
				break;

			default:
	            sprinklePos =SprinklePos.POS_MID_TOP;
				break;
			}
			// Each call recomputes the position and calls startBannerAd again.
			mSprink.startBannerAd(sprinklePos);

		}
		
	}

	@Override
	public void releaseBannerAd() {
		// mSprink is still null when init returned early.
		if(mSprink != null) {
			mSprink.hideBannerAd();
		}
	}

	@Override
	public void closeBannerAd() {
		
	}
	
	/**
	 * Every callback ignores its result, so mBShow does not reflect whether Sprinkle init or an ad
	 * request succeeded.
	 */
	private class JoyAdSprinkleListen implements  SprinkleListener {
		@Override
		public void onShowAdResult(boolean arg0) {
			
		}
		
		@Override
		public void onRequestAdResult(boolean arg0) {
			
		}

		@Override
		public void onInitAdResult(boolean arg0) {
			
		}
	}


}
