/*
 * Loads an image and scales it to the screen density. The image is looked up first as a class
 * resource next to JoyAdProperty and then in the activity's assets. Its size is multiplied by the
 * ratio of the display's densityDpi to a reference dpi derived from sizeLevel.
 */
package com.garsario.adunion.mix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * 提供工具函数类
 * 
 */
public class JoyAdUtils {
	
	/**
	 * 处理缩放手机像素问题
	 * 
	 * @param activity
	 *            Activity上下文对象
	 * @param picName
	 *            图片资源名
	 * @return 针对的不同手机分辨率适配和缩放的图片资源
	 */
	public static BitmapDrawable GetPicFromFile(Activity activity,String picName) {

		// A sizeLevel of 2 sets the reference dpi to 160.
		return GetPicFromFile(activity,picName,2);
	}
	
	/**
	 * 处理缩放手机像素问题
	 * 
	 * @param activity
	 *            Activity上下文对象
	 * @param picName
	 *            图片资源名
	 * @param sizeLevel
	 *            尺寸等级 (1 到 7, 基准 dpi 为 sizeLevel * 80)
	 * @return 针对的不同手机分辨率适配和缩放的图片资源
	 */
	public static BitmapDrawable GetPicFromFile(Activity activity,String picName,int sizeLevel) {

		BitmapDrawable drawable = null;
		InputStream is = null;

		try {
			is = JoyAdProperty.class.getResourceAsStream(picName);
		} catch (Exception e) {

		}

		if (is == null) {
			try {
				is = activity.getAssets().open(picName);
			} catch (Exception e) {

			}
		}

		// Out-of-range levels keep 240. For example, level 2 gives 160, so on a 320 dpi screen the
		// scale is 2.0 and a 100x50 image becomes 200x100.
		int designWidth = 240;
		if(sizeLevel>=1 && sizeLevel<=7){
			designWidth = sizeLevel * 80;
		}
		
		
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (is != null) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (Exception e) {

			}
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				// A density lower than the reference shrinks the image.
				float scale = (float) dm.densityDpi / designWidth;	
				
				Matrix matrix = new Matrix();

				matrix.postScale(scale, scale);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true);

			}

			if (bitmap != null) {

				drawable = new BitmapDrawable(bitmap);
				// Setting the target density to the display's own density keeps the drawable from
				// being rescaled a second time when it is drawn.
				drawable.setTargetDensity(dm.densityDpi);
			}
		}

		// Returns null when the image is found in neither place or cannot be decoded.
		return drawable;
	}
}
