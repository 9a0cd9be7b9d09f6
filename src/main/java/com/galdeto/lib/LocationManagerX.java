/*
 * Wraps an AMap location client as a lazily created singleton so static calls can start, stop and
 * query continuous location updates. The constructor configures the client for high-accuracy
 * updates every 2000 ms and registers a listener that stores each successful fix and moves the
 * state through the public constants: startLocation sets Initializing, a good fix sets Running, an
 * error sets Failed, and stopLocation sets Stopped. getLocation formats the latest fix as
 * "longitude,latitude", first converting it from GCJ-02 to approximate WGS-84 when the converter's
 * isAMapDataAvailable check passes. The constructor reads UnityPlayer.currentActivity, so the
 * first call must come after that activity exists.
 */
package com.galdeto.lib;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.unity3d.player.UnityPlayer;

public class LocationManagerX {
	public static final int Stopped = 0;
	public static final int Initializing = 1;
	public static final int Running = 2;
	public static final int Failed = 3;
	/**
	 * One of Stopped, Initializing, Running or Failed, written both by the static controls and by
	 * the listener.
	 */
	int state;
	/**
	 * Latest successful fix; it is kept after stopLocation or a failure, so getLocation keeps
	 * returning the last known position.
	 */
	AMapLocation location;
	
	public static String getLocation() {
		AMapLocation loc = getInstance().location;
		// Null until the first successful fix arrives.
		if (loc == null) return null;
		
		String str = "";
		if (getInstance().converter.isAMapDataAvailable(loc.getLatitude(), loc.getLongitude())) {
			Double[] point = gcjtowgs84(loc.getLatitude(), loc.getLongitude());
			str += point[0] + "," + point[1];
		} else {
			str += loc.getLongitude() + "," + loc.getLatitude();
		}
		return str;
	}
	
	public static int getStatus() {
		return getInstance().state;
	}
	
	public static void startLocation() {
		Log.d("ddd", "startLocation");
		// State is set before starting so a poller sees Initializing, not Stopped, between this
		// call and the first callback.
		getInstance().state = Initializing;
		getInstance().locationClient.startLocation();
	}
	
	public static void stopLocation() {
		Log.d("ddd", "stopLocation");
		getInstance().state = Stopped;
		getInstance().locationClient.stopLocation();
	}
	
	private LocationManagerX(){
		converter = new CoordinateConverter(UnityPlayer.currentActivity);
		
		locationClient = new AMapLocationClient(UnityPlayer.currentActivity);
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(false);
		// 设置是否优先返回GPS定位结果
		locationOption.setGpsFirst(false);
		// 设置发送定位请求的时间间隔
		locationOption.setInterval(2000);
		// 设置网络请求超时时间
		locationOption.setHttpTimeOut(30000);
		// 设置是否使用传感器
		locationOption.setSensorEnable(false);
		// 设置是否开启wifi扫描
		locationOption.setWifiScan(true);
		// 设置是否使用模拟位置
		locationOption.setMockEnable(false);
		// 持续定位
		locationOption.setOnceLocation(false);
		locationOption.setOnceLocationLatest(false);
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(new AMapLocationListener() {
	        @Override
	        public void onLocationChanged(AMapLocation amapLocation) {
				if (amapLocation != null) {
					if (amapLocation.getErrorCode() == 0) {
						// 可在其中解析amapLocation获取相应内容。
						state = Running;
						location = amapLocation;
					} else {
						// 定位失败
						Log.d("ddd", "loc failed");
						// stopLocation sets Stopped, so Failed must be assigned after it or the
						// failure would be overwritten.
						stopLocation();
						state = Failed;
					}
				} else {
					// 定位失败
					Log.d("ddd", "loc failed");
					stopLocation();
					state = Failed;
				}
	        }
	    });
		
	}
	
	static final double EARTH_RADIUS = 6378245.0;
	static final double PI = 3.1415926535897932384626;
	static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;
	
	AMapLocationClient locationClient;
	AMapLocationClientOption locationOption;
	CoordinateConverter converter;
	
	static double transformLat(double x, double y) {
        return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) +
        		(20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0 + 
        		(20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0 + 
        		(160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.00;
	}
	
	static double transformLon(double x, double y) {
        return 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) +
        		(20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0 +
        		(20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0 + 
        		(150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
	}
	
	// 计算GCJ-02偏移后的坐标，返回 {经度, 纬度}
	static Double[] transform(double wgLat, double wgLng) {
	    // Both polynomial offsets take the point relative to longitude 105 and latitude 35, with
	    // longitude as x and latitude as y.
	    double dLat = transformLat(wgLng - 105.0, wgLat - 35.0);
	    double dLon = transformLon(wgLng - 105.0, wgLat - 35.0);
	    double radLat = wgLat / 180.0 * PI;
	    double magic = Math.sin(radLat);
	    magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
	    double sqrtMagic = Math.sqrt(magic);
	    // Turns the raw offsets into degrees using the radius and eccentricity at this latitude;
	    // the longitude scale also shrinks with cos(radLat).
	    dLat = (dLat * 180.0) / ((EARTH_RADIUS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
	    dLon = (dLon * 180.0) / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * PI);
	    return new Double[]{wgLng + dLon, wgLat + dLat};
	}
	
	// GCJ-02 转 WGS-84 近似值，返回 {经度, 纬度}
	static Double[] gcjtowgs84(double gcjLat, double gcjLng) {
	    // Approximate inverse: with shift s = transform(gcj) - gcj, the result gcj - s equals
	    // 2*gcj - transform(gcj), which is exact only if the shift at the WGS-84 point matches the
	    // shift at the GCJ point; index 0 is longitude and 1 latitude.
	    Double[] gps = transform(gcjLat, gcjLng);
	    double longitude = gcjLng * 2 - gps[0];
	    double latitude = gcjLat * 2 - gps[1];
	    return new Double[]{longitude, latitude};
	}

	static LocationManagerX instance;
	/**
	 * Created on first use, so the AMap client and converter are built by whichever static call
	 * comes first.
	 */
	static LocationManagerX getInstance() {
		if (instance == null) {
			instance = new LocationManagerX();
		}
		return instance;
	}
}
