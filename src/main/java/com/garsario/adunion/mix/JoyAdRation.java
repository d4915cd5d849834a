package com.garsario.adunion.mix;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Picks an ad name at random, each name as often as its weight.
 */
public class JoyAdRation {
	private LinkedHashMap<String, Integer> mAdWeights = new LinkedHashMap<String, Integer>();
	private int mTotalWeight = 0;
	private Random mRandom = new Random();

	public void addAd(String name, int weight) {
		// A repeated name keeps only its last weight, but the total adds both. For example,
		// ("a",2) then ("a",5) leaves a weight of 5 and a total of 7.
		mAdWeights.put(name, weight);
		mTotalWeight += weight;
	}

	/**
	 * @return a weighted random name; with no weight at all the first name, or null when empty
	 */
	public String getAd() {
		if (mTotalWeight <= 0) {
			// When every weight is 0, the name added first wins.
			return mAdWeights.isEmpty() ? null : mAdWeights.keySet().iterator().next();
		}

		// The roll is in [0, total). With rare 1, never 0 and often 3, the total is 4: a roll of 0
		// gives rare and 1 to 3 give often. A zero weight never takes the roll below 0, so that
		// name is never picked.
		int roll = mRandom.nextInt(mTotalWeight);
		for (Map.Entry<String, Integer> entry : mAdWeights.entrySet()) {
			roll -= entry.getValue();
			if (roll < 0) {
				return entry.getKey();
			}
		}
		return null;
	}
}
