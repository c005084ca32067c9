/*
 * Splash screen that checks for a network and then fetches the report list on an HttpWork thread,
 * which replies through handler. On success it parses the reply into the static JsonBean_list,
 * which the list, detail and map screens share. It then starts DisListShow and finishes itself. On
 * failure it swaps the progress view for a retry button, whose click hides itself, shows progress
 * and calls getData again.
 */
package com.calsania.iyiyun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsania.bean.JSONBean;
import com.calsania.manager.ManagerApplication;
import com.calsania.network.HttpWork;
import com.calsania.tools.MessageBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Disaster extends MyActivity {

    /**
     * Static so other screens can read the parsed list. It is null until the first successful
     * parse.
     */
    public static List<JSONBean> JsonBean_list;
    LinearLayout pb;
    Button update;
    /**
     * The handler processes replies only while this is 0. Nothing in this class assigns it, so it
     * keeps its default of 0 here.
     */
    int type;
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		pb = (LinearLayout)findViewById(R.id.progress);
		update = (Button)findViewById(R.id.update);
		update.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				update.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				getData();
			}
		});
		ManagerApplication app = ManagerApplication.getInstance();
		app.addActivity(this);
		getData();
	}
	
	void getData(){        	
    	  // With no network, "yes" opens wireless settings and shows the retry button for when the
    	  // user returns, and "no" closes the splash screen.
    	  if(!NetWorkTest.IsNetValid(this)){//判断是否联网
    		new AlertDialog.Builder(this)
    		.setTitle("系统提示")
    		.setMessage("没有网络连接, 是否设置无线网络？")
    		.setPositiveButton("是", new DialogInterface.OnClickListener() { 
                 public void onClick(DialogInterface dialog, int which) { 
                	 startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));//进入无线网络配置界面 
                	 pb.setVisibility(View.GONE);
                	 update.setVisibility(View.VISIBLE);
                 } 
             }) 
             .setNegativeButton("否", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) { 
                	 finish();					
                 } 
             })
             .create().show(); 
		}else{
	    	new HttpWork("http://map.relief.example/huaxia/index.php/Json/getList", handler, HttpWork.NETWORK_GET).start();
		}
	}
	
    Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) {	
			if(type == 0){
				// A failed fetch shows a toast, and the retry button in place of the spinner.
				if(msg.what == HttpWork.RESULT_STATE_FAIL){
					MessageBox.CreateToastShow(Disaster.this, "获取失败", Toast.LENGTH_SHORT);
					pb.setVisibility(View.GONE);
					update.setVisibility(View.VISIBLE);
				}else{
					try {
						// msg.obj is cast to the response body String. A reply without an "info"
						// array throws JSONException, which shows the retry button instead of
						// moving on.
						JSONObject jobj = new JSONObject((String)msg.obj);
						JSONArray jarray = jobj.getJSONArray("info");
						setListView(jarray);
						Intent intent = new Intent(Disaster.this,DisListShow.class);
						startActivity(intent);
						// Finishing the splash screen means pressing back from the list does not
						// return here.
						Disaster.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
						pb.setVisibility(View.GONE);
						update.setVisibility(View.VISIBLE);
					}
				}
			}
			super.handleMessage(msg);
		}    	
    };
    
    void setListView(JSONArray jarray){
    	// The list is replaced before parsing starts. A JSONException partway through keeps the
    	// beans read so far, drops the rest and shows no message.
    	JsonBean_list = new ArrayList<JSONBean>();
    	try {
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
				// changeStatus maps the codes "1", "2" and "3" to not confirmed, confirmed and
				// urgent. Any other value becomes over.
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
				
				JsonBean_list.add(jsbean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}   	
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
