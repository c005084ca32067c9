/*
 * Shows a swipeable set of detail pages, one per report in the static list mJSList, and opens at
 * page index. Callers must set mJSList, index and isFromSameState before starting this activity,
 * because onCreate reads them straight away. Each page has its own status badge and link button.
 * The shared back and position buttons act on whichever page is current.
 */
package com.calsania.iyiyun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.calsania.baidumap.SingleMarked;
import com.calsania.bean.JSONBean;
import com.calsania.manager.ManagerApplication;
import com.calsania.tools.MessageBox;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.SwipeView;

public class DisDetail extends MyActivity {
	
	/**
	 * Chooses what a tap on a status badge does. True closes this screen with result code 101.
	 * False opens the same-status list for that status.
	 */
	public static boolean isFromSameState=true;
	SwipeView filpview;
	private Button back,jzway,position;
	public static List<JSONBean> mJSList; 
	/**
	 * Zero-based page to show first. It must be below mJSList.size() for the scroll to land on a
	 * real page.
	 */
	public static int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManagerApplication app = ManagerApplication.getInstance();
		app.addActivity(this);
		
		setContentView(R.layout.detail);
		
		filpview = (SwipeView)findViewById(R.id.viewfilp);
		back = (Button)findViewById(R.id.menu13_back_btn);
		back.setOnClickListener(btnlistener);
		position = (Button)findViewById(R.id.myPosition);
		position.setOnClickListener(btnlistener);
			
		// Pages are added in list order, so page i always matches mJSList.get(i). The button
		// listener relies on this.
		for( int i = 0 ; i<mJSList.size(); i++){
			addFilpView(i);
		}
		filpview.scrollToPage(index);
	}
	
	void addFilpView(final int myIndex){
		// Each page is 20 pixels narrower than the display, so a 480-pixel screen gives 460-pixel
		// pages.
		int width = getWindowManager().getDefaultDisplay().getWidth()-20;		
		View filpContent = getLayoutInflater().inflate(R.layout.filpview,null);

		TextView tv1 = (TextView)filpContent.findViewById(R.id.tv1);
		final JSONBean jsonbean = mJSList.get(myIndex);
		tv1.setText(jsonbean.title);
		
		TextView tvState = (TextView)filpContent.findViewById(R.id.state);
		tvState.setText(jsonbean.status);
		// status already holds the text mapped by JSONBean.changeStatus, so comparing it with
		// those constants picks the badge colour. Any other text keeps the layout's default
		// background.
		if(jsonbean.status.equals(JSONBean.NOTCONFIRM)){
			tvState.setBackgroundResource(R.color.notconfig);
		}else if(jsonbean.status.equals(JSONBean.CONFIRMED)){
			tvState.setBackgroundResource(R.color.config);
		}else if(jsonbean.status.equals(JSONBean.OVER)){
			tvState.setBackgroundResource(R.color.over);
		}else if(jsonbean.status.equals(JSONBean.URGENTNEED)){
			tvState.setBackgroundResource(R.color.urgent);
		}
		tvState.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isFromSameState){
					setResult(101);
					finish();
				}else{
					SameStateList.state = ((TextView)v).getText().toString();
					startActivity(new Intent(DisDetail.this,SameStateList.class));
					finish();
				}
			}
		});
		
		TextView from = (TextView)filpContent.findViewById(R.id.Infofrom);
		from.setText(jsonbean.from);
		
		TextView contact = (TextView)filpContent.findViewById(R.id.InfoContact);
		contact.setText(jsonbean.contact);
		
		TextView infotime = (TextView)filpContent.findViewById(R.id.InfoTime);
		Time t = new Time();
		// start_time is read as whole seconds, and appending three zeros turns it into
		// milliseconds: "1300000000" becomes 1300000000000. A non-numeric value makes parseLong
		// throw.
		t.set(Long.parseLong(jsonbean.start_time+ "000"));
		// Time months are zero-based, hence the plus one.
		infotime.setText(t.year+"年" + (t.month + 1) + "月" + t.monthDay + "日");

		TextView editor = (TextView)filpContent.findViewById(R.id.InfoPerson);
		editor.setText(jsonbean.author);
		
		TextView tvTag = (TextView)filpContent.findViewById(R.id.InfoTag);
		tvTag.setText(jsonbean.tag);
		
		TextView tvDetail = (TextView)filpContent.findViewById(R.id.tv2);
		tvDetail.setText("    "+jsonbean.content);
		
		Button link =(Button)filpContent.findViewById(R.id.btnlink);
		link.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String url = jsonbean.link;
				if(url!=null&&url.length()>0){
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		            startActivity(intent);
				}else{
					MessageBox.CreateToastShow(DisDetail.this, "没有链接", Toast.LENGTH_LONG);
				}
			}
		});
		filpview.addView(filpContent, new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));

	}
	
	OnClickListener btnlistener = new OnClickListener() { 
		@Override
		public void onClick(View v) {			
			// The current page's bean is fetched before the branch, for every button including
			// back.
			final JSONBean jbean = mJSList.get(filpview.getCurrentPage());
			if(v==back){
				finish();
			}else if(v==jzway){
				String url = jbean.link;
				if(url!=null&&url.length()>0){
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		            startActivity(intent);
				}else{
					MessageBox.CreateToastShow(DisDetail.this, "没有链接", Toast.LENGTH_LONG);
				}
			}else if(v==position){
				String locstr = jbean.coordinate;
				if(locstr!=null && locstr.length()>0){
					int index = locstr.indexOf(',');
					// indexOf gives -1 when there is no comma and 0 when the comma comes first.
					// Either way there is no latitude to read, so the tap does nothing.
					if(index<1) {
						return;
					}
					// Latitude is read from the second character up to the comma. Longitude runs
					// from after the comma to before the last character, so one wrapper character
					// is expected at each end.
					double lat = Double.parseDouble(locstr.substring(1,index));
					// For "(30.5,114.3)" the comma is at 5, which gives latitude "30.5" and
					// longitude "114.3".
					double lon = Double.parseDouble(locstr.substring(index+1,locstr.length()-1));
					Intent intent = new Intent(DisDetail.this,SingleMarked.class);
					// GeoPoint takes integer microdegrees, so 30.5 becomes 30500000. The point is
					// converted from GCJ-02 to Baidu coordinates and passed to the map screen as a
					// bundle extra.
					Bundle bd = CoordinateConvert.fromGcjToBaidu(
							new GeoPoint((int)(lat*1E6), (int)(lon*1E6)));
					intent.putExtra("coordinate", bd);
					startActivity(intent);
				}else{
					MessageBox.CreateToastShow(DisDetail.this, "没有定位信息", Toast.LENGTH_LONG);
				}
			}
		}        	
    };								


}
