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
	private static Context mContext = null;

	public static void setReadContext(Context context) {
		mContext = context;
	}

	/**
	 * @return the setting, or null when it is missing or no context is set
	 */
	public static String get(String key) {
		String retStr = null;

		if (mContext == null) {
			Log.e(TAG, "Please setReadContext first!");
		} else {
			try {
				InputStream is = mContext.getAssets().open(PROPERTY_FILE);
				Properties properties = new Properties();
				properties.load(is);
				is.close();
				retStr = properties.getProperty(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return retStr;
	}
}
