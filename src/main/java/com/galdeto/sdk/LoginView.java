/*
 * Shows a full-screen login chooser over the current activity and reports which of two buttons was
 * pressed. The layout and view ids are looked up by name at runtime, so the host app must supply a
 * go2play_login layout containing loginRoot, btn_qq and btn_wx. Pressing a button removes the
 * overlay and then calls callback once.
 */
package com.galdeto.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class LoginView {
	
	public ILoginTypeChoose callback;
	private View root;
	private ImageButton btnQQ;
	private ImageButton btnWX;
	
	public void show(Activity act){
		int layoutID = act.getResources().getIdentifier("go2play_login", "layout", act.getPackageName());
		// Only the loginRoot subview is kept and added as extra content, which is why the buttons
		// are found through the activity once it is attached.
		root = LayoutInflater.from(act).inflate(layoutID, null).findViewById(act.getResources().getIdentifier("loginRoot", "id", act.getPackageName()));
		act.addContentView(root, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		btnQQ = (ImageButton)act.findViewById(act.getResources().getIdentifier("btn_qq", "id", act.getPackageName()));
		btnWX = (ImageButton)act.findViewById(act.getResources().getIdentifier("btn_wx", "id", act.getPackageName()));
		root.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// swallow clicks on the overlay background
			}
		});
		btnQQ.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				((ViewGroup)root.getParent()).removeView(root);
				// The overlay is removed before the choice is reported, and callback is cleared
				// after its single call.
				callback.onChoose(Go2Play.LOGIN_TYPE_QQ);
				callback = null;
			}
		});
		btnWX.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				((ViewGroup)root.getParent()).removeView(root);
				callback.onChoose(Go2Play.LOGIN_TYPE_WX);
				callback = null;
			}
		});
	}
}
