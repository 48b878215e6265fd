/*
 * Wraps a Baidu LocationClient whose listener takes each location fix, reduces it to the city name
 * and stores it in Config.LOCATCITY and Config.CITY via logMsg. A separate notify listener
 * vibrates when triggered and depends on mVibrator01, which the constructor leaves unset.
 */
package com.sy.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.sy.config.Config;

public class Location {
	
	public Vibrator mVibrator01;	
	public LocationClient mLocationClient = null; 
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer=null;
	
	public static String TAG = "LocTestDemo"; 
	
	public Location(Context cxt){
		
		// Registers the listener only; this class does not start the client or request fixes.
		mLocationClient = new LocationClient(cxt);
		mLocationClient.registerLocationListener( myListener );
	}
	/**
	 * 定位监听，有新位置时取出城市名保存并输出日志
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or one with no city name, is skipped, so the previously saved city stays
			// in Config.
			if (location == null || location.getCity() == null)
				return ;
			StringBuffer sb = new StringBuffer(256);
		
			// Only the city goes into the buffer, so the logged and saved text is the bare city
			// name.
			sb.append(location.getCity());
			logMsg(sb.toString());
			Log.i( TAG, sb.toString() );
			
			
		}
	}
	/**
	 * 位置提醒监听，触发时震动提醒
	 */
	public class NotifyLister extends BDNotifyListener{
		@Override
		public void onNotify(BDLocation mlocation, float distance){
			mVibrator01.vibrate(1000 );//震动提醒
			
		}
	}
	/**
	 * 保存定位得到的城市
	 * @param str 城市名
	 */
	public void logMsg(String str) {
		 try{
			 
				 Message msg = new Message();
				 msg.what = 1;
				 Bundle b = new Bundle();
				
				 b.putString("location",str);
				 // Both fields receive the same string, e.g. a fix in Shenzhen sets LOCATCITY and
				 // CITY to "Shenzhen".
				 Config.LOCATCITY=str;
				 Config.CITY=str;
				
				 msg.setData(b);
		
				
				 
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	}
}
