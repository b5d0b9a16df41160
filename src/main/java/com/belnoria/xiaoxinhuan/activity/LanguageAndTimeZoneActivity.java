/*
 * Lets the user pick the watch's language and time zone from one ListView, whose adapter is
 * swapped by tapping either header row, and sends both as one command. Languages are fetched in
 * the background into languageList; time zones are built on the phone from its known raw offsets.
 * LanguageValue and OffsetTime hold the current choice and start from the value saved under
 * "<CmdCode>CmdValue". showChoice maps them back to names after each change. A successful send
 * stores the new pair under that same key.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.LanguageanAdapter;
import com.belnoria.xiaoxinhuan.Adapter.TimeZoneAdapter;
import com.belnoria.xiaoxinhuan.Logic.LanguageanDAL;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.LanguageanModel;
import com.belnoria.xiaoxinhuan.Model.LanguageanRequestModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.Model.TimeZoneModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Executors;

/**
 * Watch language and time zone (commands 0114, 0124, 1002). The languages come from
 * DataList/LanguageList, the time zones are the phone's known UTC offsets. Both are sent as
 * "languageValue,offsetHours", e.g. "en-gb,8", and restored from "<code>CmdValue".
 */
public class LanguageAndTimeZoneActivity extends SwipeBackActivity {
	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;

	private TextView Language_TextView, TimeZone_TextView;
	private ListView Data_ListView;
	private List<LanguageanModel> languageList = new ArrayList<LanguageanModel>();
	private List<TimeZoneModel> timeZoneList = new ArrayList<TimeZoneModel>();
	private LanguageanAdapter languageanAdapter;
	private TimeZoneAdapter timeZoneAdapter;
	/**
	 * Both start blank and must be non-blank before Save sends them; OffsetTime holds hours as
	 * text such as "8" or "5.5".
	 */
	private String LanguageValue = "", OffsetTime = "";

	private LanguageanDAL languageanDAL;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	private String ParamsStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_and_timezone_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		sendCommandModel = new SendCommandModel();
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

		// A stored "en-gb,8" gives LanguageValue "en-gb" and OffsetTime "8". With nothing stored,
		// split yields one blank item, so both stay blank. A value without a comma leaves
		// OffsetTime blank.
		String[] value = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
		LanguageValue = value[0];
		if (value.length > 1) {
			OffsetTime = value[1];
		}
		getView();
		// Each task runs on its own new cached thread pool; the dialog is dismissed in
		// onPostExecute whatever the result.
		new AsyncLanguageanList().executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	public void getView() {
		progressDialog = ToolsClass.createLoadingDialog(context, getResources().getString(R.string.app_Loding));
		ImageView BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));

		Data_ListView = (ListView) findViewById(R.id.Data_ListView);
		languageanAdapter = new LanguageanAdapter(context, languageList);
		// Time zones need no server call, so their list is complete before the first showChoice
		// below.
		timeZoneList.addAll(timeZones());
		timeZoneAdapter = new TimeZoneAdapter(context, timeZoneList);
		// The language list is shown first; the click handler checks which adapter is currently
		// set.
		Data_ListView.setAdapter(languageanAdapter);
		Data_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both lists share this ListView and its positions, so the adapter on the list
				// tells which choice the tapped row sets.
				if (Data_ListView.getAdapter() == languageanAdapter) {
					LanguageValue = languageList.get(position).Value;
				} else {
					OffsetTime = timeZoneList.get(position).OffsetTime;
				}
				showChoice();
			}
		});

		// Each row switches the list below it to its own choices.
		Language_TextView = (TextView) findViewById(R.id.Language_TextView);
		Language_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Data_ListView.setAdapter(languageanAdapter);
			}
		});
		TimeZone_TextView = (TextView) findViewById(R.id.TimeZone_TextView);
		TimeZone_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Data_ListView.setAdapter(timeZoneAdapter);
			}
		});
		// Languages are not loaded yet, so the language row shows only its label until the fetch
		// calls showChoice again.
		showChoice();

		Button Save_Button = (Button) findViewById(R.id.Save_Button);
		Save_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LanguageValue.equals("") || OffsetTime.equals("")) {
					Toast.makeText(context, R.string.OrderSet_null, Toast.LENGTH_SHORT).show();
				} else {
					// Kept in a field so onPostExecute saves exactly the text that was sent.
					ParamsStr = LanguageValue + "," + OffsetTime;
					new AsyncSendCommandToDevices_Thinkrace().executeOnExecutor(Executors.newCachedThreadPool(),
							globalVariablesp.getString("CmdCode", ""), ParamsStr);
					progressDialog.show();
				}
			}
		});
	}

	/** Writes the chosen language and time zone names into their rows. */
	private void showChoice() {
		String language = "", timeZone = "";
		// No match leaves the name blank; if values repeat, the last match wins.
		for (LanguageanModel model : languageList) {
			if (LanguageValue.equals(model.Value)) {
				language = model.LanguageName;
			}
		}
		for (TimeZoneModel model : timeZoneList) {
			if (OffsetTime.equals(model.OffsetTime)) {
				timeZone = model.TimeZoneName;
			}
		}
		Language_TextView.setText(getString(R.string.OrderSet_0114_Languagean) + language);
		TimeZone_TextView.setText(getString(R.string.OrderSet_0114_TimeZone) + timeZone);
	}

	/** Every distinct UTC offset the phone knows, west to east, e.g. "GMT+05:30" with offset "5.5". */
	private static List<TimeZoneModel> timeZones() {
		// A TreeSet drops duplicate offsets, since many zone IDs share one, and yields them
		// ascending, so west comes first.
		TreeSet<Integer> offsets = new TreeSet<Integer>();
		for (String id : TimeZone.getAvailableIDs()) {
			offsets.add(TimeZone.getTimeZone(id).getRawOffset());
		}
		List<TimeZoneModel> list = new ArrayList<TimeZoneModel>();
		for (int offset : offsets) {
			TimeZoneModel model = new TimeZoneModel();
			int minutes = Math.abs(offset) / 60000;
			// Worked example: 19800000 ms gives 330 minutes, so 5 hours 30 minutes and
			// "GMT+05:30". -12600000 gives "GMT-03:30", because the sign is taken apart from the
			// absolute value.
			model.TimeZoneName = String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60);
			// stripTrailingZeros makes 28800000 give "8", not "8.0", and 19800000 give "5.5",
			// which is the same form the saved command value holds.
			model.OffsetTime = BigDecimal.valueOf(offset).divide(BigDecimal.valueOf(3600000)).stripTrailingZeros().toPlainString();
			list.add(model);
		}
		return list;
	}

	class AsyncLanguageanList extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			LanguageanRequestModel requestModel = new LanguageanRequestModel();
			requestModel.Token = globalVariablesp.getString("Access_Token", "");
			requestModel.Language = ToolsClass.GetLanguage();
			languageanDAL = new LanguageanDAL();
			// The DAL is kept in a field so onPostExecute can read the state and list of this
			// reply.
			return languageanDAL.LanguageanDAL(requestModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("NetworkError")) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			} else if (languageanDAL.returnState() == Constant.State_0) {
				languageList.clear();
				// The list is cleared and refilled in place, not reassigned, since
				// languageanAdapter was built with this list object.
				languageList.addAll(languageanDAL.returnLanguageanListModel().Items);
				languageanAdapter.notifyDataSetChanged();
				// Now the saved language code can be turned into its name.
				showChoice();
			} else {
				Toast.makeText(context, R.string.app_LoadingFailure, Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}

	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			// params[0] is the command code from "CmdCode", and params[1] is the joined pair, such
			// as "en-gb,8".
			sendCommandModel.Params = params[1];
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				// 1803: the watch is offline and gets the command later, so the value counts as set.
				if (state == Constant.State_0 || state == Constant.State_1803) {
					Toast.makeText(context, state == Constant.State_0 ? R.string.OrderSet_SendSuccess
							: R.string.app_State_1803, Toast.LENGTH_LONG).show();
					// Saved under the key read in onCreate, so reopening the screen shows this
					// choice; other states leave the stored value unchanged.
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();
				} else if (state == Constant.State_1800) {
					Toast.makeText(context, R.string.app_State_1800, Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
					Toast.makeText(context, R.string.app_State_1801, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.OrderSet_SendFailure, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
}
