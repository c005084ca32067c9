/*
 * Lists reports in a pull-to-refresh list. It starts from Disaster.JsonBean_list when the splash
 * screen has filled it, and GetDataTask replaces the list on each refresh. Tapping a row
 * highlights it and records its position; ChangeActivity then passes the shared list, the position
 * and the flag to DisDetail through its static fields and starts it. Tapping a status badge opens
 * SameStateList for that status. The publish and map buttons start other screens, and the options
 * menu offers an about popup and app exit.
 */
package com.calsania.iyiyun;

import android.app.Activity;
import android.app.ListActivity;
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

import com.markupartist.android.widget.PullToRefreshListView;
import com.markupartist.android.widget.PullToRefreshListView.OnRefreshListener;
import com.calsania.baidumap.DetailInMap;
import com.calsania.bean.JSONBean;
import com.calsania.manager.ManagerApplication;
import com.calsania.tools.MessageBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisListShow extends ListActivity {
	
	private PullToRefreshListView rtflv;
	private PullListAdapter listadapter;
	private Button fabu,map;
	PopupWindow infowindows ;
    /**
     * The row currently highlighted, or null before the first tap. itemBackChanged and setback
     * keep at most one row coloured.
     */
    private View itemView;
    /**
     * Position of the last tapped row. The row listener stores it and ChangeActivity reads it as
     * the page to open.
     */
    private int position ;
    
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disaster_list);
		ManagerApplication Mapp = ManagerApplication.getInstance();
		Mapp.addActivity(this);
		rtflv = (PullToRefreshListView )getListView();
		rtflv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() { 
				// Each pull starts a new task, and its onPostExecute ends the refreshing state.
				new GetDataTask().execute();				
			}
		}); 
		
		fabu = (Button) findViewById(R.id.fabu);
		map = (Button) findViewById(R.id.ditu);
		fabu.setOnClickListener(btnListener);
		map.setOnClickListener(btnListener);
		// Created here when the splash screen has already filled the list, else by the first refresh.
		if(Disaster.JsonBean_list!=null){
			listadapter = new PullListAdapter(Disaster.JsonBean_list);
			setListAdapter(listadapter);
		}
	}
	
	OnClickListener btnListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v==fabu){
				Intent in = new Intent(DisListShow.this,PublishInfo.class);
				startActivity(in);
			}else if(v==map){
				
				// DetailInMap gets a reference to the same list object. If a later refresh
				// reassigns Disaster.JsonBean_list, DetailInMap's field still points to the old
				// list.
				if(Disaster.JsonBean_list!=null&&Disaster.JsonBean_list.size()>0){
					Intent in = new Intent(DisListShow.this,DetailInMap.class);
					DisDetail.isFromSameState=false;
					DetailInMap.mJsList = Disaster.JsonBean_list;
					startActivity(in);
				}else{
					MessageBox.CreateToastShow(DisListShow.this, "没有位置信息", Toast.LENGTH_LONG);
				}
			}
		
		}

	};
	
	/**
	 * Adapter over a list of beans. After setContent swaps the list, the caller must call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	class PullListAdapter extends BaseAdapter{
		List<JSONBean> jsonlist;
		public PullListAdapter(List<JSONBean> l){
			jsonlist = l;
		}
		public void setContent(List<JSONBean> jl){
			jsonlist = jl;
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
			 // A new row is inflated on every call, so each row's listeners capture their own
			 // position and views.
			 View view=getLayoutInflater().inflate(R.layout.list_item, null);
			 TextView tv1 = (TextView)view.findViewById(R.id.ItemStateText);
			 TextView tv2 = (TextView)view.findViewById(R.id.ItemText);
			 JSONBean jbean = jsonlist.get(position);
			 tv1.setText(jbean.status);
			 tv2.setText(jbean.title);
			 // The badge colour comes from the mapped status text, using the same mapping as the
			 // detail page. Unknown text keeps the default.
			 if(jbean.status.equals(JSONBean.URGENTNEED)){
				 tv1.setBackgroundResource(R.color.urgent);
			 }else if(jbean.status.equals(JSONBean.CONFIRMED)){
				 tv1.setBackgroundResource(R.color.config);
			 }else if(jbean.status.equals(JSONBean.NOTCONFIRM)){
				 tv1.setBackgroundResource(R.color.notconfig);
			 }else if(jbean.status.equals(JSONBean.OVER)){
				 tv1.setBackgroundResource(R.color.over);
			 }
			 
			 TextView tv3 = (TextView)view.findViewById(R.id.ItemTime);
			 TextView tv4 = (TextView)view.findViewById(R.id.ItemDetail);
			 Time t = new Time();
			 // Seconds become milliseconds by appending "000", as in the detail page. The trailing
			 // spaces pad the date.
			 t.set(Long.parseLong(jbean.start_time+ "000"));
			 tv3.setText(t.year+"年" + (t.month + 1) + "月" + t.monthDay + "日  ");
			 tv4.setText(jbean.content);
			 final LinearLayout llay = (LinearLayout)view.findViewById(R.id.listitem);
			 OnClickListener tvClicklistener= new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The row is highlighted before the task starts, so it stays coloured until
					// ChangeActivity's onPostExecute clears it.
					DisListShow.this.position = position;
					itemBackChanged(llay);
					new ChangeActivity().execute(llay);
				}
			 };
			 llay.setOnClickListener(tvClicklistener);
			 tv1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					SameStateList.state = ((TextView)v).getText().toString();
					startActivity(new Intent(DisListShow.this,SameStateList.class));
				}
			 });
			 return view;
		}
		
	}
	
	 @Override 
	 public boolean onTouchEvent(MotionEvent event) { 		 
		 return super.onTouchEvent(event); 
	 }
	 	 
   @Override
    public boolean onCreateOptionsMenu(Menu menu) {     
      // Item ids 2 and 3 are the values onOptionsItemSelected switches on.
      menu.add(0, 2, 3, "关于").setIcon(R.drawable.about).setIntent(new Intent()); 
      menu.add(0, 3, 3, "退出").setIcon(R.drawable.exitapp);
      return super.onCreateOptionsMenu(menu); 
    }  
     /**
      * Clears the previously highlighted row, if there is one, before colouring the new one, so
      * only one row is ever highlighted.
      */
     void itemBackChanged(View view){
		if(itemView!=null){
 			itemView.setBackgroundResource(android.R.color.transparent);
 		}
 		view.setBackgroundResource(R.color.listitem);
 		itemView = view;
    }
     /**
      * itemView is set here, because setback is only reached from ChangeActivity, which starts
      * only after itemBackChanged has run.
      */
     void setback(){
    	 itemView.setBackgroundResource(android.R.color.transparent);
     }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {       
      switch (item.getItemId()) 
      {         	
    	case 2:{
    		showInfo();   		
    		break;
    	}    	
        case 3:{
        	ManagerApplication app = ManagerApplication.getInstance();
    		app.exit();
    		finish();
        	break;
        }
      }
      return super.onOptionsItemSelected(item);
    }	
     void showInfo()
     {
    	 View infoview = LayoutInflater.from(this).inflate(R.layout.menu_info, null);
    	 // The popup is built on the first call and then kept for later calls.
    	 if(infowindows==null){
    	 	infowindows = new PopupWindow(infoview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	 }
   		infowindows.setBackgroundDrawable(new BitmapDrawable());
   		infowindows.setFocusable(true);
   		infowindows.setOutsideTouchable(true);
   		// Returning false lets the popup go on with its normal touch handling after an outside
   		// touch dismisses it.
   		infowindows.setTouchInterceptor(new OnTouchListener(){
   			public boolean onTouch(View v, MotionEvent event) {
   				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
   					infowindows.dismiss();
   				}
   				return false;
   			}	
   		});
   		ImageView image = (ImageView) infoview.findViewById(R.id.menu_icon);
		TextView text=(TextView) infoview.findViewById(R.id.menu_title);
		TextView text2=(TextView)infoview.findViewById(R.id.menu_title2);
		image.setImageResource(R.drawable.yiyun);
		text.setText("以i助爱，网络使公益更美好");
		text2.setText("技术支持：示例公益推广机构\n共建平台： http://www.relief.example");
   		WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
   		int envWidth = wm.getDefaultDisplay().getWidth();
   		int envHeight = wm.getDefaultDisplay().getHeight();		 
   		// The popup is sized from the display. On a 480 by 800 screen it is 360 wide and 466 tall
   		// (800 times 7 is 5600, which divided by 12 rounds down to 466).
   		infowindows.setWidth(envWidth*3/4);
   		infowindows.setHeight(envHeight*7/12);
   		infowindows.showAtLocation(infoview, Gravity.CENTER, 0, 0);
     }
     
     /**
      * Fetches the report list off the main thread and parses each element of the "info" array the
      * same way Disaster.setListView does. Any missing key throws JSONException, and the whole
      * result becomes null.
      */
     private class GetDataTask extends AsyncTask<Void, Void,List<JSONBean>>{

		@Override
		protected List<JSONBean> doInBackground(Void... params) {
			String res = NetWorkTest.HttpGetData("http://map.relief.example/huaxia/index.php/Json/getList");
			try {
				JSONObject jb = new JSONObject(res);
				JSONArray jarray = jb.getJSONArray("info");
				List<JSONBean> list = new ArrayList<JSONBean>();
				for(int i = 0 ; i< jarray.length(); i++){
					JSONObject jo = jarray.getJSONObject(i);
					JSONBean jsbean =  new JSONBean();
					jsbean.id =jo.getString("id") ;
					jsbean.title =jo.getString("title") ;
					jsbean.content =jo.getString("content") ;
					jsbean.link =jo.getString("link") ;
					jsbean.coordinate =jo.getString("coordinate") ;
					jsbean.start_time =jo.getString("start_time") ;
					jsbean.end_time =jo.getString("end_time") ;
					jsbean.location =jo.getString("location") ;
					jsbean.status =jsbean.changeStatus(jo.getString("status")) ;
					jsbean.ip =jo.getString("ip") ;
					jsbean.author =jo.getString("author") ;
					jsbean.author_id =jo.getString("author_id") ;
					jsbean.email =jo.getString("email") ;
					jsbean.from =jo.getString("from") ;
					jsbean.contact =jo.getString("contact") ;
					jsbean.edit_by =jo.getString("edit_by") ;
					jsbean.tag =jo.getString("tag") ;
					jsbean.create_date =jo.getString("create_date") ;
					jsbean.lasts =jo.getString("lasts") ;
					
					list.add(jsbean);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(List<JSONBean> jslist) {
			// A null result keeps the current adapter and data, and only shows a toast.
			if(jslist==null){
				MessageBox.CreateToastShow(DisListShow.this,"没有数据", Toast.LENGTH_LONG);
			}else{
				// Disaster.JsonBean_list, which the detail and map screens read, gets the new list
				// too.
				Disaster.JsonBean_list = jslist;
				// No adapter yet when the splash screen had not filled the list at creation.
				if(listadapter==null){
					listadapter = new PullListAdapter(jslist);
					setListAdapter(listadapter);
				}
				listadapter.setContent(jslist);
				listadapter.notifyDataSetChanged();

				super.onPostExecute(jslist);
			}
			((PullToRefreshListView)getListView()).onRefreshComplete();
		}	 
     }
     /**
      * Opens DisDetail at the tapped row. The static fields are assigned before startActivity
      * because DisDetail.onCreate reads them. onPostExecute then removes the row highlight.
      */
     private class ChangeActivity extends AsyncTask<View,Void, Intent>{

		@Override
		protected Intent doInBackground(View... params) {
			Intent in = new Intent(DisListShow.this,DisDetail.class);
			 DisDetail.index = DisListShow.this.position;
			 DisDetail.mJSList = Disaster.JsonBean_list;
			 // Detail pages opened from this list show the same-status list on badge taps instead
			 // of closing with a result.
			 DisDetail.isFromSameState=false;
			 startActivity(in);
			 return in;
		}

		@Override
		protected void onPostExecute(Intent result) {
			super.onPostExecute(result);
			setback();
		}
    	 
     }
}
