/*
 * Shows each entry of the static list mJsList that has a coordinate as a marker on a map, and
 * opens DisDetail for an entry when its marker is tapped. The caller must fill mJsList before
 * starting this activity. onCreate parses each coordinate string, converts it from GCJ to Baidu
 * coordinates, and wraps it in an OverlayItem whose title records the entry's list position.
 * OverItemT serves those items to the map and, on a tap, hands the position and list to DisDetail
 * through its static fields. If DisDetail returns result code 101, this activity closes as well.
 */
package com.calsania.baidumap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.calsania.bean.JSONBean;
import com.calsania.iyiyun.DisDetail;
import com.calsania.iyiyun.MyActivity;
import com.calsania.iyiyun.R;
import com.calsania.manager.ManagerApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DetailInMap extends MyActivity {
	    BMapApiDemoApp app;
	    MapView mapView = null;
	    /**
	     * Static so the launching screen can set it before starting this activity. onCreate reads
	     * it with no null check, and marker taps pass the same list on to DisDetail.
	     */
	    public static List<JSONBean> mJsList;
	    /**
	     * Stays true until the first usable coordinate has centred the map.
	     */
	    boolean flag = true;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.baidumap);
	        ManagerApplication managerapp = ManagerApplication.getInstance();
	        managerapp.addActivity(this);
	        
	        app = (BMapApiDemoApp)this.getApplication();
	        // The map manager lives on the application object and is shared by the map screens, so
	        // it is created and initialised with the key only once. start() still runs on every
	        // onCreate.
	        if (app.mBMapMan == null) {
	            app.mBMapMan = new BMapManager(getApplication());
	            app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
	        }
	        app.mBMapMan.start();
	        // 初始化地图,设置key
	        super.initMapActivity(app.mBMapMan);
	        mapView = (MapView) findViewById(R.id.bdmap);
	        // 设置启用内置的缩放控件
	        mapView.setBuiltInZoomControls(true);
	        // 缩放时也绘制覆盖物
	        mapView.setDrawOverlayWhenZooming(true);
	        
	        flag = true;
	        //得到地址，添加到marker中
	        Drawable marker = getResources().getDrawable(R.drawable.iconmarka);  //得到需要标记的图层的图标
	    	marker.setBounds(0, 0, marker.getIntrinsicWidth(),
					marker.getIntrinsicHeight());
	    	List<OverlayItem> mlist = new ArrayList<OverlayItem>();
	    	// Entries with no usable coordinate are skipped, but the loop index i still names the
	    	// marker, so each title keeps pointing at the right mJsList entry.
	    	for(int i=0;i<mJsList.size();i++){
	    		String strLoc = mJsList.get(i).coordinate;
	    		if(strLoc==null || strLoc.length()==0){
	    			continue;
	    		}
	    		int index = strLoc.indexOf(',');
	    		// Rejects both a missing comma (-1) and a comma at position 0, which would leave
	    		// no latitude text.
	    		if(index<1){
	    			continue;
	    		}
	    		// Latitude drops the first character and longitude the last. parseDouble throws on
	    		// other text, and nothing here catches it.
	    		double lat = Double.parseDouble(strLoc.substring(1, index));
				double lon = Double.parseDouble(strLoc.substring(index+1, strLoc.length()-1));
		    	//默认得到的为GCJ坐标,转换为百度坐标
		    	GeoPoint gp=new GeoPoint((int)(lat*1E6),(int)(lon*1E6));
		    	// The conversion returns a Bundle, which bundleDecode turns back into a GeoPoint
		    	// in Baidu coordinates.
		    	Bundle bd = CoordinateConvert.fromGcjToBaidu(gp);
		    	GeoPoint baiduPoint = CoordinateConvert.bundleDecode(bd);
		    	mlist.add(new OverlayItem(baiduPoint, "P"+i, null));
		    	if(flag){
	    			mapView.getController().setCenter(baiduPoint);
	    			flag = false;
	    		}
	    	}
	    	// If no entry had a usable coordinate, the overlay is empty and the map keeps its
	    	// default centre.
	    	OverItemT myItem = new OverItemT(marker, this,mlist);
	    	// 添加覆盖物层
        	mapView.getOverlays().add(myItem);
	    	mapView.getController().setZoom(12);
	    	
			// 返回
			Button ret = (Button) findViewById(R.id.submit);
			ret.setText("返回");
			ret.setVisibility(View.VISIBLE);
			ret.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	    	
	    }
	 
	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }
	    
	    /**
	     * 地图标记覆盖物
	     *
	     */
	    class OverItemT extends ItemizedOverlay<OverlayItem> {
	        /**
	         * Replaced in the constructor by the caller's list itself, so the overlay and
	         * onCreate's mlist share one list.
	         */
	        private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	        
	        public OverItemT(Drawable defaultMarker, Context context,List<OverlayItem> mlist) {
	            super(defaultMarker);
	            mGeoList = mlist;
	            // Items are built from size() and createItem(), so this has to run after mGeoList
	            // is assigned.
	            populate();
	        }

	        /**
	         * 创建地图覆盖物的根据所在的Item
	         */
	        @Override
	        protected OverlayItem createItem(int i) {
	            return mGeoList.get(i);
	        }

	        @Override
	        public int size() {
	            return mGeoList.size();
	        }
	        
	        public void setmGeoList(List<OverlayItem> mGeoList) {
	            this.mGeoList = mGeoList;
	        }
	        
	        public List<OverlayItem> getmGeoList() {
	            return mGeoList;
	        }
	        
	        /**
	         * 地图点击事件
	         * 
	         */
	        @Override
	        public boolean onTap(GeoPoint p, MapView mapView) {
	            return super.onTap(p, mapView);
	        }
	        
	        /**
	         * 点击地图Overlay事件
	         */
	        @Override
	        protected boolean onTap(int index) {
	        	// DisDetail reads these static fields, so they are set before the activity is
	        	// started. The marker's title "P"+i holds its entry's position in mJsList.
	        	DisDetail.index = Integer.parseInt(mGeoList.get(index).getTitle().substring(1));
	        	DisDetail.mJSList = mJsList;
	        	Intent in=new Intent(DetailInMap.this,DisDetail.class);
	        	// Request code 101. onActivityResult closes this map too when DisDetail answers
	        	// with result code 101.
	        	startActivityForResult(in, 101);
	            return super.onTap(index);
	        }
	        
	    }
	    
		@Override
		protected boolean isRouteDisplayed() {
			return false;
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Tests the result code, not the request code. Any child finishing with 101 closes
			// this screen as well.
			if (resultCode == 101) {
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	    
}
