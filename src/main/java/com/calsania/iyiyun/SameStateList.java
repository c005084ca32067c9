/*
 * Lists only the entries of the shared Disaster.JsonBean_list whose status equals the static
 * state, which the caller must set before the activity starts. Data leaves through static fields
 * rather than Intent extras. A tapped row is highlighted, its index and the filtered list are
 * written into DisDetail, and DisDetail is started; the highlight is cleared afterwards. The map
 * button hands the same filtered list to DetailInMap. The options menu opens an about popup or
 * closes every registered activity through ManagerApplication.
 */
package com.calsania.iyiyun;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calsania.baidumap.DetailInMap;
import com.calsania.bean.JSONBean;
import com.calsania.manager.ManagerApplication;
import com.calsania.tools.MessageBox;

import java.util.ArrayList;
import java.util.List;

public class SameStateList extends ListActivity {
	
	/**
	 * Compared with equals against each entry's status, so a null state matches nothing and the
	 * list stays empty.
	 */
	public static String state;
	PopupWindow menuPopup;
	PopupWindow infowindows;
	View menuview;
	/**
	 * Index into mlist of the last tapped row, written by the row click listener and read by
	 * ChangeActivity.
	 */
	private int position;
	private PullListAdapter listadapter;
	/**
	 * Filtered subset of the shared list; stays null when the shared list is missing or empty,
	 * which the map button checks.
	 */
	private List<JSONBean> mlist;
	/**
	 * The row currently highlighted, so the previous one can be cleared when another row is
	 * tapped.
	 */
	private View itemView;
	private Button back;
	private Button map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state_list);
			
		ManagerApplication Mapp = ManagerApplication.getInstance();
		// Registered so that ManagerApplication.exit() can finish this screen along with the
		// others.
		Mapp.addActivity(this);
		back = (Button)findViewById(R.id.back);
		back.setText(" 返回");
		map = (Button)findViewById(R.id.ditu);
		map.setText("地图");
		back.setOnClickListener(btnListener);
		map.setOnClickListener(btnListener);
		
		// The buttons are wired before this return, so back and map still respond when there is no
		// data.
		if(Disaster.JsonBean_list==null || Disaster.JsonBean_list.size()<=0)
			return;
		mlist = new ArrayList<JSONBean>();
		for(int i=0;i<Disaster.JsonBean_list.size();i++)
		{
			JSONBean jn = Disaster.JsonBean_list.get(i);
			// For example, with state "X" and entries whose statuses are X, Y, X, mlist holds the
			// first and third in their original order. DisDetail.index therefore refers to this
			// list, not to the shared one.
			if(jn.status.equals(state))
			{
				mlist.add(jn);
			}
		}
		// When nothing matched, no adapter is set and the list shows nothing.
		if(mlist!=null && mlist.size()>0)
		{
			listadapter = new PullListAdapter(mlist);
			setListAdapter(listadapter);
		}
	}
	
	OnClickListener btnListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == back)
			{
				finish();
			}
			else if(v == map)
			{
				if(mlist!=null && mlist.size()>0)
				{
					Intent in = new Intent(SameStateList.this, DetailInMap.class);
					// Both statics are set before startActivity because the map screen reads them
					// when it starts.
					DisDetail.isFromSameState = true;
	            	DetailInMap.mJsList = mlist;
	            	
	            	SameStateList.this.startActivity(in);
				}
				else
				{
					MessageBox.CreateToastShow(SameStateList.this, "没有位置信息", Toast.LENGTH_LONG);
				}
			}
		}
		
	};
	
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event); 
	}
	
	public boolean onCreateOptionsMenu(Menu menu){
        // Item ids FIRST+1 and FIRST+2 must match the cases in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.FIRST + 1, 3, "关于").setIcon(R.drawable.about).setIntent(new Intent());
        menu.add(Menu.NONE, Menu.FIRST + 2, 3, "退出").setIcon(R.drawable.exitapp);
      
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Keeps at most one highlighted row by resetting the previous row before marking the new one.
	 */
	void itemBackChanged(View view)
	{
		if(itemView!=null)
			itemView.setBackgroundResource(android.R.color.transparent);
		view.setBackgroundResource(R.color.listitem);
		itemView = view;
	}
	
	/**
	 * Depends on itemBackChanged having run first; it is only called after a row click.
	 */
	void setback()
	{
		itemView.setBackgroundResource(android.R.color.transparent);
	}
	public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
         
        case Menu.FIRST + 1:
        	showInfo();
            break;
        case Menu.FIRST + 2:
        	ManagerApplication app = ManagerApplication.getInstance();
        	app.exit();
        	finish();
        	break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	void showInfo()
	{
		View infoview = LayoutInflater.from(this).inflate(R.layout.menu_info, null);
		if(infowindows == null)
		{	
			infowindows = new PopupWindow(infoview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		// A background drawable is set so that PopupWindow honours outside touches and the back
		// key for dismissal.
		infowindows.setBackgroundDrawable(new BitmapDrawable());
		infowindows.setFocusable(true);
		infowindows.setOutsideTouchable(true);	
		infowindows.setTouchInterceptor(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning false lets the popup go on handling the event normally after
				// dismissing it.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					infowindows.dismiss();
				}
				return false;
			}
			
		});
		ImageView image = (ImageView) infoview.findViewById(R.id.menu_icon);
		TextView text = (TextView) infoview.findViewById(R.id.menu_title);
		TextView text2 = (TextView) infoview.findViewById(R.id.menu_title2);
		image.setImageResource(R.drawable.yiyun);
		text.setText("以i助爱，网络使公益更美好");
		text2.setText("技术支持：示例机构\n" +
				"示例共建平台： http://www.platform.example");
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int envWidth = wm.getDefaultDisplay().getWidth();
		int envHeight = wm.getDefaultDisplay().getHeight();
		// Sized relative to the screen; for example, a 1080x1920 display gives an 810x1120 popup.
		infowindows.setWidth(envWidth*3/4);
		infowindows.setHeight(envHeight*7/12);
		infowindows.showAtLocation(infoview, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Hands the tapped entry to DisDetail and clears the row highlight in onPostExecute, which
	 * runs on the UI thread.
	 */
	private class ChangeActivity extends AsyncTask<View, Void, Intent>
	{

		@Override
		protected Intent doInBackground(View... params) {
			Intent in = new Intent(SameStateList.this, DisDetail.class);
			// The statics must be assigned before startActivity, because DisDetail reads them on
			// start.
			DisDetail.index = position;
            DisDetail.mJSList = mlist;
            DisDetail.isFromSameState = true;
            SameStateList.this.startActivity(in);
            return in;
		}
		
		protected void onPostExecute(Intent result)
		{
			super.onPostExecute(result);
			setback();
		}
	}
	
	class PullListAdapter extends BaseAdapter
	{
		List<JSONBean> jsonlist;
		public PullListAdapter(List<JSONBean> list)
		{
			jsonlist = list;
		}
		
		public void setContent(List<JSONBean> list)
		{
			jsonlist = list;
		}
		@Override
		public int getCount() {
			
			return jsonlist.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so each row gets its own listener capturing
			// its own position.
			View view = getLayoutInflater().inflate(R.layout.list_item, null);

			TextView tv1 = (TextView)view.findViewById(R.id.ItemStateText);
			TextView tv2 = (TextView)view.findViewById(R.id.ItemText);
			JSONBean jbean = jsonlist.get(position);
			tv1.setText(jbean.status);
			tv2.setText(jbean.title);
			// Statuses other than these four constants keep the layout's default background.
			if(jbean.status.equals(JSONBean.URGENTNEED))
			{
				tv1.setBackgroundResource(R.color.urgent);
			}
			else if(jbean.status.equals(JSONBean.CONFIRMED))
			{
				tv1.setBackgroundResource(R.color.config);
			}
			else if(jbean.status.equals(JSONBean.NOTCONFIRM))
			{
				tv1.setBackgroundResource(R.color.notconfig);
			}
			else if(jbean.status.equals(JSONBean.OVER))
			{
				tv1.setBackgroundResource(R.color.over);
			}
			TextView tv3 = (TextView)view.findViewById(R.id.ItemTime);
			TextView tv4 = (TextView)view.findViewById(R.id.ItemDetail);
			Time t = new Time();
			// start_time is in seconds; append "000" to get milliseconds
			t.set(Long.parseLong(jbean.start_time+"000"));
			// Time.month runs from 0 to 11, hence the +1.
			tv3.setText(t.year+"年"+(t.month+1)+"月"+t.monthDay+"日  ");
			tv4.setText(jbean.content);
			final LinearLayout llay = (LinearLayout)view.findViewById(R.id.listitem);
			
			OnClickListener tvClicklistener = new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Stored on the activity because ChangeActivity reads the index from there
					// rather than from its arguments.
					SameStateList.this.position = position;
					itemBackChanged(llay);
					
					new ChangeActivity().execute(llay);
				}
				
			};
			
			llay.setOnClickListener(tvClicklistener);
			
			return view;
		}
		
	}

}
