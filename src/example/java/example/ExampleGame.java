package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garsario.adunion.JoyAd4J2me;
import com.garsario.adunion.ads.JoyAdJoymeng;

import configserver.ConfigServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's part, under Robolectric as its host: the config server stand-in answers with
 * stubs/config, the game's Activity hands itself to JoyAd4J2me, and 40 s of game time pass.
 * Run: mvn -B -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void play() throws Exception {
		// Serves the files under stubs/config on ConfigServer.PORT; stopped in the finally block
		// so the port is free for the next run even when the test throws.
		ConfigServer server = ConfigServer.start(ConfigServer.PORT, new File("stubs/config"));
		try {
			Activity game = Robolectric.buildActivity(Activity.class).setup().get();
			JoyAd4J2me.GetInstance().SetAdActivity(game);
			// The library's own threads ask the config server and request the first banner ad.
			Thread.sleep(1500);
			// Runs what the main looper holds for the next 40 s of game clock. The banner and the
			// first ad both arrive as tasks posted there.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

			ViewGroup content = game.findViewById(android.R.id.content);
			// Takes the last child of content as the banner, so this relies on the banner layout
			// being added after everything else.
			View banner = content.getChildAt(content.getChildCount() - 1);
			System.out.println("Banner provider: " + seen(banner) + ", " + visibility(banner));

			Intent shown = shadowOf(game).getNextStartedActivity();
			// Robolectric only records the started intent, so the ad screen is built from that
			// intent to read its page.
			JoyAdJoymeng screen = Robolectric.buildActivity(JoyAdJoymeng.class, shown).setup().get();
			ViewGroup screenLayout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			WebView page = (WebView) screenLayout.getChildAt(0);
			System.out.println("Ad screen for \"" + shown.getStringExtra("buttonValue") + "\": "
					+ shown.getComponent().getShortClassName() + " showing " + shadowOf(page).getLastLoadedUrl());

			JoyAd4J2me.GetInstance().CloseBannerAd();
			System.out.println("After CloseBannerAd the banner is " + visibility(banner));
		} finally {
			server.stop();
		}
	}

	/** The word the player reads on a banner. */
	static String seen(View view) {
		// Depth first: gives the first non-empty text found, or "" when there is none.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String word = seen(((ViewGroup) view).getChildAt(i));
			if (!word.isEmpty()) {
				return word;
			}
		}
		return "";
	}

	static String visibility(View view) {
		// INVISIBLE and GONE both count as hidden.
		return view.getVisibility() == View.VISIBLE ? "showing" : "hidden";
	}
}
