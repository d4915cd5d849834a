/*
 * Drives one full-screen ad. initAd starts a private looper thread, registers an init observer
 * with JoyAdRspHandler and, when the network is up, posts config loading and the first init step
 * onto that thread. The observer's onAdSupport records each supported ad type in
 * JoyAdSupportContainter, then either runs another init step or marks init complete. showAd opens
 * the market page or starts the JoyAdJoymeng activity, and destroyAd releases the container,
 * config and observer. A destroy that arrives during a show waits until the show ends.
 */
package com.garsario.adunion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garsario.adunion.ads.JoyAdAdapter;
import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;
import com.garsario.adunion.ads.JoyAdJoymeng;
import com.garsario.adunion.mix.JoyAdObserver;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdRspHandler;
import com.garsario.adunion.mix.JoyAdSupportContainter;

public class JoyAd extends JoyAdInitilizer {
	private final static String TAG = "JoyAd";
	private final String VERSION = "1.0.3";
	JoyAdInitObserver mInitObserver = null;
	Activity mActivity;
	JoyAdAdapter mAd = null;
	/**
	 * Volatile, so that the wait loop in initAd sees the handler that LooperThread assigns on its
	 * own thread.
	 */
	volatile Handler mHandler = null;
	JoyAdType mAdType = JoyAdType.none;
	/**
	 * One Intent is reused by every showAd call; each call overwrites its "buttonValue" extra and
	 * its target class.
	 */
	Intent intent = new Intent();
	/**
	 * Set on the looper thread; resumeAd and destroyAd touch the support container only once it is
	 * true.
	 */
	boolean mIsInitCompleted = false;
	/**
	 * Read by onAdSupport together with mCurrentAdPoint, to replay a show once init completes.
	 */
	boolean mHasShowTask = false;
	String mCurrentAdPoint = null;
	String mHaveSupport = null;
	String mSwitchString = null;
	/**
	 * The two first-time flags make haveSupportAd and getSwitchTime read their preference only
	 * once and reuse the cached string afterwards.
	 */
	boolean mFirstTime = true;
	boolean mFirstGetSwitchTime = true;
	private boolean mShowingTask = false;
	private boolean mHasDestoryTask = false;
	
	// init
	public void initAd(Activity act) {
		try {
			mActivity = act;
			if (null == mHandler) {
				new LooperThread().start();
				try {
					// The handler is assigned on the looper thread; wait until it exists, so the
					// init post below is not skipped.
					while (null == mHandler) {
						Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
			JoyAdInitObserver observer = new JoyAdInitObserver(act, mHandler);
			JoyAdRspHandler.regObserver(observer);
			
			// With no network, nothing is posted, so mIsInitCompleted stays false and resumeAd
			// does nothing.
			if (IsNetworkAvaliable()) {
				if (mHandler != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Log.e("JoyAd", "7");
							// Runs on the looper thread, so the one-second sleep in
							// adInitStateSwitch blocks only that thread, not the caller.
							JoyAdAdapter.loadCfg(mActivity);
							adInitStateSwitch();
						}
					});
				}
			} else {
				Log.e(TAG, "Network not avaliable!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAd(String adPoint) {
		Log.e("showAd", "mShowingTask");
		mShowingTask = true;
		Log.e("JoyAd", adPoint);
		try {

			// A point ending in "gamedetail", such as "menu_gamedetail", opens the market page for
			// this app's own package; any other point is passed to JoyAdJoymeng as the extra.
			if (adPoint.trim().endsWith("gamedetail") && mActivity != null) {
				Uri uri = Uri.parse("market://details?id="
						+ mActivity.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivityForResult(intent, 1);
			} else {
				intent.putExtra("buttonValue", adPoint);
				intent.setClass(mActivity, JoyAdJoymeng.class);
				mActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared only after the start call returns; a destroy requested in the meantime is
		// carried out here.
		mShowingTask = false;
		if (mHasDestoryTask) {
			destroyAd();
		}
	}

	public void resumeAd(Activity act) {
		try {
			if (mIsInitCompleted) {
				JoyAdSupportContainter.getInstance().resumeAd(act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroyAd() {
		Log.e("destroyAd", "mShowingTask");
		try {
			// While a show runs, only a pending destroy is recorded; showAd carries it out when it
			// ends.
			if (mShowingTask) {
				Log.e("JoyAd", "can not destory before show");
				mHasDestoryTask = true;
			} else {
				Log.e("JoyAd", "destroy ad");
				if (mIsInitCompleted) {
					JoyAdSupportContainter.getInstance().releaseAd();
				}
				JoyAdAdapter.releaseCfg();
				JoyAdRspHandler.unregObserver();
				mAd = null;

				mHasDestoryTask = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void adInitStateSwitch() {
		try {
			// For the starting type none, it waits one second, leaves mAd null and marks init
			// complete; any other type does nothing here.
			switch (mAdType) {
			case none:
				Thread.sleep(1000);
				mAd = null;
				mIsInitCompleted = true;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();

			// 异常直接设成最终状态，防止死循环。
			mAdType = JoyAdType.maxtype;
			JoyAdRspHandler.checkAdSupport(mAdType, false);
		}
	}

	private class JoyAdInitObserver extends JoyAdObserver {
		public JoyAdInitObserver(Activity act, Handler handler) {
			super(act, handler);
		}

		@Override
		public void onAdSupport(JoyAdType adType, boolean isAdSupport) {
			if (isAdSupport) {
				// mAd can be null here when the none path ran.
				JoyAdSupportContainter.getInstance().addSupport(adType, mAd);
				Log.e(TAG, "init ad ok, type :" + adType);
			} else {
				Log.e(TAG, "init ad failed, type :" + adType);
			}

			// Init steps repeat until mAdType reaches maxtype; only that final report sets
			// mIsInitCompleted in this callback.
			if (JoyAdType.maxtype != mAdType) {
				adInitStateSwitch();
			} else {
				// 初始化完成。
				mIsInitCompleted = true;

				// 如果有显示任务，则完成。
				if (mHasShowTask) {
					showAd(mCurrentAdPoint);
				}
			}
		}
	}

	class LooperThread extends Thread {
		public void run() {
			// The Handler is created after prepare, so it is bound to this thread's looper; loop
			// then blocks and runs the posted tasks.
			Looper.prepare();
			mHandler = new Handler();
			Looper.loop();
		}
	}

	/**
	 * True only when an active network exists and is both connected and in state CONNECTED; an
	 * exception yields false.
	 */
	private boolean IsNetworkAvaliable() {
		boolean retResult = false;

		try {
			ConnectivityManager connectivity;
			NetworkInfo info;

			connectivity = (ConnectivityManager) mActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != connectivity) {
				info = connectivity.getActiveNetworkInfo();
				if (null != info && info.isConnected() &&
						State.CONNECTED == info.getState()) {
					retResult = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Get network state exception! \r\n" +
					"Did you forgot to add \r\n" +
					"android.permission.ACCESS_NETWORK_STATE in " +
					"AndroidManifest.xml？\r\n");
		}

		return retResult;
	}
	
	/**
	 * Offline it returns false. Online, a cached value that trims to "true" returns true, any
	 * other non-blank value returns false, and a missing or blank value returns true.
	 */
	public boolean haveSupportAd() {
			if(IsNetworkAvaliable()) {
				if(mFirstTime) {
					mHaveSupport = JoyAdPriorityPref.getString(JoyAdAdapter.JoyAdType.joymeng.toString());
					mFirstTime = false;
				}
				 
				if(mHaveSupport != null && !mHaveSupport.trim().equals("")) {
				
				if(mHaveSupport.trim().equals("true")) {
					Log.e("JoyAd", "return true");
					return true;
				} else {
					Log.e("JoyAd", "return false");
					return false;
				}
				}
				return true;
			} else {
				return false;
			}
	}
	
	/**
	 * Returns 10000 when offline. Online, it parses the cached "switchtime" value, so " 5000 "
	 * gives 5000, and it returns -1 when that value is missing or blank; a non-numeric value
	 * throws NumberFormatException to the caller.
	 */
	public int getSwitchTime() {
		
		if(IsNetworkAvaliable()) {

		if(mFirstGetSwitchTime) {
			mSwitchString = JoyAdPriorityPref.getString("switchtime");
			mFirstGetSwitchTime = false;
		}
		if (mSwitchString != null && !mSwitchString.trim().equals("")) {
			return Integer.parseInt(mSwitchString.trim());
		} else
			return -1;
		} else return 10000;
	
	}
	
	/**
	 * Finishes the activity, then ends the whole process, so no code after this call runs.
	 */
	public void gameExit(Activity act) { 
    	act.finish();   
    	System.exit(0);   
    }
	
	public String getAdUnionVersion() {
		return VERSION;
	}
}
