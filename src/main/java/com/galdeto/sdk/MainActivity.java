/*
 * Demo activity that wires a login button and a pay button to Go2Play and ignores the results.
 */
package com.galdeto.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import org.json.JSONObject;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
          
        //隐藏状态栏   
        //定义全屏参数   
        int flag= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
        //获得窗口对象   
        android.view.Window myWindow=this.getWindow();   
        //设置Flag标识    
        myWindow.setFlags(flag, flag);  
		
		// The title and fullscreen settings come before this call, since requestWindowFeature must
		// precede setContentView.
		setContentView(R.layout.activity_main);
		Go2Play.init(this, "YOUR_QQ_APP_ID", "YOUR_WX_APP_ID");
		// Calling logout right after init removes the saved platform, so each login click shows
		// the chooser panel.
		Go2Play.logout(this);
		Button btn = new Button(this);
		btn.setText("登录");
		((ViewGroup)getWindow().findViewById(R.id.main)).addView(btn, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				200));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Go2Play.login(MainActivity.this, new IResult() {
					@Override
					public void onResult(Result r) {
						
					}
				});
			}
		});
		
		btn = new Button(this);
		btn.setText("支付");
		((ViewGroup)getWindow().findViewById(R.id.main)).addView(btn, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				200));
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty order object shows an empty name and 0.00, and any chosen method fails
				// because neither a "1" nor a "2" entry exists.
				Go2Play.pay(MainActivity.this, new JSONObject(), new IResult() {
					@Override
					public void onResult(Result r) {
						
					}
				});
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The forwarding lets the QQ login result reach the QQ SDK through Go2Play.
		Go2Play.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
