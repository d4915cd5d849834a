/*
 * Checks the ad-mix helpers against configs served by the test server: how loadAdPriority stores
 * and keeps server settings, how JoyAdSupportContainter picks a provider by stored weights,
 * JoyAdRation's weighted random pick, and image loading with scaling in JoyAdUtils.
 */
package com.garsario.adunion;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdRation;
import com.garsario.adunion.mix.JoyAdSupportContainter;
import com.garsario.adunion.mix.JoyAdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoyAdMixTest extends AdTestBase {

	/**
	 * serve turns single quotes into double quotes, so each escaped \' becomes \" and "weighted"
	 * and "unknown" hold JSON text as their string values.
	 */
	static final String CONFIG = "{'initdata':{'switchtime':'15000'},"
			+ "'showdata':{'admob_id_type':'inmobi','weighted':'{\\'joymeng\\':100,\\'none\\':0}',"
			+ "'named':'none','unknown':'{\\'other\\':5}'},"
			+ "'iddata':{'gamestart':'https://ads.example/start.html'}}";

	@Test
	public void loadAdPriorityStoresTheServerAnswerAndKeepsItWhenTheAnswerIsEmpty() throws Exception {
		serve(CONFIG);
		JoyAdProperty.setReadContext(game);
		// The test expects false for an answer holding settings and true for an empty one. After
		// the empty answer the showdata value is kept, while getString no longer finds switchtime.
		assertFalse(JoyAdPriorityPref.loadAdPriority(game, "ad"));
		JoyAdPriorityPref.loadAdPriority(game, "bannerad");
		assertEquals("none", JoyAdPriorityPref.get("named"));
		assertEquals("inmobi", JoyAdPriorityPref.getBannerType("admob_id_type"));
		assertEquals("https://ads.example/start.html", JoyAdPriorityPref.getId("gamestart"));
		assertEquals("15000", JoyAdPriorityPref.getInitData("switchtime"));
		assertEquals("15000", JoyAdPriorityPref.getString("switchtime"));
		assertEquals("1001", JoyAdPriorityPref.getGameId());

		serve(null);
		assertTrue(JoyAdPriorityPref.loadAdPriority(game, "ad"));
		assertEquals("none", JoyAdPriorityPref.get("named"));
		assertNull(JoyAdPriorityPref.getString("switchtime"));
	}

	@Test
	public void getSupportPicksByTheStoredWeightsElseTheFirstAd() throws Exception {
		serve(CONFIG);
		JoyAdProperty.setReadContext(game);
		JoyAdPriorityPref.loadAdPriority(game, "ad");
		JoyAdSupportContainter container = JoyAdSupportContainter.getInstance();
		JoyAdTest.CountingAd joymeng = new JoyAdTest.CountingAd();
		JoyAdTest.CountingAd none = new JoyAdTest.CountingAd();
		container.addSupport(JoyAdType.joymeng, joymeng);
		container.addSupport(JoyAdType.none, none);

		// A weight of 100 against 0 means every draw picks joymeng, so twenty rounds check that
		// none is never drawn.
		for (int i = 0; i < 20; i++) {
			assertSame(joymeng, container.getSupport("weighted"));
			assertSame(none, container.getSupport("named"));
		}
		// An empty key, a value naming only unknown types, and an absent key must all give the
		// same non-null provider.
		Object first = container.getSupport("");
		assertNotNull(first);
		assertSame(first, container.getSupport("unknown"));
		assertSame(first, container.getSupport("unset"));
	}

	@Test
	public void rationPicksEachNameAsOftenAsItsWeight() {
		JoyAdRation ration = new JoyAdRation();
		ration.addAd("rare", 1);
		ration.addAd("never", 0);
		ration.addAd("often", 3);
		int often = 0;
		// The weights 1, 0 and 3 total 4. Roll 0 gives rare, since 0-1<0, and rolls 1 to 3 give
		// often, so about 3000 of 4000 picks are often. The 2800–3200 window allows for random
		// spread, and weight 0 can never push a roll below zero.
		for (int i = 0; i < 4000; i++) {
			String picked = ration.getAd();
			assertNotEquals("never", picked);
			if (picked.equals("often")) {
				often++;
			}
		}
		assertTrue("often: " + often, often > 2800 && often < 3200);

		JoyAdRation unweighted = new JoyAdRation();
		// With nothing added, getAd returns null. With a total weight of 0, it returns the first
		// name, here the empty string.
		assertNull(unweighted.getAd());
		unweighted.addAd("", 0);
		assertEquals("", unweighted.getAd());
	}

	@Test
	public void getPicFromFileScalesAgainstTheLevelAndFallsBackToNull() {
		BitmapDrawable level2 = JoyAdUtils.GetPicFromFile(game, "close.png");
		BitmapDrawable level1 = JoyAdUtils.GetPicFromFile(game, "close.png", 1);
		// The call without a level is expected to give half the width that level 1 gives: 24 px
		// against 48 px.
		assertEquals(24, level2.getBitmap().getWidth());
		assertEquals(48, level1.getBitmap().getWidth());
		assertNull(JoyAdUtils.GetPicFromFile(game, "missing.png"));
	}
}
