package com.belnoria.xiaoxinhuan.activity_new;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.CommandListAdapter;
import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.Model.DeviceDetailInfoModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ContactsListActivity;
import com.belnoria.xiaoxinhuan.activity.EventReminderListActivity;
import com.belnoria.xiaoxinhuan.activity.LanguageAndTimeZoneActivity;
import com.belnoria.xiaoxinhuan.activity.PositionRegularlyActivity;
import com.belnoria.xiaoxinhuan.activity.RewardSafflowerActivity;
import com.belnoria.xiaoxinhuan.activity.RingtoneActivity;
import com.belnoria.xiaoxinhuan.activity.SOS_Family_NumberActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Lists the commands a device supports. Pull-to-refresh reloads the list. A click either opens the
 * screen for that command, shows the send dialog, or explains why the command can't be used here.
 */
public class CommandListActivity extends BaseActivity{
	private Context context;
	private SharedPreferences globalVariablesp;
	private ImageView BackBtn;
	private TextView TitleText;
	private AsyncCommandList asyncCommandList;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;

	private PullToRefreshListView mPullRefreshListView;
	private List<CommandListModel> orderSetModelList;
	private DeviceDetailInfoModel deviceInfoModel;
	private CommandListAdapter orderSetListAdapter;
	/**
	 * Holds the code of the last row clicked; it stays empty until the first click.
	 */
	private String CommandCode = "";
	/**
	 * Holds the SMS text of the last row clicked; it stays empty until the first click.
	 */
	private String SMSContent = "";
	private Dialog progressDialog;
	
	@Override
	public void initView() {
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		// The dialog is cancelable so the back key can stop a slow request.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling the loading dialog stops both the list load and the send task,
				// whichever is running.
				asyncCommandList.cancel(true);
				asyncSendCommandToDevices_Thinkrace.cancel(true);
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_text);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.OrderSet_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// This flips the current setting instead of setting a fixed value, so the result depends
		// on the list's default.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		// Only pulling down triggers a reload; there is no pull-up paging.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		// The adapter gets whatever orderSetModelList refers to when initView runs.
		orderSetListAdapter = new CommandListAdapter(context, orderSetModelList);
		mPullRefreshListView.setAdapter(orderSetListAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows the abbreviated date and time of this pull.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Any running load is cancelled before the field is replaced, so an older result
				// cannot arrive after the newer one. The catch also covers the first pull, when no
				// task may exist yet.
				try {
					asyncCommandList.cancel(true);
				} catch (Exception e) {
				}
				asyncCommandList = new AsyncCommandList();
				// Each pull starts its task on an executor created for that pull.
				asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头部占用第一个位置
				position = position - 1;
				// Every later lookup uses the shifted index, so it must stay in step with the
				// header count.
				CommandCode = orderSetModelList.get(position).Code;
				SMSContent = orderSetModelList.get(position).SMSContent;

				// A value saved under the key Code + "CmdValue" overrides the list's default. For
				// code "0001" that key is "0001CmdValue". An empty saved string counts as unset,
				// so the list value is used instead.
				String CmdValue = "";
				if (globalVariablesp.getString(CommandCode + "CmdValue", "").equals("")) {
					CmdValue = orderSetModelList.get(position).CmdValue;
				} else {
					CmdValue = globalVariablesp.getString(CommandCode + "CmdValue", "");
				}
				// The resolved value is written back, so the first click on a command stores its
				// list default. CmdCode and CommandName use fixed keys, so they always describe
				// the last row clicked.
				globalVariablesp.edit().putString(CommandCode + "CmdValue", CmdValue)
						.putString("CmdCode", orderSetModelList.get(position).Code)
						.putString("CommandName", orderSetModelList.get(position).Name).apply();

				// Only the SMS types "0", "2" and "1" are handled. A row with any other type does
				// nothing when clicked.
				if (orderSetModelList.get(position).SMSType.equals("0")) {
					Log.i("orderset", "指令" + orderSetModelList.get(position).Code);
					// 不在已知指令列表中的指令只给出提示
					if (!(orderSetModelList.get(position).Code.equals("0001") ||
							orderSetModelList.get(position).Code.equals("0002") ||
							orderSetModelList.get(position).Code.equals("0003") ||
							orderSetModelList.get(position).Code.equals("0004") ||
							orderSetModelList.get(position).Code.equals("0006") ||
							orderSetModelList.get(position).Code.equals("0009") ||
							orderSetModelList.get(position).Code.equals("0010") ||
							orderSetModelList.get(position).Code.equals("0011") ||
							orderSetModelList.get(position).Code.equals("0015") ||
							orderSetModelList.get(position).Code.equals("0021") ||
							orderSetModelList.get(position).Code.equals("0022") ||
							orderSetModelList.get(position).Code.equals("0024") ||
							orderSetModelList.get(position).Code.equals("0031") ||
							orderSetModelList.get(position).Code.equals("0038") ||
							orderSetModelList.get(position).Code.equals("0039") ||
							orderSetModelList.get(position).Code.equals("3010") ||
							orderSetModelList.get(position).Code.equals("0040") ||
							orderSetModelList.get(position).Code.equals("0041") ||
							orderSetModelList.get(position).Code.equals("0042") ||
							orderSetModelList.get(position).Code.equals("0043") ||
							orderSetModelList.get(position).Code.equals("0044") ||
							orderSetModelList.get(position).Code.equals("0045") ||
							orderSetModelList.get(position).Code.equals("0046") ||
							orderSetModelList.get(position).Code.equals("0047") ||
							orderSetModelList.get(position).Code.equals("0048") ||
							orderSetModelList.get(position).Code.equals("0049") ||
							orderSetModelList.get(position).Code.equals("0050") ||
							orderSetModelList.get(position).Code.equals("0051") ||
							orderSetModelList.get(position).Code.equals("0052") ||
							orderSetModelList.get(position).Code.equals("0053") ||
							orderSetModelList.get(position).Code.equals("0054") ||
							orderSetModelList.get(position).Code.equals("0055") ||
							orderSetModelList.get(position).Code.equals("0056") ||
							orderSetModelList.get(position).Code.equals("0057") ||
							orderSetModelList.get(position).Code.equals("0062") ||
							orderSetModelList.get(position).Code.equals("0063") ||
							orderSetModelList.get(position).Code.equals("0066") ||
							orderSetModelList.get(position).Code.equals("0071") ||
							orderSetModelList.get(position).Code.equals("0072") ||
							orderSetModelList.get(position).Code.equals("0078") ||
							orderSetModelList.get(position).Code.equals("0079") ||
							orderSetModelList.get(position).Code.equals("0080") ||
							orderSetModelList.get(position).Code.equals("0081") ||
							orderSetModelList.get(position).Code.equals("0084") ||
							orderSetModelList.get(position).Code.equals("0087") ||
							orderSetModelList.get(position).Code.equals("0090") ||
							orderSetModelList.get(position).Code.equals("0108") ||
							orderSetModelList.get(position).Code.equals("0112") ||
							orderSetModelList.get(position).Code.equals("0113") ||
							orderSetModelList.get(position).Code.equals("0114") ||
							orderSetModelList.get(position).Code.equals("0115") ||
							orderSetModelList.get(position).Code.equals("0116") ||
							orderSetModelList.get(position).Code.equals("0117") ||
							orderSetModelList.get(position).Code.equals("0120") ||
							orderSetModelList.get(position).Code.equals("0121") ||
							orderSetModelList.get(position).Code.equals("0123") ||
							orderSetModelList.get(position).Code.equals("0124") ||
							orderSetModelList.get(position).Code.equals("0125") ||
							orderSetModelList.get(position).Code.equals("0126") ||
							orderSetModelList.get(position).Code.equals("0127") ||
							orderSetModelList.get(position).Code.equals("0128") ||
							orderSetModelList.get(position).Code.equals("0129") ||
							orderSetModelList.get(position).Code.equals("0133") ||
							orderSetModelList.get(position).Code.equals("0136") ||
							orderSetModelList.get(position).Code.equals("0139") ||
							orderSetModelList.get(position).Code.equals("0140") ||
							orderSetModelList.get(position).Code.equals("0142") ||
							orderSetModelList.get(position).Code.equals("1002") ||
							orderSetModelList.get(position).Code.equals("1006") ||
							orderSetModelList.get(position).Code.equals("1008") ||
							orderSetModelList.get(position).Code.equals("1010") ||
							orderSetModelList.get(position).Code.equals("1011") ||
							orderSetModelList.get(position).Code.equals("1012") ||
							orderSetModelList.get(position).Code.equals("1013") ||
							orderSetModelList.get(position).Code.equals("1015") ||
							orderSetModelList.get(position).Code.equals("1021") ||
							orderSetModelList.get(position).Code.equals("1022") ||
							orderSetModelList.get(position).Code.equals("1030") ||
							orderSetModelList.get(position).Code.equals("1090") ||
							orderSetModelList.get(position).Code.equals("1091") ||
							orderSetModelList.get(position).Code.equals("1101") ||
							orderSetModelList.get(position).Code.equals("1102") ||
							orderSetModelList.get(position).Code.equals("1106") ||
							orderSetModelList.get(position).Code.equals("1107") ||
							orderSetModelList.get(position).Code.equals("1110") ||
							orderSetModelList.get(position).Code.equals("1111") ||
							orderSetModelList.get(position).Code.equals("1112") ||
							orderSetModelList.get(position).Code.equals("1203") ||
							orderSetModelList.get(position).Code.equals("1204") ||
							orderSetModelList.get(position).Code.equals("1205") ||
							orderSetModelList.get(position).Code.equals("1207") ||
							orderSetModelList.get(position).Code.equals("1208") ||
							orderSetModelList.get(position).Code.equals("1209") ||
							orderSetModelList.get(position).Code.equals("1210") ||
							orderSetModelList.get(position).Code.equals("1212") ||
							orderSetModelList.get(position).Code.equals("1307") ||
							orderSetModelList.get(position).Code.equals("1308") ||
							orderSetModelList.get(position).Code.equals("1309") ||
							orderSetModelList.get(position).Code.equals("1310") ||
							orderSetModelList.get(position).Code.equals("1311") ||
							orderSetModelList.get(position).Code.equals("1312") ||
							orderSetModelList.get(position).Code.equals("1313") ||
							orderSetModelList.get(position).Code.equals("1315") ||
							orderSetModelList.get(position).Code.equals("1318") ||
							orderSetModelList.get(position).Code.equals("1319") ||
							orderSetModelList.get(position).Code.equals("1320") ||
							orderSetModelList.get(position).Code.equals("1501") ||
							orderSetModelList.get(position).Code.equals("1502") ||
							orderSetModelList.get(position).Code.equals("1503") ||
							orderSetModelList.get(position).Code.equals("1504") ||
							orderSetModelList.get(position).Code.equals("1505") ||
							orderSetModelList.get(position).Code.equals("1508") ||
							orderSetModelList.get(position).Code.equals("1509") ||
							orderSetModelList.get(position).Code.equals("1510") ||
							orderSetModelList.get(position).Code.equals("1511") ||
							orderSetModelList.get(position).Code.equals("1512") ||
							orderSetModelList.get(position).Code.equals("1515") ||
							orderSetModelList.get(position).Code.equals("1516") ||
							orderSetModelList.get(position).Code.equals("1601") ||
							orderSetModelList.get(position).Code.equals("1605") ||
							orderSetModelList.get(position).Code.equals("1701") ||
							orderSetModelList.get(position).Code.equals("1702") ||
							orderSetModelList.get(position).Code.equals("1703") ||
							orderSetModelList.get(position).Code.equals("1704") ||
							orderSetModelList.get(position).Code.equals("1705") ||
							orderSetModelList.get(position).Code.equals("1706") ||
							orderSetModelList.get(position).Code.equals("1801") ||
							orderSetModelList.get(position).Code.equals("1802") ||
							orderSetModelList.get(position).Code.equals("1803") ||
							orderSetModelList.get(position).Code.equals("1804") ||
							orderSetModelList.get(position).Code.equals("1805") ||
							orderSetModelList.get(position).Code.equals("1806") ||
							orderSetModelList.get(position).Code.equals("1807") ||
							orderSetModelList.get(position).Code.equals("1808") ||
							orderSetModelList.get(position).Code.equals("1809") ||
							orderSetModelList.get(position).Code.equals("1812") ||
							orderSetModelList.get(position).Code.equals("1813") ||
							orderSetModelList.get(position).Code.equals("2001") ||
							orderSetModelList.get(position).Code.equals("2002") ||
							orderSetModelList.get(position).Code.equals("2003") ||
							orderSetModelList.get(position).Code.equals("2004") ||
							orderSetModelList.get(position).Code.equals("2005") ||
							orderSetModelList.get(position).Code.equals("2006") ||
							orderSetModelList.get(position).Code.equals("2007") ||
							orderSetModelList.get(position).Code.equals("2008") ||
							orderSetModelList.get(position).Code.equals("2201") ||
							orderSetModelList.get(position).Code.equals("2202") ||
							orderSetModelList.get(position).Code.equals("2203") ||
							orderSetModelList.get(position).Code.equals("2401") ||
							orderSetModelList.get(position).Code.equals("2402") ||
							orderSetModelList.get(position).Code.equals("2403") ||
							orderSetModelList.get(position).Code.equals("2405") ||
							orderSetModelList.get(position).Code.equals("2406") ||
							orderSetModelList.get(position).Code.equals("1116") ||
							orderSetModelList.get(position).Code.equals("1406") ||
							orderSetModelList.get(position).Code.equals("2404") ||
							orderSetModelList.get(position).Code.equals("2607") ||
							orderSetModelList.get(position).Code.equals("2605") ||
							orderSetModelList.get(position).Code.equals("2603") ||
							orderSetModelList.get(position).Code.equals("2606") ||
							orderSetModelList.get(position).Code.equals("2601") ||
							orderSetModelList.get(position).Code.equals("1304") ||
							orderSetModelList.get(position).Code.equals("2815") ||
							orderSetModelList.get(position).Code.equals("2819") ||
							orderSetModelList.get(position).Code.equals("2816") ||
							orderSetModelList.get(position).Code.equals("2820") ||
							orderSetModelList.get(position).Code.equals("2821") ||
							orderSetModelList.get(position).Code.equals("2825") ||
							orderSetModelList.get(position).Code.equals("2817") ||
							orderSetModelList.get(position).Code.equals("2818") ||
							orderSetModelList.get(position).Code.equals("2822") ||
							orderSetModelList.get(position).Code.equals("2823") ||
							orderSetModelList.get(position).Code.equals("2824") ||
							orderSetModelList.get(position).Code.equals("3011"))) {
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderWriteIntegrated),
								Toast.LENGTH_SHORT).show();
					} else if (orderSetModelList.get(position).Code.equals("0114") ||
							orderSetModelList.get(position).Code.equals("0124") ||
							orderSetModelList.get(position).Code.equals("1002")) {
						// The branches are tested in order and the first match wins, so a code
						// listed in two branches only opens the earlier screen.
						ToolsClass.startNewAcyivity(context, LanguageAndTimeZoneActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1704")) {
						ToolsClass.startNewAcyivity(context, RingtoneActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1313")) {
						ToolsClass.startNewAcyivity(context, EventReminderListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1501") ||
							orderSetModelList.get(position).Code.equals("1309") ||
							orderSetModelList.get(position).Code.equals("1312") ||
							orderSetModelList.get(position).Code.equals("1110") ||
							orderSetModelList.get(position).Code.equals("1319")) {
						ToolsClass.startNewAcyivity(context, SOS_Family_NumberActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1706")) {
						ToolsClass.startNewAcyivity(context, PositionRegularlyActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0125") ||
							orderSetModelList.get(position).Code.equals("1809") ||
							orderSetModelList.get(position).Code.equals("2007")) {
						ToolsClass.startNewAcyivity(context, RewardSafflowerActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0116") ||
							orderSetModelList.get(position).Code.equals("0057") ||
							orderSetModelList.get(position).Code.equals("2002") ||
							orderSetModelList.get(position).Code.equals("1011") ||
							orderSetModelList.get(position).Code.equals("0126") ||
							orderSetModelList.get(position).Code.equals("1307") ||
							orderSetModelList.get(position).Code.equals("1310") ||
							orderSetModelList.get(position).Code.equals("1807") ||
							orderSetModelList.get(position).Code.equals("1504") ||
							orderSetModelList.get(position).Code.equals("2201") ||
							orderSetModelList.get(position).Code.equals("2825") ||
							orderSetModelList.get(position).Code.equals("2405")) {
						ToolsClass.startNewAcyivity(context, AlarmWatchesListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1013") ||
							orderSetModelList.get(position).Code.equals("1022") ||
							orderSetModelList.get(position).Code.equals("1101") ||
							orderSetModelList.get(position).Code.equals("1102") ||
							orderSetModelList.get(position).Code.equals("0113") ||
							orderSetModelList.get(position).Code.equals("1106") ||
							orderSetModelList.get(position).Code.equals("1315") ||
							orderSetModelList.get(position).Code.equals("0128") ||
							orderSetModelList.get(position).Code.equals("1212") ||
							orderSetModelList.get(position).Code.equals("0133") ||
							orderSetModelList.get(position).Code.equals("2004") ||
							orderSetModelList.get(position).Code.equals("1701") ||
							orderSetModelList.get(position).Code.equals("1320") ||
							orderSetModelList.get(position).Code.equals("2202") ||
							orderSetModelList.get(position).Code.equals("0142") ||
							orderSetModelList.get(position).Code.equals("2403") ||
							orderSetModelList.get(position).Code.equals("1304")) {
						ToolsClass.startNewAcyivity(context, PhoneBookListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("2603")) {
						ToolsClass.startNewAcyivity(context, ContactsListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1205") ||
							orderSetModelList.get(position).Code.equals("1805") ||
							orderSetModelList.get(position).Code.equals("2001") ||


							orderSetModelList.get(position).Code.equals("1511") ||
							orderSetModelList.get(position).Code.equals("2607") ||
							orderSetModelList.get(position).Code.equals("2816") ||
							orderSetModelList.get(position).Code.equals("2820") ||
							orderSetModelList.get(position).Code.equals("2821")) {
						ToolsClass.startNewAcyivity(context, TimerSwitchActivity.class);
					} else if (!(orderSetModelList.get(position).Code.equals("0052") ||
							orderSetModelList.get(position).Code.equals("0056") ||
							orderSetModelList.get(position).Code.equals("0079") ||
							orderSetModelList.get(position).Code.equals("0087") ||
							orderSetModelList.get(position).Code.equals("0123") ||
							orderSetModelList.get(position).Code.equals("0115") ||
							orderSetModelList.get(position).Code.equals("0108") ||
							orderSetModelList.get(position).Code.equals("1021") ||
							orderSetModelList.get(position).Code.equals("1203") ||
							orderSetModelList.get(position).Code.equals("1502") ||
							orderSetModelList.get(position).Code.equals("1802") ||
							orderSetModelList.get(position).Code.equals("1803") ||
							orderSetModelList.get(position).Code.equals("1804") ||
							orderSetModelList.get(position).Code.equals("2005") ||
							orderSetModelList.get(position).Code.equals("2006") ||


							orderSetModelList.get(position).Code.equals("1605") ||


							orderSetModelList.get(position).Code.equals("1509") ||
							orderSetModelList.get(position).Code.equals("1505") ||
							orderSetModelList.get(position).Code.equals("2817") ||
							orderSetModelList.get(position).Code.equals("2822") ||
							orderSetModelList.get(position).Code.equals("2823") ||
							orderSetModelList.get(position).Code.equals("2824"))) {
						// Only whitelisted codes that matched no screen branch and are not in the
						// exclusion list get here. This passes the list's own CmdValue, not the
						// value resolved from preferences above.
						AlertDialog(orderSetModelList.get(position).Name, orderSetModelList.get(position).Code,
								orderSetModelList.get(position).CmdValue);
					}
				} else if (orderSetModelList.get(position).SMSType.equals("2")) {
					// For SMS type "2", only codes 8001 to 8018 are handled. Any other code gets a
					// toast.
					if (!(orderSetModelList.get(position).Code.equals("8001") ||
							orderSetModelList.get(position).Code.equals("8002") ||
							orderSetModelList.get(position).Code.equals("8003") ||
							orderSetModelList.get(position).Code.equals("8004") ||
							orderSetModelList.get(position).Code.equals("8005") ||
							orderSetModelList.get(position).Code.equals("8006") ||
							orderSetModelList.get(position).Code.equals("8007") ||
							orderSetModelList.get(position).Code.equals("8008") ||
							orderSetModelList.get(position).Code.equals("8009") ||
							orderSetModelList.get(position).Code.equals("8010") ||
							orderSetModelList.get(position).Code.equals("8011") ||
							orderSetModelList.get(position).Code.equals("8012") ||
							orderSetModelList.get(position).Code.equals("8013") ||
							orderSetModelList.get(position).Code.equals("8014") ||
							orderSetModelList.get(position).Code.equals("8015") ||
							orderSetModelList.get(position).Code.equals("8016") ||
							orderSetModelList.get(position).Code.equals("8017") ||
							orderSetModelList.get(position).Code.equals("8018"))) {
						Toast.makeText(context,
								context.getResources().getString(R.string.OrderSet_SMSOrderWriteIntegrated),
								Toast.LENGTH_SHORT).show();
					} else if (orderSetModelList.get(position).Code.equals("8001") ||
							orderSetModelList.get(position).Code.equals("8002") ||
							orderSetModelList.get(position).Code.equals("8003") ||
							orderSetModelList.get(position).Code.equals("8004") ||
							orderSetModelList.get(position).Code.equals("8005") ||
							orderSetModelList.get(position).Code.equals("8006") ||
							orderSetModelList.get(position).Code.equals("8007") ||
							orderSetModelList.get(position).Code.equals("8008")) {
						// 需要设备SIM卡号才能发送
						if (!"".equals(deviceInfoModel.deviceSIM)) {
							// The check compares against the empty string only, so a null
							// deviceSIM also takes this branch.
							AlertDialog(orderSetModelList.get(position).Name, orderSetModelList.get(position).Code,
									orderSetModelList.get(position).CmdValue);
						} else {
							// Without a SIM number, the confirm button opens the device
							// information screen instead of sending.
							new AlertDialog.Builder(context).setTitle(R.string.app_Tips).setMessage(R.string.DialogMessage)
									.setPositiveButton(R.string.app_Confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(context, DeviceInformationActivity.class);
											// The ID is read as an int with 0 as the fallback, so
											// a missing DeviceID opens the screen with 0.
											intent.putExtra("DeviceID", globalVariablesp.getInt("DeviceID", 0));
											startActivity(intent);
										}
									}).show();
						}
					} else {
						// This path receives only the command name, not its code or value.
						SMSAlertDialog(orderSetModelList.get(position).Name);
					}
				} else if (orderSetModelList.get(position).SMSType.equals("1")) {
					// Type "1" commands are never sent from here; they only show a toast.
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_NetSMSOrderWriteIntegrated),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
