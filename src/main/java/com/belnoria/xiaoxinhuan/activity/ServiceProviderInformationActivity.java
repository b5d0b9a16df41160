/*
 * Read-only screen showing a service provider's name, phone and details. The values are taken from
 * the "globalvariable" preferences under the SaleServiceName, SaleServicePhone and SaleServiceInfo
 * keys. getView builds the title bar and a back button that finishes the activity, then fills the
 * three text views; a missing key shows as empty text.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class ServiceProviderInformationActivity extends SwipeBackActivity {
	private Context context;
	private Dialog progressDialog;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView;
	private TextView TitleText;
	private TextView ServiceName_TextView;
	private TextView ServicePhone_TextView;
	private TextView ServiceInfo_TextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_provider_information_view);

		context = ServiceProviderInformationActivity.this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		getView();
	}

	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// The dialog can be cancelled, but its cancel listener does nothing.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(
		 new DialogInterface.OnCancelListener() {

			 @Override
			 public void onCancel(DialogInterface dialog) {

			 }

		 });
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.ServiceProviderInformation_Title));
		ServiceName_TextView = (TextView) findViewById(R.id.ServiceName_TextView);
		ServicePhone_TextView = (TextView) findViewById(R.id.ServicePhone_TextView);
		ServiceInfo_TextView = (TextView) findViewById(R.id.ServiceInfo_TextView);

		// The values are read only once, in onCreate, so preference changes made while this screen
		// is open appear only after it is recreated.
		ServiceName_TextView.setText(globalVariablesp.getString("SaleServiceName", ""));
		ServicePhone_TextView.setText(globalVariablesp.getString("SaleServicePhone", ""));
		ServiceInfo_TextView.setText(globalVariablesp.getString("SaleServiceInfo", ""));

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
