/*
 * Holds a single shared registry of ad adapters, keyed by the toString of their JoyAdType, and
 * picks one for each ad point. getSupport looks up the ad point's priority string, first in the
 * cached server data from JoyAdPriorityPref and then in JoyAdProperty. From that string it builds
 * a JoyAdRation and caches it per ad point, so later calls reuse it. When no usable adapter name
 * results, getFirst supplies a fallback. resumeAd and releaseAd forward the lifecycle call to
 * every registered adapter.
 */
package com.garsario.adunion.mix;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.ads.JoyAdAdapter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JoyAdSupportContainter {

	private static final String TAG = "JoyAdSupportContainter";

	private static JoyAdSupportContainter mInstance = null;

	private HashMap<String, JoyAdAdapter> mSupportAdType = null;

	//主要用于banner界面管理是否显示了 banner
	private Boolean mHaveBar = false;
	
	public void setHaveShowBar(Boolean bol){
		mHaveBar = bol;
	}
	
	public Boolean getHaveShowBar(){
		return mHaveBar;
	}
	
	private JoyAdSupportContainter() {
		mSupportAdType = new HashMap<String, JoyAdAdapter>();
		mSupportAdType.clear();
	}

	public static JoyAdSupportContainter getInstance() {

		if (mInstance == null) {
			mInstance = new JoyAdSupportContainter();
		}

		return mInstance;
	}

	/**
	 * Built lazily by getSupport and never cleared, so a priority string is parsed only once per
	 * ad point.
	 */
	private HashMap<String, JoyAdRation> mPriorityData = new HashMap<String, JoyAdRation>();

	public void addSupport(JoyAdAdapter.JoyAdType type, JoyAdAdapter ad) {
		if (mSupportAdType != null) {
			// The key is type.toString(), so names in the priority strings must match that text
			// exactly to be found.
			mSupportAdType.put(type.toString(), ad);
		}
	}

	public JoyAdAdapter getSupport(String adpoint) {

		JoyAdAdapter retAd = null;
		String priStr = null;
		Log.e(TAG,"adpoint"+adpoint);
		try {

			if (adpoint == null || adpoint.trim().equals("")) {
				return getFirst();
			}

			if (mPriorityData.containsKey(adpoint)) {
				JoyAdRation ration = mPriorityData.get(adpoint);
				String tempAdString = ration.getAd();

				Log.e(TAG, "temnad" + tempAdString);
				if (tempAdString == null || tempAdString.trim().equals("")) {
					return getFirst();
				} else {
					retAd = getAd(tempAdString);

					if (retAd == null) {
						retAd = getFirst();
					}
				}
			} else {
				priStr = JoyAdPriorityPref.get(adpoint);
				if (priStr == null || priStr.trim().equals("")) {
					priStr = JoyAdProperty.get(adpoint);
				}

				// With no configuration, a ration built from an empty name is cached, so later
				// calls take the cached branch above.
				if (priStr == null || priStr.trim().equals("")) {
					retAd = getFirst();
					JoyAdRation ration = new JoyAdRation();
					ration.addAd("", 0);
					mPriorityData.put(adpoint, ration);
				} else {
					JoyAdRation ration = new JoyAdRation();

					// A JSON value maps adapter names to integer weights. Only registered names
					// with a weight above 0 are added. For example {"a":"30","b":"0"} with both
					// registered adds only a, with weight 30, and logs b.
					if (priStr.startsWith("{")) {
						JSONObject tempJson = new JSONObject(priStr);
						Iterator<?> iter = tempJson.keys();
						String _tmpAd;
						while (iter.hasNext()) {
							_tmpAd = (String) iter.next();

							if (mSupportAdType.containsKey(_tmpAd)) {

								String weightStr = tempJson.getString(_tmpAd);
								int weight = Integer.parseInt(weightStr);

								if (weight > 0) {
									ration.addAd(_tmpAd, weight);
								} else {
									Log.e(TAG, "Json data error ! \r\n"
											+ "adtype : " + _tmpAd + " weight : "
											+ weight);
								}
							}
						}
					} else {
						// A plain string is taken as one adapter name, with weight 100.
						ration.addAd(priStr, 100);
					}

					retAd = getAd(ration.getAd());

					if (retAd == null) {
						retAd = getFirst();
					}

					mPriorityData.put(adpoint, ration);
				}
			}

		} catch (Exception e) {
			// Any parse failure, such as a non-numeric weight, lands here before the put, so
			// nothing is cached and the string is parsed again next time.
			retAd = getFirst();
		}

		return retAd;
	}

	/**
	 * The "first" adapter is whichever key the HashMap iterates first, not the first one
	 * registered. Returns null when nothing is registered.
	 */
	private JoyAdAdapter getFirst() {
		JoyAdAdapter retAd = null;

		if (mSupportAdType != null && mSupportAdType.size() > 0) {
			Iterator<?> iter = mSupportAdType.keySet().iterator();
			if (iter.hasNext()) {
				Object key = iter.next();
				retAd = mSupportAdType.get(key);
			}
		}

		return retAd;
	}

	private JoyAdAdapter getAd(String name) {
		JoyAdAdapter retAd = null;
		if (name != null && !name.trim().equals("")) {
			if (mSupportAdType.containsKey(name)) {
				retAd = mSupportAdType.get(name);
			}
		}

		return retAd;
	}

	/**
	 * 回到前台刷新操作
	 * @param activity
	 */
	public void resumeAd(Activity activity) {

		Object key;
		Iterator<?> iter = mSupportAdType.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			JoyAdAdapter imp = mSupportAdType.get(key);

			if (imp != null) {
				imp.resumeAd(activity);
			}
		}
	}

	public void releaseAd() {
		Object key;

		Iterator<?> iter = mSupportAdType.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			JoyAdAdapter imp = mSupportAdType.get(key);

			if (imp != null) {
				imp.releaseAd();
			}
		}
	}
}
