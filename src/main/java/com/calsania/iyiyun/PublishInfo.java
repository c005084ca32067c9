/*
 * Presents a form for publishing a new aid notice, keeps it as a draft between visits and sends it
 * to the server as JSON. onCreate restores each field from the "newinfo" preferences, and the back
 * button or back key saves them again through putShareData. One click listener serves the locate,
 * back and submit buttons. Locate opens MarkLocation, and onActivityResult shows the returned
 * point; submit asks for confirmation and then runs toSend, which validates the form, builds the
 * JSON and posts it on an HttpWork thread. The handler receives the reply, dismisses the progress
 * dialog, and on success clears the draft and closes the form.
 */
package com.calsania.iyiyun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsania.baidumap.MarkLocation;
import com.calsania.manager.ManagerApplication;
import com.calsania.network.HttpWork;
import com.calsania.tools.MessageBox;
import com.calsania.tools.SharedPreferencesHelper;
import com.calsania.tools.StringTools;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**@brief
 *发布新信息
 */
public class PublishInfo  extends  MyActivity{
	
	EditText EdtTitle;
	EditText EdtFrom;
	EditText EdtContact;
	EditText edtvalid;
	EditText edtway;
	EditText edtcontent;
	EditText othertag;
	List<CheckBox> listtag;
	private Button locate;
	private Button back;
	private Button submit;
	private TextView tv;
	/**
	 * Holds the last point picked in MarkLocation as two integers scaled by one million, and stays
	 * null until a pick returns.
	 */
	private int[] coordinate;
	public static final  int PUBLISH_REQUESTCODE=0;
	
	private final String TAG="newinfo";
	private SharedPreferencesHelper share;
	static final String[] strTag=new String[]{
		"求助","需求","捐助","物资","志愿者","床","厨具","生活用品",
		"棉被","衣物","帐篷","文具","文体用品","其它"};
	
	Vector<String> vecOftag;
	
	ProgressDialog progress; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.putoutnew);
		ManagerApplication app=ManagerApplication.getInstance();
     	app.addActivity(this);
		// Stores the draft; the keys read in setFormView are the same keys that putShareData
		// writes.
		share=new SharedPreferencesHelper(this,TAG);
		// Must come after setContentView, because the views it looks up come from that layout.
		setFormView();
	}
	
	
	
	void setFormView()
	{
		EdtTitle=(EditText)findViewById(R.id.edittitle);
		EdtTitle.setText(share.getValue("title"));
		EdtFrom=(EditText)findViewById(R.id.editfrom);
		EdtFrom.setText(share.getValue("from"));
		EdtContact=(EditText)findViewById(R.id.editcontact);
		EdtContact.setText(share.getValue("contact"));
		edtvalid=(EditText)findViewById(R.id.valid);
		edtvalid.setText(share.getValue("lasts"));
		edtway=(EditText)findViewById(R.id.jzway);
		edtway.setText(share.getValue("link"));
		edtcontent=(EditText)findViewById(R.id.content);
		edtcontent.setText(share.getValue("content"));
		othertag=(EditText)findViewById(R.id.otherTags);
		othertag.setText(share.getValue("tag"));
		
		locate=(Button)findViewById(R.id.pointloc);
		locate.setOnClickListener(locatelistener);
		
		tv=(TextView)findViewById(R.id.location);
		
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(locatelistener);
		
		
		submit=(Button)findViewById(R.id.submit);
		submit.setOnClickListener(locatelistener);
	}
	
	/**
	 * Serves three buttons and tells them apart by view identity, so any new button needs its own
	 * branch here.
	 */
	View.OnClickListener locatelistener = new View.OnClickListener() {

		public void onClick(View v) {
			
			if(v==locate)
			{
				Intent intent=new Intent(PublishInfo.this,MarkLocation.class);
				// Sends any earlier pick along, under the same key that the result uses.
				if(coordinate!=null)
				intent.putExtra("coordinate", coordinate);
				startActivityForResult(intent, PUBLISH_REQUESTCODE);
			}
			else if(v==back)
			{
				putShareData();
				finish();
			}
			else if(v==submit)
			{
				//提交发布
				AlertDialog db= new AlertDialog.Builder(PublishInfo.this).setTitle("系统提示").setMessage(
				"提交发布？").setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
								    	// The form is sent only after the user confirms;
								    	// cancelling leaves it untouched.
								    	toSend();
									}
			}).setNegativeButton("取消", null).create();
				db.show();
			}
		}
		 
	};
	
	void putShareData()
	{
		
		share.putValue("title",EdtTitle.getText().toString());
		share.putValue("from", EdtFrom.getText().toString());
		share.putValue("contact", EdtContact.getText().toString());
		share.putValue("lasts", edtvalid.getText().toString());
		share.putValue("link", edtway.getText().toString());
		share.putValue("content", edtcontent.getText().toString());
		share.putValue("tag", othertag.getText().toString());

	}
	
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			putShareData();
			finish();
		}
		// For the back key, the draft is saved and the activity finished, and the event still goes
		// on to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	 
/**
 *发送信息到服务器 
 */
	void toSend()
	{
		String strTitle=EdtTitle.getText().toString();
		// Title, source and contact are required and are checked in that order. The first empty
		// one shows a toast and stops the send before the progress dialog or the request.
		if(StringTools.isNull(strTitle))
		{
			MessageBox.CreateToastShow(this, "标题不可为空",
					Toast.LENGTH_LONG);
			return;
		}
		String strFrom=EdtFrom.getText().toString();
		if(StringTools.isNull(strFrom))
		{
			MessageBox.CreateToastShow(this, "信息来源不可为空",
					Toast.LENGTH_LONG);
			return;
		}
		String strContact=EdtContact.getText().toString();
		if(StringTools.isNull(strContact))
		{
			MessageBox.CreateToastShow(this, "联系方式不可以为空",
					Toast.LENGTH_LONG);
			return;
		}
		String strValid=edtvalid.getText().toString();
	    String strWay=edtway.getText().toString();
		String strContent=edtcontent.getText().toString();
		
		StringBuffer sb=new StringBuffer();
		
		// Each checked box appends its label and a comma, so the order of these calls fixes the
		// order of the tags.
		CheckBox cb_qz=(CheckBox) findViewById(R.id.help);
		getTags(sb, cb_qz);
		CheckBox cb_need=(CheckBox) findViewById(R.id.need);
		getTags(sb, cb_need);
		
		CheckBox cb_donate=(CheckBox) findViewById(R.id.donate);
		getTags(sb, cb_donate);
		CheckBox cb_goods=(CheckBox) findViewById(R.id.goods);
		getTags(sb, cb_goods);
		CheckBox cb_volunteer=(CheckBox) findViewById(R.id.volunteer);
		getTags(sb, cb_volunteer);
		
		CheckBox cb_bed=(CheckBox) findViewById(R.id.bed);
		getTags(sb, cb_bed);
		CheckBox cb_kitchen=(CheckBox) findViewById(R.id.kitchen);
		getTags(sb, cb_kitchen);
		CheckBox cb_livegoods=(CheckBox) findViewById(R.id.livegoods);
		getTags(sb, cb_livegoods);
		
		CheckBox cb_quilt=(CheckBox) findViewById(R.id.quilt);
		getTags(sb, cb_quilt);
		CheckBox cb_clothing=(CheckBox) findViewById(R.id.clothing);
		getTags(sb, cb_clothing);
		CheckBox cb_tent=(CheckBox) findViewById(R.id.tent);
		getTags(sb, cb_tent);
		
		CheckBox cb_station=(CheckBox) findViewById(R.id.stationery);
		getTags(sb, cb_station);
		CheckBox cb_scgoods=(CheckBox) findViewById(R.id.scgoods);
		getTags(sb, cb_scgoods);
         
		
		String strOtherTag=othertag.getText().toString();
		
		if(!StringTools.isNull(strOtherTag))
		{
			sb.append(strOtherTag);
		}
		else
		{
			// With no extra tag, the trailing comma is cut. Checking 求助 and 床 gives "求助,床," and
			// then "求助,床", while an extra tag x gives "求助,床,x". The length test skips the cut when
			// nothing is checked.
			if(sb.length()>0)
			  sb.delete(sb.length()-1, sb.length());
		}
		
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		
		try {
			jsonObj.put("title", strTitle);
			jsonObj.put("from", strFrom);
			jsonObj.put("contact", strContact);
			jsonObj.put("content", strContent);
			try {
				// A valid entry such as "7" is sent as the number 7, not as text.
				jsonObj.put("lasts", Integer.parseInt(strValid));
			} catch (NumberFormatException e) {
				// 持续时间 is optional: left empty, or not a whole number, it is not sent.
			}
			jsonObj.put("link", strWay);
			jsonObj.put("tag", sb.toString());
			// Sends the coordinate as the text shown in the location view, for example
			// "(39.915,116.404)" after a pick.
			jsonObj.put("coordinate", tv.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		jsonArray.put(jsonObj);
		// The dialog is assigned before the request thread starts, so it exists by the time a
		// reply reaches the handler.
		progress=MessageBox.CreateProgress(this, "", "发送中...");
		progress.show();
		new HttpWork("http://map.platform.example/huaxia/index.php/Json/addMarker", handler,jsonObj.toString(),HttpWork.NETWORK_POST).start();
	}
	
	void getTags(StringBuffer sb,CheckBox cb)
	{
		if(cb.isChecked())
		{
			sb.append(cb.getText().toString());
			sb.append(',');
		}
	}
	
	//发送信息并得到发布结果
	Handler handler=new Handler(){
		

		// Created as a field on the UI thread, so replies are handled there. msg.obj is expected
		// to be the reply text.
		@Override
		public void handleMessage(Message msg) {
			
			progress.dismiss();
			String m=(String)msg.obj;
		    String x=m.toUpperCase().trim();
		    System.out.println(x);
			// Any reply that contains SUCCESS in any letter case counts, for example
			// {"status":"success"}. The draft is then cleared, so the next form starts empty.
			if(m.toUpperCase().contains("SUCCESS"))
		    {
				
				MessageBox.CreateToastShow(PublishInfo.this, "发布成功",
						Toast.LENGTH_LONG);
				share.clear();
				finish();
				
		    }
			else
			{
				MessageBox.CreateToastShow(PublishInfo.this, "未发布成功",
						Toast.LENGTH_LONG);
			}
		}
	};
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Acts on any returning activity whose result code is MarkLocation.RESULT_SUCC and which
		// carries an intent; the request code is not consulted.
		if(resultCode==MarkLocation.RESULT_SUCC&&data!=null)
		{
			coordinate=data.getIntArrayExtra("coordinate");
			if(coordinate!=null)
			{
				// Divides each integer by one million for display, so [39915000, 116404000]
				// becomes "(39.915,116.404)".
				String loc="("+(coordinate[0]/(double)1000000)+","+
						(coordinate[1]/(double)1000000)+")";
				tv.setText(loc);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
