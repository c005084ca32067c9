/*
 * Serves as a base map activity that reports pause and resume to Umeng analytics, supplies an
 * options menu with an about entry and an exit entry, and shows the about popup. Choosing about
 * calls showInfo, which creates the popup window once, fills in the icon and texts, sizes the
 * window from the display and shows it centered. Choosing exit asks the ManagerApplication
 * singleton to exit, then finishes this activity. Subclasses inherit the menu and the analytics
 * hooks.
 */
package com.calsania.iyiyun;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.MapActivity;
import com.calsania.manager.ManagerApplication;
import com.umeng.analytics.MobclickAgent;

public class MyActivity extends MapActivity {

	/**
	 * 自定菜单
	 */
	PopupWindow menuPopup;
	View menuview;
	/**
	 * Created on the first showInfo call and reused afterwards, so its content view is the one
	 * inflated on that first call.
	 */
	PopupWindow infowindows;
	
	@Override
	protected void onPause()
	{
		//友盟公开统计
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// Reports to the Baidu map framework that this activity shows no route.
		return false;
	}
	/**
	 * 创建菜单
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Menu.FIRST is 1, so about gets id 2 and exit gets id 3, and onOptionsItemSelected
        // matches the same expressions.
        menu.add(0, Menu.FIRST + 1, 1, "关于").setIcon(R.drawable.about);
        menu.add(0, Menu.FIRST + 2, 1, "退出").setIcon(R.drawable.exitapp);
        
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * 选择事件
	 */
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
         case Menu.FIRST + 1:
        	 showInfo();
             break;
         case Menu.FIRST + 2:
        	// The application object runs its exit first, and then this activity finishes itself.
        	ManagerApplication app=ManagerApplication.getInstance();
        	app.exit();
            finish();
            break;
        }
       
        return super.onOptionsItemSelected(item);
    }
    
    void showInfo()
    {
    	LayoutInflater inflate = LayoutInflater.from(this);
		View infoview = inflate.inflate(R.layout.menu_info, null);
		if (infowindows == null) {
			infowindows = new PopupWindow(infoview,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		/**
		 * 自己定义的关于信息
		 */
		if (menuPopup != null) {
			menuPopup.dismiss();
		}

		// A background drawable is set so that the focusable popup reacts to outside touches and
		// to the back key.
		infowindows.setBackgroundDrawable(new BitmapDrawable());
		infowindows.setFocusable(true);
		infowindows.setOutsideTouchable(true);
		infowindows.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					infowindows.dismiss();
				}
				// Returning false leaves the event to the popup's normal handling after the
				// outside-touch dismissal.
				return false;
			}
		});
		
		ImageView image=(ImageView)infoview.findViewById(R.id.menu_icon);
		TextView text=(TextView)infoview.findViewById(R.id.menu_title);
		TextView text2=(TextView)infoview.findViewById(R.id.menu_title2);
		
		image.setImageResource(R.drawable.yiyun);
		text.setText("以i助爱，网络使公益更美好");
		text2.setText("技术支持：示例公益推广机构\n示例共建平台： http://www.platform.example");
		
		WindowManager manger=(WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int envWidth=manger.getDefaultDisplay().getWidth();
		int envHeight=manger.getDefaultDisplay().getHeight();
		
		// Multiplying before dividing keeps integer division from turning the ratio into zero. A
		// 480 by 800 display gives 480*3/4 = 360 wide and 800*7/12 = 466 high.
		infowindows.setWidth(envWidth*3/4);
		infowindows.setHeight(envHeight*7/12);
		infowindows.showAtLocation(infoview, Gravity.CENTER,
				0,0);
    }
    
    
}
