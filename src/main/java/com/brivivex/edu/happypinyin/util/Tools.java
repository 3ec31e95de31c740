/*
 * Static helpers for the app: device identity lookups, the last GPS fix, typed reads and writes to
 * one private SharedPreferences file, date labels, screen-relative font sizes, HTTP image
 * fetching, a connectivity check and aspect-preserving bitmap scaling. The preference getters
 * return "", 0 or false for missing keys. The setters commit synchronously and return commit's
 * result. createScaledBitmap uses calculateDstRect to fit the whole source inside the target box,
 * while calculateSrcRect computes the matching crop instead. The only shared state is the three
 * public font base values passed to getFontSize.
 */
package com.brivivex.edu.happypinyin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools
{
	//正文文章字体大小基础值
	public static int FONT_SIZE_BASE_VALUE_CONTENT = 4;
	//列表标题字体大小基础值
	public static int FONT_SIZE_BASE_VALUE_LIST_TITLE = 5;
	//标题字体大小基础值
	public static int FONT_SIZE_BASE_VALUE_TITLE = 6;
	/**
	 * 获取本地MAC地址
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		// Only Error is caught, so a RuntimeException from the Wi-Fi lookup reaches the caller;
		// the returned value is whatever WifiInfo reports.
		String returnMacAddr = "";
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			returnMacAddr = info.getMacAddress();
		} catch (Error e) {
						
		}
		return returnMacAddr;
	}

	/**
	 * 获取本地设备ID
	 * @param context
	 * @return
	 */
	public static String getLocalDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			// Fallback chain: device id, then Wi-Fi MAC, then the current millis as a string, so a
			// non-empty value comes back unless an Error interrupts it.
			if ( (deviceId == null) || (deviceId.trim().length()==0)) {
				deviceId = getLocalMacAddress(context);
				if (	(deviceId == null) || (deviceId.trim().length()==0)) {
					deviceId =	String.valueOf(System.currentTimeMillis());
				}
			}
		} catch (Error e) {
					
		}
		return deviceId;
	}	

	/**
	 * 获取本地用户手机号码
	 * @param context
	 * @return
	 */
	public static String getLocalPhoneNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phonenum;
		phonenum = tm.getLine1Number(); 
		// Null becomes "" so callers can use the result without a null check.
		if (null == phonenum)
			phonenum = "";
		return phonenum;
	}

	/**
	 * 获取当前所在位置
	 * @param context
	 * @return
	 */
     public static double[] getLocalLocation(Context context) {
    	 LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	 Location gpsLocation = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	 // Order is longitude, latitude, speed, altitude; all four stay 0 when there is no
    	 // last-known GPS fix.
    	 double[] result = {0,0,0,0};
    	 if (null != gpsLocation) {
    		 result[0] = gpsLocation.getLongitude(); //经度
    		 result[1] = gpsLocation.getLatitude();  //纬度
    		 result[2] = gpsLocation.getSpeed();     //速度
    		 result[3] = gpsLocation.getAltitude();  //海拔
    	 }
    	 return result;
     }
     
     /**
      * 获取本地关键字数据
      * @param context
      * @param prefName
      * @return
      */
     public static String getLocalPref(Context context, String prefName) {
    	 // Every preference helper uses this same file name with MODE_PRIVATE, so string, int and
    	 // boolean keys share one namespace.
    	 SharedPreferences localPref = context.getSharedPreferences("FeboAppPrefs", Context.MODE_PRIVATE);
    	 return localPref.getString(prefName, "");
     }
     
     /**
      * 设置本地关键字数据
      * @param context
      * @param prefName
      * @param prefValue
      * @return
      */
     public static boolean setLocalPref(Context context, String prefName, String prefValue) {
    	 SharedPreferences localPref = context.getSharedPreferences("FeboAppPrefs", Context.MODE_PRIVATE);
    	 SharedPreferences.Editor localPrefEdit = localPref.edit();
    	 localPrefEdit.putString(prefName, prefValue);
    	 // commit writes synchronously and returns whether the write reached storage.
    	 return localPrefEdit.commit();
     }

     /**
      * 获取int类型的关键字信息
      * @param context
      * @param prefName
      * @return
      */
     public static int getLocalPrefByInt(Context context, String prefName) {
    	 SharedPreferences localPref = context.getSharedPreferences("FeboAppPrefs", Context.MODE_PRIVATE);
    	 return localPref.getInt(prefName, 0);
     }
     
     /**
      * 设置int类型的关键字数据
      * @param context
      * @param prefName
      * @param prefValue
      * @return
      */
     public static boolean setLocalPrefByInt(Context context, String prefName, int prefValue) {
    	 SharedPreferences localPref = context.getSharedPreferences("FeboAppPrefs", Context.MODE_PRIVATE);
    	 SharedPreferences.Editor localPrefEdit = localPref.edit();
    	 localPrefEdit.putInt(prefName, prefValue);
    	 return localPrefEdit.commit();
     } 
     
     /**
      * 获取boolean类型的关键字数据
      * @param context
      * @param prefName
      * @return
      */
     public static boolean getLocalPrefByBool(Context context, String prefName) {
    	 SharedPreferences localPref = context.getSharedPreferences("FeboAppPrefs", Context.MODE_PRIVATE);
    	 return localPref.getBoolean(prefName, false);
     }
     
     /**
      * 设置boolean类型的关键字数据
      * @param context
      * @param prefName
      * @param prefValue
      * @return
      */
     public static boolean setLocalPrefByBool(Context context, String prefName, boolean prefValue) {
    	 SharedPreferences localPref = context.getSharedPreferences("FeboAppPrefs", Context.MODE_PRIVATE);
    	 SharedPreferences.Editor localPrefEdit = localPref.edit();
    	 localPrefEdit.putBoolean(prefName, prefValue);
    	 return localPrefEdit.commit();
     }
     
     /**
      * 获取当前时间
      * @return
      */
     public static String getNowDate()
     {
    	Date currentTime = new Date();
 		// A new formatter is built per call, so no SimpleDateFormat instance is shared across
 		// threads; the default time zone applies.
 		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   // 现在时间
 		String dateString = formatter.format(currentTime);
 		return dateString;
     }
     
     /**
      * Scales the base value by the longer screen side relative to 320 and floors it at 15.
      * Example: base 5 on 480x800 gives 5*800/320 = 12.5, truncated to 12, then raised to 15; base
      * 6 on 1080x1920 gives 36.
      */
     public static int getFontSize(int FontBaseValue,int nWidth,int nHeight)
     {
    	 int newWidth = 0;
    	 if(nWidth>nHeight)
    	 {
    		 newWidth = nWidth;
    	 }
    	 else
    	 {
    		 newWidth = nHeight;
    	 }
    	 int fontSize = (int)((float)FontBaseValue * newWidth / 320);
    	 if(fontSize < 15)
    	 {
    		 fontSize = 15;
    	 }
    	 return fontSize;
     }
     
     /**
      * 根据发表时间设置是否是最新、昨日、XXX-XX-XX形式
      * @param sFlashCreateTime
      * @return
      */
     public static String getDateDescription(String sFlashCreateTime)
     {
    	 String sDateDescription = "";
    	 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");   // 现在时间
    	 String sCurrentTime = formatter.format(new Date());
    	 //检测是否为当前时间（最新）
    	 if(sFlashCreateTime.substring(0,10).equals(sCurrentTime))
    	 {
    		 // Today's date gives the latest label, yesterday's the yesterday label, and anything
    		 // else the date with dashes turned into slashes after a prefix.
    		 sDateDescription = "最新发布";
    	 }
    	 else
    	 {
    		 // Yesterday is derived with Calendar so month and year boundaries roll back
    		 // correctly.
    		 Calendar c = Calendar.getInstance();
    		 c.setTime(new Date());
    		 c.add(java.util.Calendar.DATE,-1);
    		 Date date = c.getTime();
    		 //检测是否为前一天（昨日发布）
    		 if(sFlashCreateTime.substring(0,10).equals(formatter.format(date)))
    		 {
        		 sDateDescription = "昨日发布";
    		 }
    		 else
    		 {
    			 //设置格式为 发布:XXXX/XX/XX
    			 sDateDescription = "发布:" + sFlashCreateTime.substring(0,10).replace("-", "/");
    		 }
    	 }
    	 return sDateDescription;
     }
     
     public static Bitmap getBitmap(String imageUrl)
     {
         Bitmap mBitmap = null;
         try {
                 // Blocking network call, so it must run off the main thread; failures are logged
                 // and null is returned, as it also is when BitmapFactory cannot decode the
                 // stream.
                 URL url = new URL(imageUrl);
                 HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                 InputStream is = conn.getInputStream();
                 mBitmap = BitmapFactory.decodeStream(is);
                 is.close();
                 conn.disconnect();
         } catch (MalformedURLException e) {
                 e.printStackTrace();
         } catch (IOException e) {
                 e.printStackTrace();
         }
         return mBitmap;

     }

     /**
      * 检查网络链接是否正确
      * @param context
      * @return
      */
     public static boolean getNetworkStatus(Context context) {
		boolean  isConnect=false;
		ConnectivityManager   cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null)
		{
			isConnect = false;
		}
		else
		{
			try {
				// getActiveNetworkInfo returns null when no network is active; the resulting
				// NullPointerException is caught as a RuntimeException and reported as not
				// connected.
				isConnect = cm.getActiveNetworkInfo().isAvailable();
			} catch (RuntimeException e) {
				isConnect = false;
			}
		}
		return isConnect;
     }
	/**
	 * 生成缩放Bitmap
	 */
		public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight) {
		 // The whole source is drawn into dstRect, which keeps its aspect ratio, so the result can
		 // be smaller than dstWidth x dstHeight on one side; FILTER_BITMAP_FLAG smooths the
		 // scaling.
		 Rect srcRect = new Rect(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight());
		  Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight);
		  Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		  Canvas canvas = new Canvas(scaledBitmap);
		  canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		  return scaledBitmap;
	}

	public static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight)
	 {
		  final float srcAspect = (float)srcWidth / (float)srcHeight;
		  final float dstAspect = (float)dstWidth / (float)dstHeight;
		  Rect r;
		  // A relatively wider source is cropped left and right to the target aspect, otherwise
		  // top and bottom. Example: 400x200 into 100x100 gives aspects 2 and 1, width 200, left
		  // 100, rect (100,0,300,200).
		  if (srcAspect > dstAspect) {
			  // crop left and right
			final int srcRectWidth = (int)(srcHeight * dstAspect);
			final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
			r = new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
		  }
		  else {
			// crop top and bottom
			final int srcRectHeight = (int)((float)srcWidth / dstAspect);
			final int srcRectTop = (srcHeight - srcRectHeight) / 2;
			r = new Rect(0, srcRectTop, srcWidth, srcRectTop + srcRectHeight);
		  }
		  return r;
	}

	public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight){
		  final float srcAspect = (float)srcWidth / (float)srcHeight;
		  final float dstAspect = (float)dstWidth / (float)dstHeight;
		  // Fits inside the target: a wider source keeps dstWidth and shrinks the height,
		  // otherwise dstHeight is kept. Example: 400x200 into 100x100 gives 100x50, and 200x400
		  // gives 50x100.
		  if (srcAspect > dstAspect) {
		    final int DstRectHeight = (int)(dstWidth / srcAspect);
		    return new Rect(0,0,dstWidth,DstRectHeight);
		  }
		  else {
			  final int DstRectWidth = (int)(dstHeight * srcAspect);
			  return new Rect(0,0,DstRectWidth,dstHeight);
		  }
	}


}
