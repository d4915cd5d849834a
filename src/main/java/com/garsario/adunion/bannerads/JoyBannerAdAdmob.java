/*
 * Shows an AdMob banner with a close button over an Activity's content and controls when it is
 * visible. intiBannerAd reads the ad unit id and timing settings, then initUi builds the AdView
 * and close button in one RelativeLayout, adds that layout to the Activity and starts a Timer that
 * requests ads repeatedly. A show request makes the banner visible only after an ad has arrived;
 * one made earlier is kept in mHaveShowBanner and carried out from onReceiveAd. The close button
 * hides the banner and a countdown shows it again unless closeBannerAd has cleared mCanShow.
 */
package com.garsario.adunion.bannerads;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.garsario.adunion.JoyBannerAdPosition;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdUtils;

import java.util.Timer;
import java.util.TimerTask;

public class JoyBannerAdAdmob extends JoyBannerAdAdapter {
	
	private String mAdmobId = null;
	/**
	 * Refresh period in ms; config can only raise it, so a value set by one init stays for later
	 * rebuilds because nothing resets it.
	 */
	private int	mIntervalTime = 300000;
	/**
	 * Delay in ms before a banner closed with its button comes back; config can only raise it, as
	 * with mIntervalTime.
	 */
	private int mReviewTime = 30000;
	private boolean mInitComplete = false;
	private String TAG = "JoyBannerAdAdmob";
	private String admobIfClo = JoyAdProperty.get("admob_close");
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams wmParams = null;
	private Activity mActivity = null;
	private boolean mbShow = false;
	private Timer timer = null;
	/**
	 * Becomes true on the first received ad and goes back to false only in releaseBannerAd.
	 */
	private boolean mRequestDone = false;
	private boolean mHaveShowBanner = false;
	private RelativeLayout mFinalLayout = null;
	private Drawable mDrawable = null;
	private AdView mAdView = null;
	private ImageButton mCloseBtn = null;
	/**
	 * Set by showBannerAd and cleared by closeBannerAd; the review countdown shows the banner
	 * again only while it is true.
	 */
	private boolean mCanShow = false;
	private final static int GOOGLE_ADMOB_BANNER_WIDTH_MAX = 320;
	JoyBannerAdPosition mPosition =  JoyBannerAdPosition.POS_LEFT_TOP;
	private String mBannerType = "start";
	int mScreenWidth = 0;
	int mScreenHeight = 0;
	/**
	 * Size level passed to GetPicFromFile for the close image; the two shifts become margins
	 * chosen by position in initUi.
	 */
	private int mAdmobCloseSizeLevel = 2;
	private int mHShift = 0;
	private int mVShift = 0;
	
	@Override
	public void intiBannerAd(Activity act, JoyBannerAdPosition pos,
			String bannerpoint) {
		
		try
		{
			// Rebuilds only when the slot name or position changes, or nothing is built (first call,
			// or after a release); a repeat call with the same arguments does nothing.
			if (!bannerpoint.trim().equals(mBannerType)
					|| !pos.equals(mPosition)
					|| !mInitComplete) {
					
					// Tears down any earlier layout, timer and AdView before new ones replace the
					// fields; with no AdView it does nothing.
					releaseBannerAd();
					
					mActivity = act;
					mPosition = pos;
					mBannerType = bannerpoint;
					
					DisplayMetrics metrics = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					mScreenWidth = metrics.widthPixels;
					mScreenHeight = metrics.heightPixels;
					
					// A per-slot id from JoyAdPriorityPref wins over JoyAdProperty, and the same
					// source is then used for every later setting key.
					String _admobid = JoyAdPriorityPref.getId(bannerpoint);
					if(_admobid == null||_admobid.equals("")){
						mAdmobId = JoyAdProperty.get(bannerpoint);
					}
					else {
						mAdmobId = _admobid;
					}
					
					// With no id, the settings keep their current values, but the close button and
					// AdView below are still built.
					if(mAdmobId == null || mAdmobId.trim().equals(""))
					{
						
					}
					else{
						String admobInterval = "";
						int tmpInt = 0;
						
						if(_admobid == null||_admobid.equals("")){
							admobInterval = JoyAdProperty.get("admob_interval");
						}
						else {
							admobInterval = JoyAdPriorityPref.getId("admob_interval");
						}
						if(admobInterval != null && !admobInterval.trim().equals(""))
						{
							// A non-numeric value throws here; the catch then skips initUi, so
							// mInitComplete stays false. For example, 60000 is ignored against the
							// 300000 default, while 600000 replaces it.
							tmpInt = Integer.parseInt(admobInterval);
							
							if(tmpInt > 0)
							{
								if(tmpInt > mIntervalTime)
									mIntervalTime = tmpInt;
							}
						}
						
						String admobReview = "";
						tmpInt = 0;
						
						if(_admobid == null||_admobid.equals("")){
							admobReview = JoyAdProperty.get("admob_Review");
						}
						else {
							admobReview = JoyAdPriorityPref.getId("admob_Review");
						}
						if(admobReview != null && !admobReview.trim().equals(""))
						{
							tmpInt = Integer.parseInt(admobReview);
							
							if(tmpInt > 0)
							{
								if(tmpInt > mReviewTime)
									mReviewTime = tmpInt;
							}
						}
						
						String admobCloseSize = "";
						
						if(_admobid == null||_admobid.equals("")){
							admobCloseSize = JoyAdProperty.get("admob_close_sizelevel");
						}
						else {
							admobCloseSize = JoyAdPriorityPref.getId("admob_close_sizelevel");
						}
						if(admobCloseSize != null && !admobCloseSize.trim().equals(""))
						{
							// Size level and shifts are taken as given, with no range check, so a
							// negative shift becomes a negative margin.
							mAdmobCloseSizeLevel = Integer.parseInt(admobCloseSize);
						}
						
						String admobCloseHShift = "";
						
						if(_admobid == null||_admobid.equals("")){
							admobCloseHShift = JoyAdProperty.get("admob_close_hShift");
						}
						else {
							admobCloseHShift = JoyAdPriorityPref.getId("admob_close_hShift");
						}
						
						if(admobCloseHShift != null && !admobCloseHShift.trim().equals(""))
						{
							mHShift = Integer.parseInt(admobCloseHShift);
						}
						
						String admobCloseVShift = "";
						
						if(_admobid == null||_admobid.equals("")){
							admobCloseVShift = JoyAdProperty.get("admob_close_vShift");
						}
						else {
							admobCloseVShift = JoyAdPriorityPref.getId("admob_close_vShift");
						}
						
						if(admobCloseVShift != null && !admobCloseVShift.trim().equals(""))
						{
							mVShift = Integer.parseInt(admobCloseVShift);
						}
					}
					
					// Must exist before initUi, which sizes the button from the drawable's
					// intrinsic width and height.
					mDrawable = JoyAdUtils.GetPicFromFile(mActivity, "close.png",mAdmobCloseSizeLevel);
					mCloseBtn = new ImageButton(mActivity);
					mCloseBtn.setBackgroundDrawable(mDrawable);
					mCloseBtn.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// mCanShow is left true, so the countdown started next brings the
							// banner back after mReviewTime.
							setShow(false);
							StartReviewTimer();
						}
						
					});
					
					mCloseBtn.setVisibility(View.GONE);
					initUi();
					
			}
		}
		catch(Exception e)
		{
			// Any failure leaves mInitComplete false, so showBannerAd ignores calls and the next
			// init call rebuilds.
			e.printStackTrace();
		}
		
	}

	// Returns true unless the random roll falls within the configured close probability
	public boolean admobIfClose(String admobIfClose){
        // randn is uniform in 1..100. With "30", rolls 31..100 return true (70 in 100) and 1..30
        // return false; null or blank always returns true.
        int randn = (int) (Math.random() * 100) + 1;
        Log.e(TAG, "admobIfClose probability = "+admobIfClose);
        Log.e(TAG, "randn probability = "+randn);
        if (admobIfClose==null
                ||admobIfClose.trim().equals("")
                ||Integer.parseInt(admobIfClose) < randn){
                return true;
        }
        return false;
	}
	@Override
	public void showBannerAd() {
		Log.e(TAG, "start show banner");
		// Before init completes the request is dropped, not deferred; deferral only covers waiting
		// for the first ad.
		if(mInitComplete)
		{
			Log.e(TAG, "real show banner");
			mCanShow = true;
			setShow(true);
		}
	}
	
	/**
	 * Same as setShow(true) but leaves mCanShow unchanged.
	 */
	public void RealShow()
	{
		setShow(true);
	}

	@Override
	public void releaseBannerAd() {
		try{
			if(mAdView != null)
			{
				setShow(false);
				// The next intiBannerAd rebuilds even with unchanged arguments, and its new AdView
				// has no ad yet.
				mInitComplete = false;
				mRequestDone = false;
				// Stops the periodic requests before the AdView they load into is destroyed.
				timer.cancel();
				mFinalLayout.removeAllViews();
				mAdView.removeAllViewsInLayout();
				mAdView.destroy();
				((android.view.ViewGroup) mFinalLayout.getParent()).removeView(mFinalLayout);
			}
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * mbShow is updated at once, while the view changes run later on the UI thread, so it can lead
	 * the visible state.
	 */
	public synchronized void setShow(boolean ishow) {
		if (ishow) {			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override   
				public void run() {
					if(mAdView != null)
					{
						// Without a loaded ad the show is only recorded, so an empty frame is
						// never made visible.
						if(mRequestDone)
						{
							Log.e(TAG, "show banner show banner");
							mFinalLayout.setVisibility(View.VISIBLE);
							mCloseBtn.setVisibility(View.VISIBLE);
							Log.e(TAG, "show banner show banner end");
						}
						else
						{
							mHaveShowBanner = true;
						}
					}
				}
			});
		} else {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override   
				public void run() {
					if(mAdView != null)
					{
						// A hide also cancels a show still waiting for an ad.
						mHaveShowBanner = false;
						mFinalLayout.setVisibility(View.GONE);
						mCloseBtn.setVisibility(View.GONE);
					}
				}
			});
		}
		mbShow = ishow;
	}

	private void initUi()
	{
				// Close button sits in the banner's top-right corner at the drawable's pixel size.
				RelativeLayout.LayoutParams rlBtnCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);			
				rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  
				rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
				rlBtnCloseParams.width = mDrawable.getIntrinsicWidth();
				rlBtnCloseParams.height = mDrawable.getIntrinsicHeight();
				
				mAdView = new AdView(mActivity, AdSize.BANNER, mAdmobId);
							
				mAdView.setAdListener(new AdListener() 
				{
				    
					@Override
					public void onReceiveAd(Ad arg0) {
						Log.e(TAG, "request success");
						// Runs for every loaded ad, including timer refreshes; the deferred show
						// below happens at most once per pending request.
						mRequestDone = true;
						
						if(mHaveShowBanner)
						{
							// Goes through showBannerAd, so a deferred show also sets mCanShow.
							showBannerAd();
							mCloseBtn.setVisibility(View.VISIBLE);
							mHaveShowBanner = false;
						}
					}

					@Override
					public void onDismissScreen(Ad arg0) {
						
					}

					@Override
					public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
						
					}

					@Override
					public void onLeaveApplication(Ad arg0) {
						
					}

					@Override
					public void onPresentScreen(Ad arg0) {
						
					}

					
				});
				// Uses the shorter screen side so the width is the same in either orientation;
				// 1920x1080 gives 1080.
				int tmpBannerWidth = 0;
				if(mScreenWidth > mScreenHeight)
				{
					tmpBannerWidth = mScreenHeight;
				}
				else
				{
					tmpBannerWidth = mScreenWidth;
				}
			    
				// Sides of 640..720 px snap to 640; sides above 720 take the banner's 320 dp in
				// pixels. For example 1080 at density 3 gives 960 and 700 gives 640.
				if (tmpBannerWidth >= 640 && tmpBannerWidth <= 720) {
					tmpBannerWidth = 640;
				}
				
				if (tmpBannerWidth > 720) {
					tmpBannerWidth = (int) (GOOGLE_ADMOB_BANNER_WIDTH_MAX * mActivity.getResources().getDisplayMetrics().density);
				}
			    
				// The AdView and the outer layout get the same width; the outer params carry the
				// gravity and margins used by the Activity's content frame.
				android.widget.FrameLayout.LayoutParams tmpLayoutParam = new android.widget.FrameLayout.LayoutParams(tmpBannerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				android.widget.FrameLayout.LayoutParams finalLayoutParam = new android.widget.FrameLayout.LayoutParams(tmpBannerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				Log.e(TAG, "tmpBannerWidth "+tmpBannerWidth);
				Log.e(TAG, "mScreenWidth "+mScreenWidth);
				Log.e(TAG, "mScreenHeight "+mScreenHeight);
				
				// Horizontal shift goes to the margin on the anchored side and vertical shift to
				// top or bottom; centered positions use the left and top margins as offsets.
				switch (mPosition) {
				case POS_LEFT_TOP:
					finalLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
					finalLayoutParam.leftMargin = mHShift;
					finalLayoutParam.topMargin = mVShift;
					break;
				case POS_MID_TOP:
					finalLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					finalLayoutParam.leftMargin = mHShift;
					finalLayoutParam.topMargin = mVShift;
					break;
				case POS_RIGHT_TOP:
					finalLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
					finalLayoutParam.rightMargin = mHShift;
					finalLayoutParam.topMargin = mVShift;
					break;
				case POS_LEFT_MID:
					finalLayoutParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					finalLayoutParam.leftMargin = mHShift;
					finalLayoutParam.topMargin = mVShift;
					break;
				case POS_MID_MID:
					finalLayoutParam.gravity = Gravity.CENTER;
					finalLayoutParam.leftMargin = mHShift;
					finalLayoutParam.topMargin = mVShift;
					break;
				case POS_MID_RIGHT:
					finalLayoutParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					finalLayoutParam.rightMargin = mHShift;
					finalLayoutParam.topMargin = mVShift;
					break;
				case POS_LEFT_BOTTOM:
					finalLayoutParam.gravity = Gravity.LEFT | Gravity.BOTTOM;
					finalLayoutParam.leftMargin = mHShift;
					finalLayoutParam.bottomMargin = mVShift;
					break;
				case POS_MID_BOTTOM:
					finalLayoutParam.gravity = Gravity.CENTER_HORIZONTAL
							| Gravity.BOTTOM;
					finalLayoutParam.leftMargin = mHShift;
					finalLayoutParam.bottomMargin = mVShift;
					break;
				case POS_RIGHT_BOTTOM:
					finalLayoutParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
					finalLayoutParam.rightMargin = mHShift;
					finalLayoutParam.bottomMargin = mVShift;
					break;

				default:
					finalLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
					finalLayoutParam.rightMargin = mHShift;
					finalLayoutParam.bottomMargin = mVShift;
					break;
				}
				mFinalLayout = new RelativeLayout(mActivity);
				mFinalLayout.removeAllViewsInLayout();
				mFinalLayout.addView(mAdView,tmpLayoutParam);
				mFinalLayout.addView(mCloseBtn,rlBtnCloseParams);
				Log.e(TAG, mActivity.toString());
				mActivity.addContentView(mFinalLayout, finalLayoutParam);
		// Set before the timer starts, so showBannerAd is accepted from here on even though no ad
		// has loaded.
		mInitComplete = true;
		timer = new Timer();
		// First request after 1 s, then every mIntervalTime ms; with the default, every 5 minutes.
		timer.schedule(new RequestTimerTask(), 1000, mIntervalTime);
		
		// Stays hidden until an ad has loaded and a show has been requested.
		mFinalLayout.setVisibility(View.GONE);
		

		Log.e(TAG, "init end");
	}
	
	public void StartReviewTimer()
	{
		// Ticks every second but does nothing until the end; each close click starts its own
		// countdown and earlier ones keep running.
		CountDownTimer countDownTimer = new CountDownTimer(mReviewTime, 1000)
		{

			@Override
			public void onFinish() {
				// A closeBannerAd call during the countdown clears this flag, so the banner stays
				// hidden.
				if(mCanShow){
					setShow(true);
					RealShow();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				
			}
		};
		
		countDownTimer.start();		
	}
	
	private void request()
	{
		// Timer tasks run on the Timer's own thread, so loadAd is posted to the UI thread.
		if (mAdView != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.e(TAG, "request");
					AdRequest adRequest = new AdRequest();
					mAdView.loadAd(adRequest);
				}
			});
		}
	}

	/**
	 * One run per timer period, each posting a single ad request.
	 */
	public class RequestTimerTask extends TimerTask
	{
		@Override
		public void run() {
			request();
		}
		
	}

	@Override
	public void closeBannerAd() {
		// Only showBannerAd sets the flag again, so pending countdowns cannot bring the banner
		// back.
		mCanShow = false;
		setShow(false);
	}
}
