package com.garsario.adunion.mix;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the bundled ad settings, assets/JoyAdUnion.pro.
 */
public class JoyAdProperty {
	private static final String TAG = "JoyAdProperty";
	private static final String PROPERTY_FILE = "JoyAdUnion.pro";
	/**
	 * Static, so every caller shares one set of settings.
	 */
	private static Properties mProperties = null;

	/**
	 * Loads the settings from the context's assets; a null context drops them.
	 */
	public static void setReadContext(Context context) {
		// Cleared first, so a failed load leaves nothing loaded rather than the previous settings.
		mProperties = null;
		if (context != null) {
			try {
				InputStream is = context.getAssets().open(PROPERTY_FILE);
				Properties properties = new Properties();
				properties.load(is);
				is.close();
				mProperties = properties;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the setting, or null when it is missing or nothing is loaded
	 */
	public static String get(String key) {
		if (mProperties == null) {
			// Also reached after a null context or a file that failed to load.
			Log.e(TAG, "Please setReadContext first!");
			return null;
		}
		return mProperties.getProperty(key);
	}
}
