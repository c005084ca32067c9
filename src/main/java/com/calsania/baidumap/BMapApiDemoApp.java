/*
 * Application subclass with a map manager field, a key string and a listener class for map SDK
 * callbacks.
 */
package com.calsania.baidumap;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The application: holds the map manager that the map screens create once and share.
 */
public class BMapApiDemoApp extends Application {

	BMapManager mBMapMan = null;
	/**
	 * No map key is held.
	 */
	String mStrKey = "";

	/**
	 * Only logs each error code as a warning; neither callback retries, stops the manager or
	 * changes any field.
	 */
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.w("BMapApiDemoApp", "map network error " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.w("BMapApiDemoApp", "map key refused " + iError);
		}
	}
}
