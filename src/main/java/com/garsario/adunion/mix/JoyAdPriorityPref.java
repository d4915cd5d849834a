/*
 * Fetches ad configuration from a remote server and caches it in four private SharedPreferences
 * files: interstitial display data, banner display data, init data and ids. loadAdPriority stores
 * the Context in mContext and triggers loadFromSrv. loadFromSrv builds a query from device details
 * (genLocalInfo and the get* helpers), calls JoyAdHttp.get, splits the JSON reply into sections
 * and writes each one through saveData. The getters then read values back from those files, so
 * loadAdPriority must run first; until then they log and return null or "null". getString is
 * separate: it fetches fresh data and reads a single init value without saving anything.
 */
package com.garsario.adunion.mix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 配置文件操作类
 * 
 */
public class JoyAdPriorityPref {

	private static final String LASTE_UPDATE_TIME = "last_update";
	private static final String TAG = "JoyAdPriorityProperty";
	/**
	 * Because this is 0, the age check in loadAdPriority holds whenever the clock has not moved
	 * backwards, so every later call fetches again.
	 */
	private static final long INVALID_TIME = 0L;
	private static final String PREFE_FILE = "JoyAdUnion.cfg";
	private static final String ID_PREFE_FILE = "JoyAdUnionId.cfg";
	private static final String BATYPE_PREFE_FILE = "JoyBannerAdType.cfg";
	private static final String INIT_PREFE_FILE = "JoyAdUnionInit.cfg";
	/**
	 * Holds the last "initdata" object fetched by getString; it is only written here.
	 */
	private static JSONObject haveSupportJsonObject = null;
	/**
	 * Set on each fetch, either from the JoyAdProperty setting or from the default address of the
	 * calling method.
	 */
	private static String PRIORITY_URL = null;

	/**
	 * Shared by every helper and getter; set only in loadAdPriority, so anything called before it
	 * sees null.
	 */
	private static Context mContext = null;

	/**
	 * 同步配置文件
	 * 
	 * @param context
	 *            上下文对象
	 * @param type
	 *            广告类型(插屏或banner)
	 * @return 本地已有更新时间返回 true, 首次加载返回 false
	 */
	public static boolean loadAdPriority(Context context, String type) {

		String shutAd = "ad";
		String barAd = "bannerad";
		String conf = null;
		// Any type other than "ad" or "bannerad" leaves conf null.
		if (type.trim().equals(shutAd)) {
			conf = PREFE_FILE;
		}
		if (type.trim().equals(barAd)) {
			conf = BATYPE_PREFE_FILE;
		}

		SharedPreferences tempPref = context.getSharedPreferences(conf,
				Context.MODE_PRIVATE);
		// A default of -1 means no stored time, which is treated as a first load below.
		long localTime = tempPref.getLong(LASTE_UPDATE_TIME, -1);

		long now = System.currentTimeMillis();

		mContext = context;

		if (localTime <= 0) {
			// The timestamp is written before fetching, so a failed first fetch still makes the
			// next call return true.
			tempPref.edit().putLong(LASTE_UPDATE_TIME, now).commit();
			loadFromSrv(conf);
			return false;
		} else {
			if (now - localTime >= INVALID_TIME) {
				loadFromSrv(conf);
				Log.e(TAG, "LoadAdPriority data from srv!");
			}
			return true;
		}
	}

	/**
	 * 从服务器上接收广告配置参数
	 */
	private static void loadFromSrv(String site) {
		// 获取本地设备信息
		List<NameValuePair> infoList = genLocalInfo();
		// 获取服务器地址
		String urlStr = JoyAdProperty.get("PRIORITY_URL").trim();

		if (urlStr == null || urlStr.equals("")) {
			PRIORITY_URL = "https://data.priority-server.example/androidplus/?c=adratio&a=getdata";
		} else {
			PRIORITY_URL = urlStr;
		}

		String priorStr = JoyAdHttp.get(PRIORITY_URL, infoList);
		Log.i(TAG, "Receive Json : " + priorStr);
		// A blank reply writes nothing, so whatever is already stored stays in place.
		if (priorStr == null || priorStr.trim().equals("")) {
			Log.e(TAG, "Get str from server failed !");
		} else {
			if (mContext == null) {
				Log.e(TAG, "Please LoadAdPriority first!");
			} else {
				try {
					// A reply without ":" cannot hold a JSON object, so it clears the init, id and
					// display files in the else branch.
					if (priorStr.contains(":")) {
						JSONObject json = new JSONObject(priorStr);

						if (json.optJSONObject("initdata") != null) {
							JSONObject json2 = json.getJSONObject("initdata");
							saveData(json2, INIT_PREFE_FILE);
							Log.e(TAG, "INITDATA NOT null");
						} else {
							saveData(null, INIT_PREFE_FILE);
							Log.e(TAG, "INITADTA is null");
						}
						// 插屏和banner数据处理
						if (json.optJSONObject("showdata") != null) {
							JSONObject json2 = json.getJSONObject("showdata");
							saveData(json2, site);
							Log.e(TAG, "showdata NOT null");
						} else {
							saveData(null, site);
							Log.e(TAG, "showdata is null");
						}

						// Unlike the other two sections, a missing "iddata" leaves the id file
						// untouched rather than clearing it.
						if (json.optJSONObject("iddata") != null) {
							JSONObject json2 = json.getJSONObject("iddata");
							saveData(json2, ID_PREFE_FILE);
							Log.e(TAG, "id NOT null");
						}
					}

					else {
						saveData(null, ID_PREFE_FILE);
						saveData(null, INIT_PREFE_FILE);
						saveData(null, site);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 数据保存函数
	 * 
	 */
	private static void saveData(JSONObject json, String preferFile) {
		try {
			SharedPreferences tempPref = mContext.getSharedPreferences(
					preferFile, Context.MODE_PRIVATE);
			if (tempPref != null) {
				long now = System.currentTimeMillis();
				tempPref.edit().clear().commit();
				tempPref.edit().putLong(LASTE_UPDATE_TIME, now).commit();

				String _tmpAd;

				Iterator<?> iter = json.keys();
				while (iter.hasNext()) {
					_tmpAd = (String) iter.next();
					String _tmpPriorityString = json.getString(_tmpAd);

					if (_tmpPriorityString == null
							|| _tmpPriorityString.trim().equals("")) {
						continue;
					}

					tempPref.edit().putString(_tmpAd, _tmpPriorityString)
							.commit();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Country and language are always sent. The device fields are added only once mContext is set.
	 * An exception stops adding pairs, but the ones already collected are still returned.
	 */
	private static List<NameValuePair> genLocalInfo() {
		List<NameValuePair> retPair = new ArrayList<NameValuePair>();

		try {
			retPair.add(new BasicNameValuePair("country", Locale.getDefault()
					.getCountry()));
			retPair.add(new BasicNameValuePair("language", Locale.getDefault()
					.getLanguage()));

			if (mContext != null) {
				retPair.add(new BasicNameValuePair("imei", getImei()));
				retPair.add(new BasicNameValuePair("imsi", getImsi()));
				retPair.add(new BasicNameValuePair("os", "android"));
				retPair.add(new BasicNameValuePair("packname", getPackname()));
				retPair.add(new BasicNameValuePair("android_id", getAndroidId()));
				retPair.add(new BasicNameValuePair("screen_size",
						getScreenSize()));
				retPair.add(new BasicNameValuePair("os_version", Build.VERSION.SDK_INT
						+ ""));
				retPair.add(new BasicNameValuePair("carrier", getCarrier()));
				retPair.add(new BasicNameValuePair("game_id", getGameId()));
			} else {
				Log.e(TAG, "Context null.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retPair;
	}

	private static String getImei() {
		// This is the literal text "null". It is kept only when there is no context or no
		// telephony service; otherwise the value is whatever getDeviceId returns.
		String retImei = "null";

		if (mContext != null) {
			TelephonyManager telMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telMgr != null) {
				retImei = telMgr.getDeviceId();
			}
		} else {
			Log.e(TAG, "Failed to get imei  , did you forgot to init context?");
		}

		return retImei;
	}

	private static String getImsi() {
		String retImsi = "null";

		if (mContext != null) {
			TelephonyManager telMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telMgr != null) {
				// A missing or blank subscriber id keeps the "null" text.
				if (telMgr.getSubscriberId() != null
						&& !telMgr.getSubscriberId().trim().equals("")) {
					retImsi = telMgr.getSubscriberId();
				}

			}
		} else {
			Log.e(TAG, "Failed to get imsi, did you forgot to init context?");
		}

		return retImsi;
	}

	public static String getPackname() {
		String retPackString = "null";

		if (mContext != null) {
			retPackString = mContext.getPackageName();
		} else {
			Log.e(TAG,
					"Failed to get package name , did you forgot to init context?");
		}
		return retPackString;
	}

	private static String getAndroidId() {
		String retIdString = "null";
		if (mContext != null) {
			retIdString = android.provider.Settings.Secure.getString(
					mContext.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} else {
			Log.e(TAG,
					"Failed to get android id , did you forgot to init context?");
		}
		return retIdString;
	}

	private static String getScreenSize() {
		String screenSize = "null";

		if (mContext != null) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			WindowManager window = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			window.getDefaultDisplay().getMetrics(outMetrics);
			// Formatted as width*height in pixels, for example 1080*1920.
			screenSize = outMetrics.widthPixels + "*" + outMetrics.heightPixels;
		} else {
			Log.e(TAG,
					"Failed to get screen size, did you forgot to init context?");
		}

		return screenSize;
	}

	public static String get(String key) {
		return getData(key, PREFE_FILE);
	}

	public static String getInitData(String key) {
		return getData(key, INIT_PREFE_FILE);
	}

	public static String getId(String key) {
		return getData(key, ID_PREFE_FILE);
	}

	public static String getBannerType(String key) {
		return getData(key, BATYPE_PREFE_FILE);
	}

	/**
	 * Returns null when loadAdPriority has not set a context, and "" when the key is missing from
	 * the file.
	 */
	public static String getData(String key, String preferFile) {

		String retStr = null;

		if (mContext == null) {
			Log.e(TAG, "Please LoadAdPriority first!");
		} else {
			SharedPreferences tempPref = mContext.getSharedPreferences(
					preferFile, Context.MODE_PRIVATE);
			if (tempPref != null) {
				retStr = tempPref.getString(key, "");
			}
		}

		return retStr;
	}

	/**
	 * Fetches again on every call instead of reading the cached files. It returns the key's value
	 * from the reply's "initdata" object, or null if the reply is blank, is not an object or lacks
	 * the key. The default address differs from the one in loadFromSrv.
	 */
	public static String getString(String key) {

		String hString = null;

		// 获取本地设备信息
		List<NameValuePair> infoList = genLocalInfo();
		// 获取服务器地址
		String urlStr = JoyAdProperty.get("PRIORITY_URL").trim();

		if (urlStr == null || urlStr.equals("")) {
			PRIORITY_URL = "https://config.priority-server.example/adupdate";
		} else {
			PRIORITY_URL = urlStr;
		}

		String priorStr = JoyAdHttp.get(PRIORITY_URL, infoList);
			if (priorStr == null || priorStr.trim().equals("")) {
				Log.e(TAG, "Get str from server failed !");
			} else {
				try {
					if (priorStr.contains(":")) {
						JSONObject json = new JSONObject(priorStr);
						if (json.optJSONObject("initdata") != null) {
							JSONObject json2 = json.getJSONObject("initdata");
							haveSupportJsonObject = json2;
							if (haveSupportJsonObject.has(key)) {
								hString = haveSupportJsonObject
										.getString(key);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		
		return hString;
	}

	public static String getCarrier() {

		String retCarrierString = "null";

		if (mContext != null) {
			TelephonyManager manager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				int s = manager.getSimState();
				// The operator name is read only when the SIM is ready; otherwise the result stays
				// "null".
				if (s == TelephonyManager.SIM_STATE_READY) {
					retCarrierString = manager.getSimOperatorName();
				}
			}
		} else {
			Log.e(TAG,
					"Failed to get Carrier , did you forgot to init context?");
		}

		return retCarrierString;
	}

	/**
	 * Reads the "gameId" property from the assets file cha.pro. A missing file or missing key ends
	 * in the catch, and a blank value is also turned into "null".
	 */
	public static String getGameId() {

		String hGameIdString = "null";

		try {
			// 获取assets资源属性文件中成员数据
			InputStream is = mContext.getAssets().open("cha.pro");
			Properties properties = new Properties();
			// 加载输入流
			properties.load(is);
			is.close();
			// 根据字段名获取相应的值
			hGameIdString = properties.getProperty("gameId").trim();

			if (hGameIdString == null || hGameIdString.equals("")) {
				hGameIdString = "null";
			}
		} catch (Exception e) {
			e.printStackTrace();
			hGameIdString = "null";
		}

		return hGameIdString;
	}

}
