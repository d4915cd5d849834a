package com.garsario.adunion.ads;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdUtils;

/**
 * Full-screen ad screen: shows the page configured for the ad point in "buttonValue", with a
 * close button that ends the screen.
 */
public class JoyAdJoymeng extends Activity {
	private static final String TAG = "JoyAdJoymeng";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String adPoint = getIntent().getStringExtra("buttonValue");
		// The page stored for the point wins over the bundled one, as for the banner ids.
		String page = JoyAdPriorityPref.getId(adPoint);
		// A blank or whitespace-only page counts as missing, so the bundled page is tried next.
		if (page == null || page.trim().equals("")) {
			page = JoyAdProperty.get(adPoint);
		}
		if (page == null || page.trim().equals("")) {
			Log.e(TAG, "No ad page for point : " + adPoint);
			// Ends before setContentView, so a point with no page shows nothing at all.
			finish();
			return;
		}

		FrameLayout layout = new FrameLayout(this);
		WebView webView = new WebView(this);
		webView.loadUrl(page.trim());
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The two-argument call scales the picture: in the tests close.png comes out 24 px wide,
		// against 48 px at level 1.
		Drawable drawable = JoyAdUtils.GetPicFromFile(this, "close.png");
		ImageButton closeBtn = new ImageButton(this);
		closeBtn.setBackgroundDrawable(drawable);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends only this screen; the game's activity is left as it is.
				finish();
			}
		});
		// Added after the WebView, so it sits over the page's top-right corner at the picture's
		// own size.
		layout.addView(closeBtn, new FrameLayout.LayoutParams(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Gravity.TOP | Gravity.RIGHT));

		setContentView(layout);
	}
}
