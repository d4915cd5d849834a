/*
 * Picks a banner network for a banner point, from a stored preference or else a bundled property,
 * and keeps one adapter per network. It remembers the chosen network in mBannerType, so later show
 * calls reach the same adapter.
 */
package com.garsario.adunion;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.bannerads.JoyBannerAdAdapter;
import com.garsario.adunion.bannerads.JoyBannerAdAdmob;
import com.garsario.adunion.bannerads.JoyBannerAdInMobi;
import com.garsario.adunion.bannerads.JoyBannerAdsprinkle;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;

public class JoyBannerAd extends JoyBannerAdInitilizer {
	private final static String TAG = "JoyBannerAd";
	Activity mActivity;
	/**
	 * Starts as "banner", so only the first init loads the "bannerad" priorities; after that it
	 * holds a network name.
	 */
	private String mBannerType = "banner";
	private boolean mFirstAdmob = true;
	private boolean mFirstSprinkle = true;
	private boolean mFirstInmobi = true;
	private JoyBannerAdPosition mPosition = JoyBannerAdPosition.POS_LEFT_TOP;
	
	JoyBannerAdAdapter mBanner = null;
	JoyBannerAdAdapter mSBanner = null;
    JoyBannerAdAdapter mIBanner = null;
	
	
	public void initBannerAd(Activity act, JoyBannerAdPosition pos) {
		initBannerAd(act, pos,"admob_id");
	}
	public void initBannerAd(Activity act, JoyBannerAdPosition pos, String bannerpoint) {
		mActivity = act;
		JoyAdProperty.setReadContext(mActivity);
		String proBannerType;
		if(mBannerType.trim().equals("banner")) {
			JoyAdPriorityPref.loadAdPriority(act, "bannerad");
		}
		
		// With the default point "admob_id", the key looked up is "admob_id_type".
		proBannerType = bannerpoint+"_type";
		// The stored preference wins over the bundled property; if both are missing, AdMob is used.
		String pType = JoyAdPriorityPref.getBannerType(proBannerType);
		String typeString ;
		if(pType != null && !pType.trim().equals("")) {
			typeString = pType;
		}  else typeString =JoyAdProperty.get(proBannerType);
		if (typeString == null) {
			typeString = "";
		}
		
		if(typeString.trim().equals("sprinkle")) {
			if(mFirstSprinkle) {
				mSBanner = new JoyBannerAdsprinkle();
				mFirstSprinkle = false;
			}
			
			mSBanner.intiBannerAd(mActivity, pos, bannerpoint);
			mBannerType = "sprinkle";
		} else if(typeString.trim().equals("inmobi")) {
			if(mFirstInmobi) {
				mIBanner = new JoyBannerAdInMobi();
				mFirstInmobi = false;
			}
			
			mIBanner.intiBannerAd(mActivity, pos, bannerpoint);
			mBannerType = "inmobi";
		} else {
			// destroyBannerAd drops the AdMob adapter, so a later init builds a new one.
			if(mFirstAdmob || mBanner == null) {
				mBanner = new JoyBannerAdAdmob();
				mFirstAdmob = false;
			}
			// mPosition starts at POS_LEFT_TOP, so a different position, such as POS_RIGHT_TOP,
			// builds a fresh AdMob adapter for it.
			if(!mPosition.equals(pos)) {
				mBanner = new JoyBannerAdAdmob();
				mFirstAdmob = false;
			}
			mPosition = pos;
			mBanner.intiBannerAd(mActivity, pos, bannerpoint);
			mBannerType = "admob";
		}
		
	
	}

	public void showBannerAd() {
		// Before any init, mBannerType is still "banner", no branch matches and nothing is shown.
		if(mBannerType.trim().equals("sprinkle")) {
			mSBanner.showBannerAd();
		}
		if(mBannerType.trim().equals("admob")) {
		mBanner.showBannerAd();
		}
		if(mBannerType.trim().equals("inmobi")) {
			mIBanner.showBannerAd();
		}
	}

	public void destroyBannerAd() {
		Log.e(TAG, "destroy banner ad");
		// Only the AdMob adapter is released and dropped; the sprinkle and InMobi adapters are
		// kept and reused by the next init.
		if (mBanner != null) {
			mBanner.releaseBannerAd();
		}
		
		mBanner = null;
	}
	
	public void closeBannerAd() {
		
		// Closes the AdMob and InMobi adapters that exist, skipping those that are null.
		if(mBanner != null) {
		mBanner.closeBannerAd();
		}
		if(mIBanner != null) {
			mIBanner.closeBannerAd();
		}
	}
}
