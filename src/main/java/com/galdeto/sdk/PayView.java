/*
 * Shows a full-screen pay chooser with the product name and price, and reports the chosen method
 * to callback. Resources are found by name at runtime, so the app must supply a go2play_pay layout
 * with payRoot, btn_wxpay, btn_alipay, productName and price. Unlike LoginView, a tap on the
 * background dismisses the panel and reports 0.
 */
package com.galdeto.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DecimalFormat;

public class PayView {
	
	public IPayTypeChoose callback;
	private View root;
	private ImageButton btnWXPay;
	private ImageButton btnAlipay;
	private TextView productName;
	private TextView price;
	
	protected void show(Activity act, String pName, int pPrice){
		int layoutID = act.getResources().getIdentifier("go2play_pay", "layout", act.getPackageName());
		root = LayoutInflater.from(act).inflate(layoutID, null).findViewById(act.getResources().getIdentifier("payRoot", "id", act.getPackageName()));
		act.addContentView(root, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		btnWXPay = (ImageButton)act.findViewById(act.getResources().getIdentifier("btn_wxpay", "id", act.getPackageName()));
		btnAlipay = (ImageButton)act.findViewById(act.getResources().getIdentifier("btn_alipay", "id", act.getPackageName()));
		productName = (TextView)act.findViewById(act.getResources().getIdentifier("productName", "id", act.getPackageName()));
		price = (TextView)act.findViewById(act.getResources().getIdentifier("price", "id", act.getPackageName()));
		productName.setText(pName);
		// The price is in hundredths: 1999 becomes 19.99 followed by the 元 suffix.
		price.setText(new DecimalFormat("0.00").format(pPrice / 100.0f)+"元");
		// A background tap cancels: the overlay is removed and 0 is sent, which Go2Play.pay
		// reports as a failure.
		root.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((ViewGroup)root.getParent()).removeView(root);
				callback.onChoose(0);
				callback = null;
			}
		});
		btnWXPay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				((ViewGroup)root.getParent()).removeView(root);
				// Each button removes the overlay first, then reports once and clears callback.
				callback.onChoose(Go2Play.PAY_TYPE_WX);
				callback = null;
			}
		});
		btnAlipay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				((ViewGroup)root.getParent()).removeView(root);
				callback.onChoose(Go2Play.PAY_TYPE_ALIPAY);
				callback = null;
			}
		});
	}
}
