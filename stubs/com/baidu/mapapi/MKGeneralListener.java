/* Stand-in for the Baidu map SDK (renderer, location device, key service), which no registry serves. */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
