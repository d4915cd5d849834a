/*
 * Drives JoyAd and the JoyAd4J2me facade through a game activity against the served config. The
 * tests cover initialization online and offline, opening the store page or the ad screen, and
 * forwarding resume and destroy to providers handed to JoyAdSupportContainter. They also cover a
 * destroy asked for during a show, the support and switch-time answers, and the timing of the
 * banner and the game-start ad.
 */
package com.garsario.adunion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.garsario.adunion.ads.JoyAdAdapter;
import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;
import com.garsario.adunion.ads.JoyAdJoymeng;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdSupportContainter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoyAdTest extends AdTestBase {

	/** A full-screen ad provider as a game hands it in; it counts what the library asks of it. */
	static class CountingAd extends JoyAdAdapter {
		/**
		 * Counts how often the library resumes and releases this provider, so the tests can assert
		 * each call arrived exactly once.
		 */
		int resumed, released;

		@Override
		public void resumeAd(Activity act) {
			resumed++;
		}

		@Override
		public void releaseAd() {
			released++;
		}
	}

	/** A game that tears the ads down as soon as an ad screen starts, while showAd still runs. */
	public static class QuittingGame extends Activity {
		/**
		 * Set after the activity is built, since JoyAd needs that activity for initAd.
		 */
		JoyAd ad;

		@Override
		public void startActivity(Intent intent) {
			super.startActivity(intent);
			// The teardown request thus arrives from inside startActivity, while showAd is still
			// on the call stack.
			ad.destroyAd();
		}
	}

	JoyAd initAd(Activity act) throws Exception {
		JoyAd ad = new JoyAd();
		ad.initAd(act);
		// awaitInit polls mIsInitCompleted up to 100 times, 50 ms apart, and gives up after about
		// 5 s; the offline case depends on this returning with initialization still incomplete.
		awaitInit(ad);
		return ad;
	}

	@Test
	public void initAdLoadsTheAdSettingsOnlineAndNothingOffline() throws Exception {
		serve("{'showdata':{'gamestart':'joymeng'}}");
		JoyAd online = initAd(game);
		assertTrue(online.mIsInitCompleted);
		assertEquals("joymeng", JoyAdPriorityPref.get("gamestart"));

		// goOffline clears the active network info; after that, initialization is expected never
		// to complete.
		goOffline();
		JoyAd offline = initAd(game);
		assertFalse(offline.mIsInitCompleted);
	}

	@Test
	public void showAdOpensTheMarketOrTheAdScreenWithItsPage() throws Exception {
		serve("{'iddata':{'gamestart':'https://ads.example/start.html'}}");
		JoyAd ad = initAd(game);

		// This point is expected to open the app's store page as an ACTION_VIEW intent, not the ad
		// screen.
		ad.showAd("level1_gamedetail");
		Intent market = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.garsario.adunion", market.getDataString());

		ad.showAd("gamestart");
		Intent shown = shadowOf(game).getNextStartedActivity();
		assertEquals(JoyAdJoymeng.class.getName(), shown.getComponent().getClassName());
		assertEquals("gamestart", shown.getStringExtra("buttonValue"));

		// Building the screen from the captured intent runs onCreate, which loads the page served
		// under iddata for "gamestart".
		JoyAdJoymeng screen = Robolectric.buildActivity(JoyAdJoymeng.class, shown).setup().get();
		WebView page = find(screen.getWindow().getDecorView(), WebView.class);
		assertEquals("https://ads.example/start.html", shadowOf(page).getLastLoadedUrl());
		assertFalse(screen.isFinishing());
		find(screen.getWindow().getDecorView(), ImageButton.class).performClick();
		assertTrue(screen.isFinishing());

		// "nopage" has neither a stored nor a bundled page, so onCreate logs and finishes before
		// setting any content.
		Intent unknown = new Intent(game, JoyAdJoymeng.class).putExtra("buttonValue", "nopage");
		assertTrue(Robolectric.buildActivity(JoyAdJoymeng.class, unknown).create().get().isFinishing());
	}

	@Test
	public void resumeAndDestroyReachTheHandedInAdsAndReleaseTheSettings() throws Exception {
		JoyAd ad = initAd(game);
		CountingAd handed = new CountingAd();
		JoyAdSupportContainter.getInstance().addSupport(JoyAdType.joymeng, handed);

		ad.resumeAd(game);
		assertEquals(1, handed.resumed);

		ad.destroyAd();
		assertEquals(1, handed.released);
		// After destroyAd the bundled settings are expected to be dropped, so JoyAdProperty.get
		// finds nothing.
		assertNull(JoyAdProperty.get("PRIORITY_URL"));
	}

	@Test
	public void destroyAskedDuringAShowIsCarriedOutWhenTheShowEnds() throws Exception {
		QuittingGame quitting = Robolectric.buildActivity(QuittingGame.class).setup().get();
		quitting.ad = initAd(quitting);
		CountingAd handed = new CountingAd();
		JoyAdSupportContainter.getInstance().addSupport(JoyAdType.joymeng, handed);

		// A single release means the destroy asked for inside showAd was carried out once the show
		// ended, not skipped.
		quitting.ad.showAd("gamestart");
		assertEquals(1, handed.released);
	}

	@Test
	public void haveSupportAdFollowsTheServerWhileOnline() throws Exception {
		serve("{'initdata':{'joymeng':'false'}}");
		// A served "false" means no support; "true" or an absent key means support.
		assertFalse(initAd(game).haveSupportAd());
		serve("{'initdata':{'joymeng':'true'}}");
		assertTrue(initAd(game).haveSupportAd());
		serve("{'initdata':{}}");
		assertTrue(initAd(game).haveSupportAd());

		serve("{'initdata':{'joymeng':'true'}}");
		JoyAd offline = initAd(game);
		// Going offline after initialization is expected to turn haveSupportAd false, even though
		// the server said "true".
		goOffline();
		assertFalse(offline.haveSupportAd());
	}

	@Test
	public void getSwitchTimeFollowsTheServerWhileOnline() throws Exception {
		serve("{'initdata':{'switchtime':'15000'}}");
		// Expected results: the served value, then -1 when switchtime is absent, then 10000 once
		// offline.
		assertEquals(15000, initAd(game).getSwitchTime());
		serve("{'initdata':{}}");
		assertEquals(-1, initAd(game).getSwitchTime());

		JoyAd offline = initAd(game);
		goOffline();
		assertEquals(10000, offline.getSwitchTime());
	}

	@Test
	public void facadeShowsTheBannerAfter30sAndTheGameStartAdAfter40s() throws Exception {
		JoyAd4J2me facade = JoyAd4J2me.GetInstance();
		facade.SetAdActivity(game);
		// After 1.5 s of real time for the library's threads and 29 s of game time, the banner
		// layout is not yet visible. At 31 s it shows, and at 41 s the game-start ad screen has
		// been started.
		settle(1500, Duration.ofSeconds(29));
		View banner = find(game.getWindow().getDecorView(), com.google.ads.AdView.class);
		View bannerLayout = (View) banner.getParent();
		assertNotEquals(View.VISIBLE, bannerLayout.getVisibility());

		settle(0, Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, bannerLayout.getVisibility());
		assertNull(shadowOf(game).getNextStartedActivity());

		settle(0, Duration.ofSeconds(10));
		assertEquals("gamestart", shadowOf(game).getNextStartedActivity().getStringExtra("buttonValue"));

		facade.CloseBannerAd();
		assertEquals(View.GONE, bannerLayout.getVisibility());
	}

	@Test
	public void facadeMovesItsAdsToARecreatedActivity() throws Exception {
		JoyAd4J2me facade = JoyAd4J2me.GetInstance();
		// The facade is handed a second activity, and the game-start ad and the banner are
		// expected to follow it there.
		facade.SetAdActivity(Robolectric.buildActivity(Activity.class).setup().get());
		facade.SetAdActivity(game);
		facade.ShowAd("gamestart");
		assertEquals("gamestart", shadowOf(game).getNextStartedActivity().getStringExtra("buttonValue"));
		assertNotNull(find(game.getWindow().getDecorView(), com.google.ads.AdView.class));
	}
}
