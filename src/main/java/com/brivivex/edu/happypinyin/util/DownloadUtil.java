/*
 * Checks whether one specific player package is installed and downloads a replacement APK on a
 * background thread, reporting back through an Android Handler. downLoadFile first picks the URL
 * by SDK level and stores the handler in a static field. It then posts the show-progress message
 * at once and starts a worker thread that writes the APK under /sdcard/feboupdate. The thread then
 * posts either the network-failure code, or the ok code with the File as obj. flashUrl and
 * msgHandler are static and shared by all calls, so a second call replaces the handler that an
 * earlier thread reports to.
 */
package com.brivivex.edu.happypinyin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtil {
	
	private static String flashUrl = "http://www.download-host.example/httpservice/flash4.1.apk";
	
	/**
	 * Message.what codes for the caller's Handler: 98 is posted before the thread starts, then 99
	 * on an IOException or 100 otherwise.
	 */
	public final static int flash_download_show_progress = 98;
	public final static int flash_download_fail_network = 99;
	public final static int flash_download_ok = 100;
	
	private static Handler msgHandler;
	
	/**
	 * 检测flash是否正确安装
	 * @param mContext
	 * @return
	 */
	public static boolean checkFlash(Context mContext)
	{
		boolean returnValue = false;
		PackageManager pkManager = mContext.getPackageManager();
		try {
			pkManager.getApplicationInfo("com.adobe.flashplayer", 0);
			// Above API 15 the installed version name must equal one fixed string; on older
			// releases presence alone counts, and a missing package yields false through
			// NameNotFoundException.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			{
				PackageInfo pi = pkManager.getPackageInfo("com.adobe.flashplayer", 0);
				if(pi.versionName.equals("11.1.115.48"))
				{
					returnValue = true;
				}
			}
			else
			{
				returnValue = true;
			}			
			return returnValue;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 获取远程升级包并保存至本地
	 */
	public static void downLoadFile(Handler handler)
	{
		// Above API 13 the first APK path is chosen, otherwise the other; the static field is
		// overwritten on every call before the thread reads it.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			flashUrl = "http://www.download-host.example/httpservice/flash4.1.apk";
		}
		else
		{
			flashUrl = "http://www.download-host.example/httpservice/flash.apk";
		}
		msgHandler = handler;
		Message msg = new Message();
    	msg.what = flash_download_show_progress;
    	msgHandler.sendMessage(msg);	    	
    	new Thread() {
            public void run() {      			
    			
    			//创建下载目录
    			File pdir = new File("/sdcard/feboupdate");
    			if(!pdir.exists())
    			{
    				pdir.mkdir();
    			}
    			//删除历史升级包
    			File file = new File("/sdcard/feboupdate/flashplay.apk");
    			// An earlier download is removed so the new bytes start in an empty file.
    			if(file.exists())
    			{
    				file.delete();
    			}
    			//下载升级包
    			URL url;
    			try {
    				url = new URL(flashUrl);
    				try {
    					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    					InputStream is = conn.getInputStream();
    					FileOutputStream fos = new FileOutputStream(file);
    					byte[] buf = new byte[256];
    					conn.connect();
    					double count = 0;
    					// Status 400 or above becomes an IOException, so the handler receives the
    					// network-failure code instead of a partial file.
    					if (conn.getResponseCode() >= 400) {
    						throw new IOException("HTTP " + conn.getResponseCode());
    					} else {
    						// Copies 256 bytes at a time until read reports no more data.
    						while (count <= 100 && is != null) {
    							int numRead = is.read(buf);
    							if (numRead <= 0) {
    								break;
    							} else {
    								fos.write(buf, 0,numRead);
    							}											
    						}
    					}
    					conn.disconnect();
    					fos.close();
    					is.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    					Message msg = new Message();
    					msg.what = flash_download_fail_network;
    					msgHandler.sendMessage(msg);
    					return;
    				}
    			} catch (MalformedURLException e) {
    				e.printStackTrace();
    			}	
    			// The ok message carries the downloaded File in obj so the handler can act on it.
    			Message msg1 = new Message();
				msg1.what = flash_download_ok;
				msg1.obj = file;
				msgHandler.sendMessage(msg1); 
            }
    	}.start();
	}
}
