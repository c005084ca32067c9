/*
 * Lets the user mark one point on a map and returns it to the caller as a latitude/longitude pair
 * in microdegrees. The first location fix places the initial mark. That mark sits at the caller's
 * "coordinate" extra when one is given, or at the device position otherwise. Tapping the map then
 * moves the mark. The location listener is registered in onResume and removed in onPause and
 * onDestroy. The submit button returns RESULT_SUCC with the point, or shows a toast when no point
 * exists yet, and finishes in both cases.
 */
package com.calsania.baidumap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.calsania.iyiyun.MyActivity;
import com.calsania.iyiyun.R;
import com.calsania.manager.ManagerApplication;
import com.calsania.tools.MessageBox;
import com.umeng.analytics.MobclickAgent;

public class MarkLocation extends MyActivity{
	//自定义的覆盖物层,添加地图的标记
	private class MyMarkOverLayout extends Overlay{
		GeoPoint mGeopoint;
		public MyMarkOverLayout(GeoPoint geopoint){
			mGeopoint = geopoint;
		}
		@Override
		public void draw(Canvas canvas,MapView mv,boolean shadow){
			super.draw(canvas, mv, shadow);
			
			Projection projec = mapview.getProjection();   //地图的投影类 可以得到某一点在屏幕上的位置坐标等
			Point point = new Point();
			projec.toPixels(mGeopoint, point);
			Paint paint = new Paint();
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.iconmarka) ;   //得到标记的图标
			canvas.drawBitmap(bmp, point.x, point.y, paint);
		}
		@Override
		public boolean onTap(GeoPoint geopoint ,MapView mMapview){
			changeGeo(geopoint);
			return true;
		}
 
	}

	/**
	 * Result code set with the chosen point when the user submits.
	 */
	public static final int RESULT_SUCC = 100;
	public static final int RESULT_FAIL = 101;
	private MapView mapview;
    MapController mMapControl;
    /**
     * Null until the first fix places a mark, and reset in onCreate. Submit uses null to mean that
     * no point has been chosen.
     */
    static MyMarkOverLayout mMarkOverlay;
    MKLocationManager mLocationManager;
    LocationListener mLocationListener = null;     //onResume时注册此listener，onPause时需要Remove
    /**
     * Static, so onCreate resets it. Only the first fix after that places the mark.
     */
    static boolean isFirst = true;
    Drawable marker;
	/**
	 * Optional [latitudeE6, longitudeE6] from the caller. Even when present, the mark still waits
	 * for a first location fix.
	 */
	int[] data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidumap);
		ManagerApplication managerapp = ManagerApplication.getInstance();
        managerapp.addActivity(this);
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();

		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
	        }
		
        app.mBMapMan.start();
        //获取上一个intent传过来的信息
        data = this.getIntent().getIntArrayExtra("coordinate");

        // 初始化地图,设置key
        super.initMapActivity(app.mBMapMan);
        mapview = (MapView)findViewById(R.id.bdmap);
        
        Button BtnOK = (Button)findViewById(R.id.submit);
        BtnOK.setVisibility(View.VISIBLE);
        BtnOK.setOnClickListener(submitListener);
        
        // 设置启用内置的缩放控件  
        mapview.setBuiltInZoomControls(true);
        mMapControl = mapview.getController();  
        mLocationManager =app.mBMapMan.getLocationManager();
        isFirst = true;
        mMarkOverlay = null;
        //注册定位事件  
        mLocationListener = new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				// Later fixes are ignored so they do not move a mark the user may already have
				// changed.
				if(location == null||!isFirst)
					return;
				GeoPoint geopoint ;
				if(data!=null){
					geopoint = new GeoPoint(data[0],data[1]);
				}
				else{
					// The fix is in degrees. For example, 31.2304 × 1E6 gives 31230400
					// microdegrees.
					geopoint = new GeoPoint((int)(location.getLatitude()*1E6),(int)(location.getLongitude()*1E6));
				}
				mMapControl.animateTo(geopoint);
				
				if(marker == null)
					marker = getResources().getDrawable(R.drawable.iconmarka);
				mMarkOverlay = new MyMarkOverLayout(geopoint);
				mapview.getOverlays().add(mMarkOverlay);
				isFirst = false;
			}
     	};  
        //初始缩放级别  
        mMapControl.setZoom(15);
    }

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
    protected void onPause() {
 
        BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
        // Paired with the request in onResume so fixes stop arriving while the screen is not in
        // front.
        mLocationManager.removeUpdates(mLocationListener);
        if(app.mBMapMan != null){  
        	app.mBMapMan.stop();  
        } 
        MobclickAgent.onPause(this);
        super.onPause();
    }
	
	@Override
	protected void onDestroy(){
       BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
       mLocationManager.removeUpdates(mLocationListener);
       if(app.mBMapMan != null){  
      		app.mBMapMan.stop();  
       }  
       super.onDestroy();
	}

	@Override
    protected void onResume() {
       BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
       if (app.mBMapMan == null) {
           app.mBMapMan = new BMapManager(getApplication());
           app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
       }
       // The listener is registered on each resume. isFirst still keeps it to one placement per
       // onCreate.
       mLocationManager.requestLocationUpdates(mLocationListener);
       mLocationManager.setLocationCoordinateType(2);
       app.mBMapMan.start();
       MobclickAgent.onResume(this);
       super.onResume();
    }
    
    /**
     * Removes the overlay at position 0, the single mark this activity adds, and puts a new mark
     * at the tapped point. Taps only reach here through an existing mark, so that overlay is
     * present.
     */
    void changeGeo(GeoPoint geo){
    	//移除原来的标记
    	mapview.getOverlays().remove(0);
    	mMarkOverlay = new MyMarkOverLayout(geo);
    	mapview.getOverlays().add(mMarkOverlay);
    }
    
    /**
	 * 提交按钮的响应
	 */
    View.OnClickListener submitListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			// A null overlay means no fix arrived before submit. In that case no result is set and
			// the activity still closes.
			if(mMarkOverlay != null){
				GeoPoint p  = mMarkOverlay.mGeopoint;
				Intent data = new Intent();
				// Same layout as the incoming "coordinate" extra: latitude first, then longitude,
				// both in microdegrees.
				data.putExtra("coordinate",new int[]{p.getLatitudeE6(),p.getLongitudeE6()});
				setResult(RESULT_SUCC, data);
			}
			else
				MessageBox.CreateToastShow(MarkLocation.this ,
						"没有获取到位置信息，请重新标记" , Toast.LENGTH_LONG);
			finish();
		}
    };
}
