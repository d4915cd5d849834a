/*
 * Checks JoyBannerAd with the two provider view classes and the text banner, picked from the
 * bundled settings or from the served type and id. The tests cover placement gravity and width,
 * when the layout turns visible, and how showing, closing, the close button and rebuilding
 * interact. layoutOf returns the parent of the first provider view of the given class in the
 * window, which is the banner's own layout.
 */
package com.garsario.adunion;

import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class JoyBannerAdTest extends AdTestBase {

	/** The banner's own layout: the provider's view and the close button. */
	View layoutOf(Class<? extends View> provider) {
		// find searches depth-first, so with two banners of one class it returns the first one in
		// view order.
		return (View) find(game.getWindow().getDecorView(), provider).getParent();
	}

	/**
	 * Passing zero game time to settle runs only what is already due on the main looper.
	 */
	static final Duration NOW = Duration.ZERO;

	@Test
	public void admobFromTheBundledSettingsShowsAtItsPositionAndCloses() throws Exception {
		JoyBannerAd banner = new JoyBannerAd();
		banner.initBannerAd(game, JoyBannerAdPosition.POS_MID_BOTTOM);
		View layout = layoutOf(AdView.class);
		// POS_MID_BOTTOM is expected to map to horizontal-centre plus bottom gravity.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);

		// Gives background threads 1.5 s of real time before showBannerAd.
		settle(1500, NOW);
		banner.showBannerAd();
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertEquals("AdMob", find(layout, TextView.class).getText().toString());

		banner.closeBannerAd();
		assertEquals(View.GONE, layout.getVisibility());

		banner.destroyBannerAd();
		// Destroying clears mBanner and empties the layout, and a new initBannerAd must build a
		// fresh AdView.
		assertNull(banner.mBanner);
		assertEquals(0, ((android.view.ViewGroup) layout).getChildCount());
		banner.initBannerAd(game, JoyBannerAdPosition.POS_MID_BOTTOM);
		assertNotNull(find(game.getWindow().getDecorView(), AdView.class));
	}

	@Test
	public void admobShowsOnlyWhenAskedAcrossCloseAndRebuild() throws Exception {
		// The served start_type picks the provider for the point "start", and iddata supplies its
		// unit id.
		serve("{'showdata':{'start_type':'admob'},'iddata':{'start':'start-unit'}}");
		JoyBannerAd banner = new JoyBannerAd();
		banner.initBannerAd(game, JoyBannerAdPosition.POS_LEFT_TOP, "start");
		View first = layoutOf(AdView.class);
		banner.showBannerAd();
		banner.closeBannerAd();
		settle(1500, NOW);
		// Closed right after being shown, the layout must stay gone once the request completes;
		// the rebuilt banner, which is never shown, must stay gone as well.
		assertEquals(View.GONE, first.getVisibility());

		banner.initBannerAd(game, JoyBannerAdPosition.POS_LEFT_TOP);
		View second = layoutOf(AdView.class);
		settle(1500, NOW);
		assertEquals(View.GONE, second.getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void bannersKeepTheirWidthOnAFullHdScreen() throws Exception {
		serve("{'showdata':{'inmobi_id_type':'inmobi'}}");
		new JoyBannerAd().initBannerAd(game, JoyBannerAdPosition.POS_LEFT_TOP);
		new JoyBannerAd().initBannerAd(game, JoyBannerAdPosition.POS_RIGHT_TOP, "inmobi_id");
		assertEquals(960, layoutOf(AdView.class).getLayoutParams().width);
		assertEquals(960, layoutOf(IMAdView.class).getLayoutParams().width);
	}

	@Test
	public void storedInmobiTypeWinsAndShowsOnceItsAdArrives() throws Exception {
		serve("{'showdata':{'admob_id_type':'inmobi'},'iddata':{'admob_id':'inmobi-app'}}");
		JoyBannerAd banner = new JoyBannerAd();
		banner.initBannerAd(game, JoyBannerAdPosition.POS_LEFT_TOP);
		// The stored type for the default point wins, so no AdView is built at all.
		assertNull(find(game.getWindow().getDecorView(), AdView.class));
		View layout = layoutOf(IMAdView.class);

		banner.showBannerAd();
		// showBannerAd keeps the layout gone until the ad arrives; running the posted work then
		// makes it visible.
		assertEquals(View.GONE, layout.getVisibility());
		settle(0, NOW);
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertEquals("InMobi", find(layout, IMAdView.class).getText().toString());

		banner.closeBannerAd();
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void inmobiBannerClosedBeforeItsAdArrivesStaysHidden() throws Exception {
		serve("{'showdata':{'admob_id_type':'inmobi'}}");
		JoyBannerAd banner = new JoyBannerAd();
		banner.initBannerAd(game, JoyBannerAdPosition.POS_LEFT_TOP);
		banner.showBannerAd();
		// Closing before the ad arrives must keep the layout hidden when the ad later comes in.
		banner.closeBannerAd();
		settle(0, NOW);
		assertEquals(View.GONE, layoutOf(IMAdView.class).getVisibility());
	}

	@Test
	public void sprinkleWithTheStoredAppIdShowsAtItsPositionUntilReleased() throws Exception {
		serve("{'showdata':{'promo_type':'sprinkle'},'iddata':{'sprinkle_appid':'sprinkle-app'}}");
		JoyBannerAd banner = new JoyBannerAd();
		// POS_RIGHT_BOTTOM is expected as right plus bottom gravity, set on the text view itself
		// rather than on a wrapping layout.
		banner.initBannerAd(game, JoyBannerAdPosition.POS_RIGHT_BOTTOM, "promo");
		banner.showBannerAd();
		TextView shown = find(game.findViewById(android.R.id.content), TextView.class);
		assertEquals("Sprinkle", shown.getText().toString());
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) shown.getLayoutParams()).gravity);

		banner.mSBanner.releaseBannerAd();
		assertEquals(View.GONE, shown.getVisibility());
	}

	@Test
	public void closeButtonHidesTheBannerUntilTheReviewTimerUnlessClosedMeanwhile() throws Exception {
		JoyBannerAd admob = new JoyBannerAd();
		admob.initBannerAd(game, JoyBannerAdPosition.POS_LEFT_BOTTOM);
		// The first banner is built before this config is served, so it keeps the provider from
		// the bundled settings; only the second one reads the served type.
		serve("{'showdata':{'inmobi_id_type':'inmobi'},'iddata':{'inmobi_id':'inmobi-app'}}");
		JoyBannerAd inmobi = new JoyBannerAd();
		inmobi.initBannerAd(game, JoyBannerAdPosition.POS_RIGHT_TOP, "inmobi_id");
		settle(1500, NOW);

		for (JoyBannerAd banner : new JoyBannerAd[] { admob, inmobi }) {
			View layout = layoutOf(banner == admob ? AdView.class : IMAdView.class);
			banner.showBannerAd();
			// The close button hides the layout, and after 31 s of game time it shows again. If
			// closeBannerAd is called in the meantime, the layout stays gone after the timer.
			find(layout, ImageButton.class).performClick();
			assertEquals(View.GONE, layout.getVisibility());
			settle(0, Duration.ofSeconds(31));
			assertEquals(View.VISIBLE, layout.getVisibility());

			find(layout, ImageButton.class).performClick();
			banner.closeBannerAd();
			settle(0, Duration.ofSeconds(31));
			assertEquals(View.GONE, layout.getVisibility());
		}
	}
}
