/*
 * Keeps a single shared instance that binds one JoyAd and one top-right banner to the current
 * activity. SetAdActivity creates and initializes both and moves them to a new activity when it
 * changes. It also schedules the banner to show after 30 seconds and a "gamestart" ad after 40
 * seconds. The other methods forward show, resume, destroy and close calls once the objects exist.
 */
package com.garsario.adunion;

import android.app.Activity;
import android.os.CountDownTimer;

public class JoyAd4J2me {

	private static JoyAd4J2me mJoyAd4J2me = null;
	private JoyAd mAd = null;
	private Activity mAdAct = null;
	private JoyBannerAd mBannerAd = null;

	private void JoyAd4J2me() {
	}
	
	public void SetAdActivity(Activity act) {
		// A new activity, as after a recreation, takes the ads over: the ad is set up on it again,
		// and the banner, whose views belong to the old one, is released and built again below.
		if (act != null && act != mAdAct) {
			if (mAd != null) {
				mAd.initAd(act);
			}
			if (mBannerAd != null) {
				mBannerAd.destroyBannerAd();
				mBannerAd = null;
			}
		}
		mAdAct = act;

		if (mAd == null && mAdAct != null) {
			mAd = new JoyAd();
			// On first setup, initAd is posted to the UI thread instead of running on the caller's
			// thread.
			mAdAct.runOnUiThread(new Runnable() {
				public void run() {
					mAd.initAd(mAdAct);
				}
			});
			
		}
		
		if (mBannerAd == null && mAdAct != null) {
			mBannerAd = new JoyBannerAd();
			mBannerAd.initBannerAd(mAdAct, JoyBannerAdPosition.POS_RIGHT_TOP);
		}
		
		// Each call starts its own pair of timers; ticks are ignored and only onFinish acts.
		new CountDownTimer(30000, 10000) {

		     public void onTick(long millisUntilFinished) {
		    
		     }

		     public void onFinish() {
		    	 mBannerAd.showBannerAd();
		     }
		}.start();
		
		
		new CountDownTimer(40000, 10000) {

		     public void onTick(long millisUntilFinished) {
		    
		     }

		     public void onFinish() {
		    	 ShowAd("gamestart");
		     }
		}.start();	
	}

	public static JoyAd4J2me GetInstance() {
		// The instance is created on the first call; the instance methods' checks on mJoyAd4J2me
		// pass only after this has run.
		if (null == mJoyAd4J2me) {
			mJoyAd4J2me = new JoyAd4J2me();
		}

		return mJoyAd4J2me;
	}

	public void ShowAd(String ad) {
		if (mJoyAd4J2me != null) {
			// Here, unlike in SetAdActivity, a missing JoyAd is built and initialized at once on
			// the calling thread before the show.
			if (mAd == null && mAdAct != null) {
				mAd = new JoyAd();
				mAd.initAd( mAdAct);
			}

			if (mAd != null) {
				mAd.showAd(ad);
			}
		}
	}
	
	public void ResumeAd() {
		if (mJoyAd4J2me != null && mAd != null) {
			mAd.resumeAd(mAdAct);
		}
	}
	
	public void DestroyAd() {
		if (mJoyAd4J2me != null && mAd != null) {
			mAd.destroyAd();
		}
	}
	
	public void ShowBannerAd() {
		if (mBannerAd == null && mAdAct != null) {
			mBannerAd = new JoyBannerAd();
			mBannerAd.initBannerAd(mAdAct, JoyBannerAdPosition.POS_RIGHT_TOP);
		}
		
		if (mBannerAd != null && mJoyAd4J2me != null) {
			mBannerAd.showBannerAd();
		}
	}
	
	public void CloseBannerAd() {
		if (mBannerAd != null && mJoyAd4J2me != null) {
			mBannerAd.closeBannerAd();
		}
	}
}
