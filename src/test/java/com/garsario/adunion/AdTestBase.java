package com.garsario.adunion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import configserver.ConfigServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/** A game's activity and the config server stand-in answering on the port the bundled settings name. */
public abstract class AdTestBase {
	static File data;
	static ConfigServer server;
	Activity game;

	@BeforeClass
	public static void startServer() throws Exception {
		// A fresh directory for each test class; the server answers from it.
		data = Files.createTempDirectory("adconfig").toFile();
		server = ConfigServer.start(ConfigServer.PORT, data);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void openGame() throws Exception {
		// Every test starts with an empty answer, so no test inherits another's config.
		serve(null);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** What the server answers for this app from now on; null: an empty answer. */
	static void serve(String json) throws Exception {
		File config = new File(data, "com.garsario.adunion.json");
		if (json == null) {
			config.delete();
		} else {
			// Every single quote becomes a double quote, values included, so the JSON can be
			// written inside Java strings.
			Files.write(config.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		}
	}

	void goOffline() {
		// No active network is what the library sees as offline.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Lets real background threads work, then runs what they posted to the UI thread and the game clock. */
	static void settle(long realMillis, Duration gameTime) throws InterruptedException {
		// The sleep lets real background threads run; idleFor only moves the looper's clock.
		Thread.sleep(realMillis);
		shadowOf(Looper.getMainLooper()).idleFor(gameTime);
	}

	static void awaitInit(JoyAd ad) throws InterruptedException {
		// Waits at most 100 × 50 ms = 5 s and then returns even if init has not completed, which
		// the offline checks rely on.
		for (int i = 0; i < 100 && !ad.mIsInitCompleted; i++) {
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
