/*
 * Shows an InMobi banner inside a RelativeLayout laid over the activity's content, with a close
 * button at its top-right corner. intiBannerAd picks the ad id and builds the close button, then
 * initUi builds the ad view, sizes it from the shorter screen side, places it by the chosen
 * position, adds it hidden and requests one ad. Before the listener reports a completed request,
 * setShow only remembers the latest request in mHaveShowBanner, and completion replays it. After
 * that, setShow posts visibility changes to the UI thread. The close button hides the banner and
 * reopens it after 30 seconds if showBannerAd was the latest of showBannerAd and closeBannerAd.
 */
package com.garsario.adunion.bannerads;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.garsario.adunion.JoyBannerAdPosition;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdUtils;

public class JoyBannerAdInMobi extends JoyBannerAdAdapter {
	private static final String TAG = "JoyBannerAdInMobi";

	private IMAdView imAdView;

    private RelativeLayout mFinalLayout = null;
	
	private IMAdRequest adRequest;
	
	private String mInmobiId = null;
	private Drawable mDrawable = null;
	private ImageButton mCloseBtn = null;
	private Activity mActivity = null;
    private int mCloseSizeLevel = 2;
	
	JoyBannerAdPosition mPosition = JoyBannerAdPosition.POS_LEFT_TOP;
    private boolean mRequestDone = false;
    private boolean mHaveShowBanner = false;
    private boolean mCanShow = false;
    
    private boolean mLoadTime = false;
    
    int mScreenWidth = 0;
	int mScreenHeight = 0;
	
	/**
	 * The activity is dereferenced at once for screen metrics, so act must be non-null.
	 */
	public void intiBannerAd(final Activity act, JoyBannerAdPosition pos, String bannerpoint) {
		// Once the view is built, further init calls do nothing, so the view and listener are
		// never built twice.
		if(imAdView != null) {
			return;
		}
		
		mActivity = act;
		mPosition = pos;

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
    	// A non-empty id from JoyAdPriorityPref wins; null or "" falls back to JoyAdProperty under
    	// the same bannerpoint key.
    	String _inmobi = JoyAdPriorityPref.getId(bannerpoint);
    	if(_inmobi !=null && !_inmobi.equals("")) {
    		mInmobiId = _inmobi;
    	} else {
    		mInmobiId = JoyAdProperty.get(bannerpoint);
    	}
		// initUi sizes the close button from this drawable, so it must be loaded before initUi
		// runs.
		mDrawable = JoyAdUtils.GetPicFromFile(mActivity, "close.png", mCloseSizeLevel);
		mCloseBtn = new ImageButton(mActivity);
		mCloseBtn.setBackgroundDrawable(mDrawable);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setShow(false);
                StartReviewTimer();
			}
		});

		// The button stays hidden until setShow(true) shows it together with the layout.
		mCloseBtn.setVisibility(View.GONE);
		
		initUi();
	}
	
	private void initUi() {
		RelativeLayout.LayoutParams rlBtnCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlBtnCloseParams.width = mDrawable.getIntrinsicWidth();
		rlBtnCloseParams.height = mDrawable.getIntrinsicHeight();
		
		// 15 is the InMobi ad unit size id
		imAdView = new IMAdView(mActivity, 15, mInmobiId);
        imAdView.setIMAdListener(new IMAdListener() {
			
			@Override
			public void onShowAdScreen(IMAdView arg0) {
				Log.e(TAG, "onShowAdScreen");
			}
			
			@Override
			public void onLeaveApplication(IMAdView arg0) {
				Log.e(TAG, "onLeaveApplication");
			}
			
			@Override
			public void onDismissAdScreen(IMAdView arg0) {
				Log.e(TAG, "onDismissAdScreen");
			}
			
			@Override
			public void onAdRequestFailed(IMAdView arg0, IMAdRequest.ErrorCode arg1) {
				Log.e(TAG, "onAdRequestFailed");
			}
			
			// mRequestDone is set before the replay so that showBannerAd's setShow takes the
			// direct path instead of recording the request again.
			@Override
			public void onAdRequestCompleted(IMAdView arg0) {
				Log.e(TAG, "onAdRequestCompleted");
				mRequestDone = true;
				if(mHaveShowBanner) {
					showBannerAd();
					mHaveShowBanner = false;
				}
			}
		});

        // Using the shorter side gives the same banner width in portrait and landscape, e.g.
        // 1920x1080 and 1080x1920 both start from 1080.
        int tmpBannerWidth = 0;
        if(mScreenWidth > mScreenHeight) {
            tmpBannerWidth  = mScreenHeight;
        } else {
            tmpBannerWidth = mScreenWidth;
        }

        // For example, 680 becomes 640, and 1080 at density 3 falls to the next check and becomes
        // the banner's 320 dp, 960 px; widths below 640 are used unchanged.
        if(tmpBannerWidth >=640 && tmpBannerWidth <=720) {
            tmpBannerWidth = 640;
        }

        if(tmpBannerWidth > 720) {
            tmpBannerWidth = (int) (320 * mActivity.getResources().getDisplayMetrics().density);
        }
		
		// Both params share one width: tmpLayoutParam sizes the ad view inside the RelativeLayout,
		// and finalLayoutParam, with its gravity, places the whole layout in the content frame.
		FrameLayout.LayoutParams tmpLayoutParam = new FrameLayout.LayoutParams(tmpBannerWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams finalLayoutParam = new FrameLayout.LayoutParams(tmpBannerWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (mPosition) {
		case POS_LEFT_TOP:
			// display bunner to top left
			finalLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POS_MID_TOP:
			// display bunner to top center
			finalLayoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		case POS_RIGHT_TOP:
			// display bunner to top right
			finalLayoutParam.gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		case POS_LEFT_MID:
			// display bunner to middle left
			finalLayoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			break;
		case POS_MID_MID:
			// display bunner to middle center
			finalLayoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			break;
		case POS_MID_RIGHT:
			// display bunner to middle right
			finalLayoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			break;
		case POS_LEFT_BOTTOM:
			// display bunner to bottom left
			finalLayoutParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POS_MID_BOTTOM:
			// display bunner to bottom center
			finalLayoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
		case POS_RIGHT_BOTTOM:
			// display bunner to bottom right
			finalLayoutParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;

		default:
			// display bunner to top left
			finalLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;
			break;
		}
		
		mFinalLayout = new RelativeLayout(mActivity);
		mFinalLayout.removeAllViewsInLayout();
		mFinalLayout.addView(imAdView, tmpLayoutParam);
		mFinalLayout.addView(mCloseBtn, rlBtnCloseParams);
		
		// addContentView adds the layout on top of the existing content rather than replacing it.
		mActivity.addContentView(mFinalLayout, finalLayoutParam);
		// mLoadTime limits this instance to a single loadNewAd call.
		if(!mLoadTime) {
			imAdView.loadNewAd();
			mLoadTime = true;
		}
		// The layout stays hidden until a completed request and a show request have both occurred.
		mFinalLayout.setVisibility(View.GONE);
	}

	@Override
	public void showBannerAd() {
		mCanShow = true;
		setShow(true);
	}
	
	/**
	 * A show is posted to the UI thread through runOnUiThread, so callers need not be on the UI
	 * thread.
	 */
	public synchronized void setShow(boolean ishow) {
		if(mRequestDone) {
			if(ishow) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Both branches change the layout and the button together, so they are
						// always shown or hidden as a pair.
						if(imAdView !=null) {
							mFinalLayout.setVisibility(View.VISIBLE);
							mCloseBtn.setVisibility(View.VISIBLE);
						}
					}
				});

			} else {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(imAdView != null) {
							mFinalLayout.setVisibility(View.GONE);
							mCloseBtn.setVisibility(View.GONE);
						}
					}
				});
			}
		} else {
			// Before completion only the latest request is recorded: a show is replayed on
			// completion, a close cancels it.
			mHaveShowBanner = ishow;
		}
	}

	@Override
	public void releaseBannerAd() {
		try {
			if(imAdView != null) {
				setShow(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void closeBannerAd() {
		// Clearing mCanShow also keeps any review timer that is still counting from reopening the
		// banner.
		mCanShow = false;
		setShow(false);
	}

    /**
     * Counts 30000 ms in 1000 ms ticks that do nothing, and reads mCanShow only when it finishes.
     * Each call starts its own timer.
     */
    public void StartReviewTimer(){
        new CountDownTimer(30000, 1000) {
            @Override
            public void onFinish() {
                if(mCanShow){
                    setShow(true);
                }
            }
            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

	
	
}
