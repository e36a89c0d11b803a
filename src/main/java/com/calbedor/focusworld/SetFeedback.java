/*
 * Feedback form: onResume binds the views, the type spinner and the listeners once, guarded by
 * needsRefresh. On the submit button, onClick gathers device and package details plus the entered
 * title and content and sends them through a SaveCityTask on a new thread. It then thanks the
 * user, starts a fresh SetFeedback with the same title extra and finishes itself, so the form
 * reopens empty while the task reports to feedbackHandler.
 */
package com.calbedor.focusworld;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbedor.tools.android.AndroidUtils;

import java.util.Map;

import unnamed.SaveCityTask;

public class SetFeedback extends BaseActivity implements View.OnClickListener {

	ImageView backButton;
	TextView titleLabelView;
	TextView contentView;
	TextView contactView;
	
	TextView typeView;
	LinearLayout container;
	Spinner typeSpinner;
	EditText titleInput;
	EditText contentInput;
	Button submitButton;
	private ArrayAdapter<String> spinnerAdapter;
	SaveCityTask feedbackTask;
	String deviceInfo;
	String deviceId;
	String packageName;
	String versionName;
	String titleText;
	String contentText;
	
	Map<String, Object> extraParams=null;
	private Handler feedbackHandler=new FeedbackHandler(this);
	/**
	 * Choices shown in the type spinner, in this order.
	 */
	private static final String[] feedbackTypes={"建议","意见","BUG","其他"};

	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch(viewId){
		case R.id.button_result:
			deviceInfo=AndroidUtils.getDeviceMid(this);
			// getDeviceId can return null; it is replaced with an empty string so the task always
			// receives a non-null value.
			deviceId=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if(deviceId==null){
				deviceId="";
			}
			packageName=AndroidUtils.getPackageInfo(this).packageName;
			versionName=AndroidUtils.getPackageInfo(this).versionName;
			titleText=titleInput.getText().toString();
			contentText=contentInput.getText().toString();
			// Any earlier task is cancelled before a new one is created and started.
			if(feedbackTask!=null){
				feedbackTask.cancel();
			}
			feedbackTask=new SaveCityTask(feedbackHandler, deviceInfo, deviceId, packageName, versionName, titleText, contentText);
			new Thread(feedbackTask).start();
			
			// Passing title_c again keeps the page title, which onResume reads from the intent.
			Intent intent1 = new Intent( SetFeedback.this,SetFeedback.class);
			showToast("谢谢您给予的宝贵意见！");
			intent1.putExtra("title_c", "在线反馈");
			startActivity(intent1);
			this.finish();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; view lookup and wiring happen in onResume.
		setContentView(R.layout.feedback);
	}

	String pageTitle;
	@Override
	protected void onResume() {
		super.onResume();

		// Views are looked up and wired only while needsRefresh is set. Clearing it at the end
		// means later resumes keep the existing setup.
		if (needsRefresh) {
			pageTitle = getIntent().getStringExtra("title_c");
			container=(LinearLayout)findViewById(R.id.container);
			typeSpinner=(Spinner)findViewById(R.id.spinner_result);
			titleLabelView=(TextView)findViewById(R.id.item_title1);
			contentView=(TextView)findViewById(R.id.item_title2);
			contactView = (TextView) findViewById(R.id.item_title3);
			typeView = (TextView) findViewById(R.id.item_title4);
			submitButton=(Button)findViewById(R.id.button_result);
			titleInput=(EditText)findViewById(R.id.edittext_result);
			contentInput=(EditText)findViewById(R.id.content_result);
			titleView=(TextView)findViewById(R.id.title_c);
			submitButton.setOnClickListener(this);
			titleView.setText(pageTitle);
			titleView.setTextSize(20);
			spinnerAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, feedbackTypes);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			backButton=(ImageView)findViewById(R.id.left_layout0);
			backButton.setOnClickListener(new FeedbackCloseListener(this));
			typeSpinner.setAdapter(spinnerAdapter);
			typeSpinner.setOnItemSelectedListener(new FeedbackSpinnerListener(this));
			typeSpinner.setVisibility(View.VISIBLE);
			needsRefresh = false;
		}
	}
}
