/*
 * Displays one point, received from the caller as a Bundle in the "coordinate" extra, as a marker
 * on a map. onCreate decodes the Bundle with CoordinateConvert.bundleDecode, adds the marker
 * overlay, and centres the map on the point at zoom 15. It reuses the application's shared map
 * manager, creating and initialising it only if no earlier screen has done so. The button only
 * closes the screen.
 */
package com.calsania.baidumap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.calsania.iyiyun.MyActivity;
import com.calsania.iyiyun.R;
import com.calsania.manager.ManagerApplication;

public class SingleMarked extends MyActivity {
	//自定义的覆盖物层,添加地图的标记
	private class MyOverLayout extends Overlay {
		GeoPoint mGeopoint;

		public MyOverLayout(GeoPoint geopoint) {
			mGeopoint = geopoint;
		}

		@Override
		public void draw(Canvas canvas, MapView mv, boolean shadow) {
			super.draw(canvas, mv, shadow);

			Projection projec = mapview.getProjection(); // 地图的投影类 可以得到某一点在屏幕上的位置坐标等
			Point point = new Point();
			projec.toPixels(mGeopoint, point);
			Paint paint = new Paint();
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.iconmarka); // 得到标记的图标
			canvas.drawBitmap(bmp, point.x, point.y, paint);
		}
	}

	/**
	 * Static, but replaced with a new overlay on every onCreate.
	 */
	private static MyOverLayout mMarkOverlay;
	private MapView mapview;
	MapController mMapControl;
	BMapApiDemoApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap);
		ManagerApplication managerapp = ManagerApplication.getInstance();
        managerapp.addActivity(this);
		app = (BMapApiDemoApp) this.getApplication();

		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new BMapApiDemoApp.MyGeneralListener());
		}

		app.mBMapMan.start();

		// 初始化地图,设置key
		super.initMapActivity(app.mBMapMan);
		mapview = (MapView) findViewById(R.id.bdmap);
		// 设置启用内置的缩放控件
		mapview.setBuiltInZoomControls(true);
		mMapControl = mapview.getController();
		//获取上一个intent传过来的信息
		Bundle bd = this.getIntent().getBundleExtra("coordinate");
        // The caller must supply the extra. The decoded point is used as-is for both the marker
        // and the map centre.
        GeoPoint geopoint = CoordinateConvert.bundleDecode(bd);
        mMarkOverlay = new MyOverLayout(geopoint);
        mapview.getOverlays().add(mMarkOverlay);
		mapview.getController().setCenter(geopoint);
		mapview.getController().setZoom(15);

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
	protected void onDestroy() {
		super.onDestroy();
	}
}
