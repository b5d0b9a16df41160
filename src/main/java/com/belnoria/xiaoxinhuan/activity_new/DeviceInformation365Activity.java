/*
 * Shows and edits a wearer profile: nickname, height, weight, blood type, area, grade, SIM,
 * birthday, gender, organ donation, avatar, and four free-text medical fields. The base class
 * drives the lifecycle. init reads the user id and token from the "globalvariable" preferences,
 * and initView wires the form. initData loads the saved profile in the background only when the
 * screen was opened from ProductFunction, and SetView then copies it into the views. Every edit
 * lands in the shared deviceInformationReturnModel, which both save buttons fill from the views
 * and hand to SavePersonProfileDAL. Avatars go from camera or gallery through ClipImageActivity
 * and are sent as a Base64 string.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.GetPersonProfileDAL;
import com.belnoria.xiaoxinhuan.Logic.SavePersonProfileDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceInformationRequestModel;
import com.belnoria.xiaoxinhuan.Model.DeviceInformationReturnModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ClipImageActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.DateTimePickDialogUtil;
import com.belnoria.xiaoxinhuan.util.DateTimePickDialogUtil.DateTimeSelectListener;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.belnoria.xiaoxinhuan.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * Each AsyncTask here reads and replaces activity fields directly, so the model, the DALs and the
 * progress dialog are shared between the UI thread and the background work.
 */
public class DeviceInformation365Activity extends BaseActivity {

	// 返回View的显示与事件
	private ImageView BackImageView;
	// 右侧按钮View的显示与事件
	private ImageView RightImageView;
	/**
	 * Title-bar text button that triggers the same save as Complete_Button.
	 */
	private TextView RightText;
	// 标题View的显示与事件
	private TextView TitleText;
	// 头像ImageView
	private CircleImageView HeadImage_ImageView;
	// 图片修饰ImageView
	private ImageView background_img;
	// 提交按钮
	private Button Complete_Button;
	// 重要器官捐助TextView
	private TextView Organ_TextView;
	// 生辰TextView
	private TextView Birthday_TextView;
	// 输入框
	private EditText Nickname_EditText, Height_EditText, Weight_EditText,
			Grade_EditText, SIM_EditText, Bloodtype_EditText, Area_EditText;
	// 更换头像popview的显示与事件
	private PopupWindow SelectPicturePopupWindow;
	// 器官捐助popview的显示与事件
	private PopupWindow DialogPopupWindow;
	// SharedPreferences对象
	private SharedPreferences globalVariablesp;
	// Context对象
	private Context context;
	// ProgressDialog对象
	private Dialog progressDialog;
	// GSON返回数据解析
	private DeviceInformationReturnModel deviceInformationReturnModel;
	// 请求对象
	private DeviceInformationRequestModel deviceInformationRequestModel;
	// 存入图片的本地路径
	public static final String IMAGE_FILE_NAME = "device_temp.jpg";
	// 图片剪切界面需要传的参数，传入原图路径
	public static final String PASS_PATH = "pass_path";
	// 图片剪切界面需要传的参数，得到的图片路径
	public static final String RESULT_PATH = "result_path";
	/**
	 * Path of the cropped avatar returned by ClipImageActivity; on a successful ProductFunction
	 * save it is stored under "HeadImage", but only if a new avatar was picked.
	 */
	private String path;
	// 图片Bitmap
	private Bitmap photo;
	// 图片转换为64字符串
	private String ImageBase64String = "";
	// finalBitmap对象
	private FinalBitmap finalBitmap;
	// 判断是否选择了相机或者照片的int值
	private final int LOCAL = 0x0001;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the results apart by
	 * these distinct values, so each must stay unique.
	 */
	private final int CAMERA = 0x0002;
	private final int CUT = 0x0003;
	private final int Condition = 0x0004;
	private final int Notes = 0x0005;
	private final int Allergic = 0x0006;
	private final int Drug = 0x0007;

	// 持久层
	private GetPersonProfileDAL getPersonProfileDAL;
	// 持久层
	private SavePersonProfileDAL savePersonProfileDAL;
	// 持久层线程对象
	private AsyncTaskGetPersonProfile asyncTaskGetPersonProfile;
	// 持久层线程对象
	private AsyncTaskSavePersonProfile asyncTaskSavePersonProfile;
	/**
	 * Rows that open EditActivity for the four medical text fields, plus the organ-donation row
	 * that opens a yes/no popup.
	 */
	private RelativeLayout Condition_RelativeLayout, Notes_RelativeLayout,
			Organ_RelativeLayout,Allergic_RelativeLayout,Drug_RelativeLayout;
	private Spinner Sex_Spinner;

	@Override
	protected void processClick(View v) {

	}

	@Override
	public void init() {

		// 实例化SharedPreferences对象
		globalVariablesp = getSharedPreferences("globalvariable",
				MODE_PRIVATE);
		context = DeviceInformation365Activity.this;
		// Both tasks are created here even when no request runs, so the cancel calls in the
		// dialog's cancel listener and in onDestroy always have an object to act on.
		asyncTaskGetPersonProfile = new AsyncTaskGetPersonProfile();
		getPersonProfileDAL = new GetPersonProfileDAL();
		deviceInformationRequestModel = new DeviceInformationRequestModel();
		// -1 and an empty token are the fallbacks when the preferences hold no logged-in user.
		deviceInformationRequestModel.UserId = globalVariablesp.getInt(
				"UserID", -1);
		deviceInformationRequestModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		deviceInformationReturnModel = new DeviceInformationReturnModel();
		asyncTaskSavePersonProfile = new AsyncTaskSavePersonProfile();
		savePersonProfileDAL = new SavePersonProfileDAL();
		// Loading and failure placeholders are set to the default head image; any exception while
		// configuring them is ignored and the loader is used as is.
		finalBitmap = FinalBitmap.create(context);
		try {
			finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
			finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		} catch (Exception e) {
		}
	}

	@Override
	public void initView() {

		HeadImage_ImageView = (CircleImageView) findViewById(R.id.HeadImage_ImageView);
		HeadImage_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 强制隐藏输入法键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Clicking the avatar first hides the soft keyboard so the picture chooser is not
				// covered, then opens it.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				SettingPopupWindow();
			}
		});
		background_img = (ImageView) findViewById(R.id.background_img);
		background_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 强制隐藏输入法键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The decorative background only dismisses the keyboard, acting as a tap-outside
				// target.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			}
		});
		ToolsClass tc = new ToolsClass();
		progressDialog = tc.createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		// Cancelling the loading dialog, for example with the back key, cancels both background
		// tasks. A cancelled AsyncTask does not run onPostExecute, so neither result is applied
		// afterwards.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncTaskSavePersonProfile.cancel(true);
				asyncTaskGetPersonProfile.cancel(true);
			}
		});
		// 返回View的显示与事件
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标题View的显示及事件
		TitleText = (TextView) findViewById(R.id.main_title_textview);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.BabyInformation_Title));
		// 右侧按钮View的显示与事件
		RightText = (TextView) findViewById(R.id.main_title_textview_right);
		RightText.setVisibility(View.VISIBLE);
		RightText.setText(context
				.getResources().getString(R.string.app_Save));
		RightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Token and device id are read fresh on each save. The device id comes from
				// "DeviceID" when the screen was opened from ProductFunction, and otherwise from
				// "AddDeviceID", matching the choice made in initData.
				deviceInformationReturnModel.Token = globalVariablesp
						.getString("Access_Token", "");
				if (globalVariablesp.getString("DeviceInformationFormMark", "")
						.equals("ProductFunction")) {
					deviceInformationReturnModel.Item.DeviceID = globalVariablesp
							.getInt("DeviceID", -1);
				} else {
					deviceInformationReturnModel.Item.DeviceID = globalVariablesp
							.getInt("AddDeviceID", -1);
				}
				deviceInformationReturnModel.Item.Nickname = Nickname_EditText
						.getText().toString();
				deviceInformationReturnModel.Item.Height = Height_EditText
						.getText().toString();
				deviceInformationReturnModel.Item.Weight = Weight_EditText
						.getText().toString();
				deviceInformationReturnModel.Item.BloodType = Bloodtype_EditText
						.getText().toString();
				deviceInformationReturnModel.Item.Area = Area_EditText.getText()
						.toString();
				deviceInformationReturnModel.Item.Grade = Grade_EditText.getText()
						.toString();
				deviceInformationReturnModel.Item.Sim = SIM_EditText.getText()
						.toString();
				deviceInformationReturnModel.Item.Birthday = Birthday_TextView
						.getText().toString();
				// Stays empty unless a crop result arrived, so the avatar field is sent empty when
				// no new picture was chosen.
				deviceInformationReturnModel.Item.Avatar = ImageBase64String;
				deviceInformationReturnModel.Item.UserId = globalVariablesp
						.getInt("UserID", -1);

				// A new task is built for each save because an AsyncTask instance can be executed
				// only once; it runs on a fresh cached pool instead of the default serial
				// executor.
				asyncTaskSavePersonProfile = new AsyncTaskSavePersonProfile();
				asyncTaskSavePersonProfile.executeOnExecutor(
						Executors.newCachedThreadPool(), new String[] {});
				progressDialog.show();
			}
		});
		// 右侧按钮View的显示与事件
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_camera);
		// Hidden camera button; its handler opens the same chooser as tapping the avatar.
		RightImageView.setVisibility(View.GONE);
		RightImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SettingPopupWindow();
			}
		});
		Nickname_EditText = (EditText) findViewById(R.id.Nickname_EditText);
		// 身高
		Height_EditText = (EditText) findViewById(R.id.Height_EditText);
		// 体重
		Weight_EditText = (EditText) findViewById(R.id.Weight_EditText);
		// 班级
		Grade_EditText = (EditText) findViewById(R.id.Grade_EditText);
		// 手机
		SIM_EditText = (EditText) findViewById(R.id.SIM_EditText);
		// 血型
		Bloodtype_EditText = (EditText) findViewById(R.id.Bloodtype_EditText);
		// 区域码
		Area_EditText = (EditText) findViewById(R.id.Area_EditText);
		// 生辰
		Birthday_TextView = (TextView) findViewById(R.id.Birthday_TextView);
		Birthday_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no stored birthday the picker opens on today's date as yyyy-MM-dd.
				// Otherwise the stored value gets " 00:00" appended before it is passed as the
				// starting value. The "Date" mark is matched again in dateTimeSelectListener.
				if (deviceInformationReturnModel.Item.Birthday.equals("")) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					try {
						new DateTimePickDialogUtil(
								DeviceInformation365Activity.this, formatter
										.format(curDate), "Date");
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} else {
					try {
						new DateTimePickDialogUtil(
								DeviceInformation365Activity.this,
								deviceInformationReturnModel.Item.Birthday
										+ " 00:00", "Date");
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		// 性别
		Sex_Spinner = (Spinner) findViewById(R.id.Sex_Spinner);
		// The list order fixes the gender codes: position 0 (male) maps to Gender 1 and position 1
		// (female) to Gender 2. SetView uses the reverse mapping.
		ArrayList<String> list = new ArrayList<String>();
		list.add(context
				.getString(R.string.BabyInformation_SexMale));
		list.add(context
				.getString(R.string.BabyInformation_SexFemale));

		// 设定下拉列表的数值适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text, list) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Rows are inflated from spinner_item only when there is no view to reuse; in both
				// cases the label text is reset for the current position.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.spinner_item, parent, false);
				}

				TextView label = (TextView) convertView
						.findViewById(R.id.label);
				label.setText(getItem(position));
				return convertView;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 加载适配器
		Sex_Spinner.setAdapter(adapter);
		Sex_Spinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							// Only Gender is updated here; the model is sent when the user saves.
							deviceInformationReturnModel.Item.Gender = 1;
							break;
						case 1:
							deviceInformationReturnModel.Item.Gender = 2;
							break;
						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 提交按钮
		Complete_Button = (Button) findViewById(R.id.Complete_Button);
		Complete_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same payload building as the title-bar save button; a change to one handler
				// needs the same change in the other.
				deviceInformationReturnModel.Token = globalVariablesp
						.getString("Access_Token", "");
				if (globalVariablesp.getString("DeviceInformationFormMark", "")
						.equals("ProductFunction")) {
					deviceInformationReturnModel.Item.DeviceID = globalVariablesp
							.getInt("DeviceID", -1);
				} else {
					deviceInformationReturnModel.Item.DeviceID = globalVariablesp
							.getInt("AddDeviceID", -1);
				}
				deviceInformationReturnModel.Item.Nickname = Nickname_EditText
						.getText().toString();
				deviceInformationReturnModel.Item.Height = Height_EditText
						.getText().toString();
				deviceInformationReturnModel.Item.Weight = Weight_EditText
						.getText().toString();
				deviceInformationReturnModel.Item.BloodType = Bloodtype_EditText
						.getText().toString();
				deviceInformationReturnModel.Item.Area = Area_EditText.getText()
						.toString();
				deviceInformationReturnModel.Item.Grade = Grade_EditText.getText()
						.toString();
				deviceInformationReturnModel.Item.Sim = SIM_EditText.getText()
						.toString();
				deviceInformationReturnModel.Item.Birthday = Birthday_TextView
						.getText().toString();
				deviceInformationReturnModel.Item.Avatar = ImageBase64String;
				deviceInformationReturnModel.Item.UserId = globalVariablesp
						.getInt("UserID", -1);

				// Fresh task per save, as in the title-bar handler.
				asyncTaskSavePersonProfile = new AsyncTaskSavePersonProfile();
				asyncTaskSavePersonProfile.executeOnExecutor(
						Executors.newCachedThreadPool(), new String[] {});
				progressDialog.show();
			}

		});
		Condition_RelativeLayout = (RelativeLayout) findViewById(R.id.Condition_RelativeLayout);
		Condition_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each medical row sends its title and the current model text to EditActivity. The
				// edited text comes back in onActivityResult under the request code for that row.
				Intent intent = new Intent(context, EditActivity.class);
				intent.putExtra("Title", getResources().getString(R.string.WearerVC_Disease));
				intent.putExtra("Content",deviceInformationReturnModel.Item.Condition);
				startActivityForResult(intent, Condition);
			}
		});
		Notes_RelativeLayout = (RelativeLayout) findViewById(R.id.Notes_RelativeLayout);
		Notes_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditActivity.class);
				intent.putExtra("Title", getResources().getString(R.string.WearerVC_Medical));
				intent.putExtra("Content",deviceInformationReturnModel.Item.Notes);
				startActivityForResult(intent, Notes);
			}
		});
		Allergic_RelativeLayout = (RelativeLayout) findViewById(R.id.Allergic_RelativeLayout);
		Allergic_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditActivity.class);
				intent.putExtra("Title", getResources().getString(R.string.WearerVC_Allergye));
				intent.putExtra("Content",deviceInformationReturnModel.Item.Allergic);
				startActivityForResult(intent, Allergic);
			}
		});
		Drug_RelativeLayout = (RelativeLayout) findViewById(R.id.Drug_RelativeLayout);
		Drug_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditActivity.class);
				intent.putExtra("Title", getResources().getString(R.string.WearerVC_Drug));
				intent.putExtra("Content",deviceInformationReturnModel.Item.Drug);
				startActivityForResult(intent, Drug);
			}
		});
		// 重要器官捐助
		Organ_TextView = (TextView) findViewById(R.id.Organ_TextView);
		Organ_RelativeLayout = (RelativeLayout) findViewById(R.id.Organ_RelativeLayout);
		Organ_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialogPopupWindow(getResources().getString(
						R.string.WearerVC_Donation));
			}
		});
		// Runs last so that every view setEdit disables has already been found.
		setEdit();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// 根据来源页面选择DeviceID，来自产品功能页面时获取设备资料

		if (globalVariablesp.getString("DeviceInformationFormMark", "").equals(
				"ProductFunction")) {
			deviceInformationRequestModel.DeviceId = globalVariablesp.getInt(
					"DeviceID", -1);

			// A new task is created because the one built in init cannot be executed after another
			// run, and initData may run again.
			asyncTaskGetPersonProfile = new AsyncTaskGetPersonProfile();
			asyncTaskGetPersonProfile.executeOnExecutor(
					Executors.newCachedThreadPool(), new String[] {});
			progressDialog.show();
		} else {
			deviceInformationRequestModel.DeviceId = globalVariablesp.getInt(
					"AddDeviceID", -1);
		}

	}

	@Override
	public int getLayoutId() {

		return R.layout.device_information_365_view;
	}

	/**
	 * Copies the fetched model into the form. Values the code cannot map are skipped: the spinner
	 * is left alone for Gender values other than 1 or 2, and any Organ value other than 0 shows
	 * YES.
	 */
	public void SetView() {
		Nickname_EditText.setText(deviceInformationReturnModel.Item.Nickname);
		Height_EditText.setText(deviceInformationReturnModel.Item.Height);
		Weight_EditText.setText(deviceInformationReturnModel.Item.Weight);
		Bloodtype_EditText.setText(deviceInformationReturnModel.Item.BloodType);
		Area_EditText.setText(deviceInformationReturnModel.Item.Area);
		Grade_EditText.setText(deviceInformationReturnModel.Item.Grade);
		SIM_EditText.setText(deviceInformationReturnModel.Item.Sim);
		// Keeps the first ten characters, the length of a yyyy-MM-dd date. A shorter or missing
		// value throws, the exception is swallowed, and the birthday text is left as it was.
		try {
			Birthday_TextView.setText(deviceInformationReturnModel.Item.Birthday
					.substring(0, 10));
		} catch (Exception e) {
		}

		if (deviceInformationReturnModel.Item.Gender == 1) {
			Sex_Spinner.setSelection(0);//设置默认选中项，
		} else if (deviceInformationReturnModel.Item.Gender == 2) {
			Sex_Spinner.setSelection(1);//设置默认选中项
		}
		if (deviceInformationReturnModel.Item.Organ == 0) {
			Organ_TextView.setText(R.string.WearerVC_NO);
		} else {
			Organ_TextView.setText(R.string.WearerVC_YES);
		}
		// The disk cache is cleared first so the avatar URL is fetched again, not taken from an
		// older cached copy.
		finalBitmap.clearDiskCache();
		finalBitmap.display(HeadImage_ImageView,
				deviceInformationReturnModel.Item.Avatar);
	}

	public void setEdit() {
		// For a shared device the title-bar actions and most fields are made non-interactive; the
		// flag comes from the "IsShared" preference, defaulting to editable.
		if (globalVariablesp.getBoolean("IsShared", false)) {
			RightImageView.setClickable(false);
			RightText.setClickable(false);
			Height_EditText.setEnabled(false);
			Weight_EditText.setEnabled(false);
			Bloodtype_EditText.setEnabled(false);
			Area_EditText.setEnabled(false);
			Grade_EditText.setEnabled(false);
			SIM_EditText.setEnabled(false);
			Birthday_TextView.setClickable(false);
			Sex_Spinner.setClickable(false);
		}
	}

	// 更换头像SettingPopupWindow
	public void SettingPopupWindow() {
		// Builds a new popup on every call and stores it in SelectPicturePopupWindow, which the
		// three button handlers dismiss.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View selectPicturePopviewView = mLayoutInflater.inflate(
				R.layout.select_picture_popview, null, true);
		// Photograph_Button 拍照 SelectImage_Button 选择图片 Cancel_Button 取消
		Button Photograph_Button, SelectImage_Button, Cancel_Button;
		Photograph_Button = (Button) selectPicturePopviewView
				.findViewById(R.id.Photograph_Button);
		SelectImage_Button = (Button) selectPicturePopviewView
				.findViewById(R.id.SelectImage_Button);
		Cancel_Button = (Button) selectPicturePopviewView
				.findViewById(R.id.Cancel_Button);
		// 拍照
		Photograph_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size photo to the file from getFile, so the CAMERA
				// result rebuilds the same path from IMAGE_FILE_NAME and does not read the
				// returned intent.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(getFile()));
				startActivityForResult(intentFromCapture, CAMERA);
				SelectPicturePopupWindow.dismiss();
			}
		});
		// 选择图片
		SelectImage_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromGallery;
				// From API 19 on the gallery is opened with ACTION_PICK on the external images
				// store, and below that with ACTION_GET_CONTENT; both are limited to image types.
				if (Build.VERSION.SDK_INT >= 19) {
					intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} else {
					intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
				}
				intentFromGallery.setType("image/*");
				startActivityForResult(intentFromGallery, LOCAL);
				SelectPicturePopupWindow.dismiss();
			}
		});
		// 取消
		Cancel_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPicturePopupWindow.dismiss();
			}
		});
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2：width 指定PopupWindow的width
		// 参数3：height
		// 指定PopupWindow的height
		// 指定PopupWindow是否能获得focus
		SelectPicturePopupWindow = new PopupWindow(selectPicturePopviewView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow的背景
		SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能获得焦点
		SelectPicturePopupWindow.setFocusable(true);
		// 设置PopupWindow是否能响应点击事件
		SelectPicturePopupWindow.setTouchable(true);
		// 设置PopupWindow是否能响应外部点击事件
		SelectPicturePopupWindow.setOutsideTouchable(true);
		// 显示PopupWindow
		SelectPicturePopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
		// update() runs on every SDK level except 24.
		if (Build.VERSION.SDK_INT != 24) {
			SelectPicturePopupWindow.update();
		}
	}
	/**
	 * Yes/no popup for organ donation: NO sets Organ to 0 and YES sets it to 1. The label is
	 * updated at once, and the value is sent with the next save.
	 */
	public void showDialogPopupWindow(String titleText) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 获得布局文件
		View DialogView = mLayoutInflater.inflate(
				R.layout.dialog_popuwindow_view, null, true);
		// DialogTitle_TextView:标题 Cancel_TextView:左侧按钮 Confirm_TextView:右侧按钮
		TextView DialogTitle_TextView, Cancel_TextView, Confirm_TextView;
		// 标题
		DialogTitle_TextView = (TextView) DialogView
				.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);

		// 左侧
		Cancel_TextView = (TextView) DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setText(R.string.WearerVC_NO);
		Cancel_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceInformationReturnModel.Item.Organ = 0;
				Organ_TextView.setText(R.string.WearerVC_NO);
				DialogPopupWindow.dismiss();
			}
		});
		// 右侧
		Confirm_TextView = (TextView) DialogView
				.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setText(R.string.WearerVC_YES);
		Confirm_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deviceInformationReturnModel.Item.Organ = 1;
				Organ_TextView.setText(R.string.WearerVC_YES);
				DialogPopupWindow.dismiss();
			}
		});
		// 创建一个PopupWindow
		// 参数1:contentView 指定PopupWindow的内容,参数2:width 指定PopupWindow的width,
		// 参数3:高height 指定PopupWindow的height,参数4:指定PopupWindow是否能获得focus
		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow的背景
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能获得焦点
		DialogPopupWindow.setFocusable(true);
		// 设置PopupWindow是否能响应点击事件
		DialogPopupWindow.setTouchable(true);
		// 设置输入法模式
		DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// Lets the popup resize around the soft keyboard while it is shown.
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示PopupWindow,参数1:focusView,参数2:显示所在位置
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		if (Build.VERSION.SDK_INT != 24) {
			DialogPopupWindow.update();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK return before super is called, so a cancelled camera, gallery,
		// crop or edit screen changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case LOCAL:
			// 本地相册返回数据
			startCropImageActivity(getFilePath(data.getData()));
			break;

		case CAMERA:
			// 相机返回
			startCropImageActivity(Environment.getExternalStorageDirectory()
					+ "/" + IMAGE_FILE_NAME);
			break;

		case CUT:
			// 获取剪切图片返回的数据
			path = data.getStringExtra(RESULT_PATH);
			Log.i("HeadImage", "path=" + path);
			photo = BitmapFactory.decodeFile(path);
			ImageBase64String = bitmaptoString(photo, 80);
			HeadImage_ImageView.setImageBitmap(photo);
			break;
		case Condition:
			// Edited medical text is stored only in the model; it has no view on this screen and
			// goes out with the next save.
			deviceInformationReturnModel.Item.Condition =  data.getStringExtra("Content");
		break;
		case Notes:
			deviceInformationReturnModel.Item.Notes =  data.getStringExtra("Content");
		break;
		case Allergic:
			deviceInformationReturnModel.Item.Allergic =  data.getStringExtra("Content");
		break;
		case Drug:
			deviceInformationReturnModel.Item.Drug =  data.getStringExtra("Content");
		break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 打开截图界面
	 * 
	 * @param path
	 *            原图路径
	 */
	private void startCropImageActivity(String path) {
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra(PASS_PATH, path);
		// The "CropImageFrom" extra tells the crop screen which caller opened it; its result
		// returns under CUT.
		intent.putExtra("CropImageFrom", "DeviceInformation");
		startActivityForResult(intent, CUT);
	}

	/**
	 * 获取SD卡中用于保存相机原始图片的文件，必要时创建其所在目录
	 */
	private File getFile() {
		// The photo lives at the root of external storage under the fixed name, so each capture
		// overwrites the previous one. The parent directory is created only when the file is not
		// there yet.
		File imageFile = new File(Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME);// 大图
		if (!imageFile.exists()) {
			imageFile.getParentFile().mkdirs();
		}
		return imageFile;
	}

	public String getFilePath(Uri mUri) {
		try {
			Uri image_uri = mUri;
			// "file" URIs already hold the path. Other schemes are resolved through the content
			// resolver, and a FileNotFoundException from that lookup gives null.
			if (image_uri.getScheme().equals("file"))
				return image_uri.getPath();
			else {
				return getFilePathByUri(image_uri);
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		String image_file = null;
		ContentResolver cr = getContentResolver();
		// Reads the first row and takes column index 1 as the file path; the cursor is closed in
		// finally even if reading throws.
		Cursor cursor = cr.query(mUri, null, null, null, null);
		try {
			cursor.moveToFirst();
			image_file = cursor.getString(1);
		} finally {
			cursor.close();
		}
		return image_file;
	}

	public static String getStringToday() {
		Date currentTime = new Date();
		// Gives a 14-digit local timestamp, year down to seconds, with no separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// Compresses to PNG and Base64-encodes the bytes with DEFAULT flags, which insert line
		// breaks into long output.
		bitmap.compress(CompressFormat.PNG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	// 持久层线程
	class AsyncTaskSavePersonProfile extends AsyncTask<String, Integer, String> {

		// 此方法在后台进行耗时操作
		protected String doInBackground(String... params) {

			// A new DAL per run; onPostExecute then asks this instance for returnState(), so it
			// must be the one that made the request.
			savePersonProfileDAL = new SavePersonProfileDAL();
			String resultString = savePersonProfileDAL
					.SavePersonProfile(deviceInformationReturnModel);
			return resultString;
		}

		@Override
		protected void onPostExecute(String resultString) {
			// "NetworkError" is the one result string treated as a transport failure. Any other
			// string is judged by the DAL's state, where only State_0 counts as saved.
			if (!resultString.equals("NetworkError")) {
				if (savePersonProfileDAL.returnState() == Constant.State_0) {
					// Editing an existing device stays on this screen: it shows a toast and caches
					// the nickname and SIM in preferences.
					if (globalVariablesp.getString(
							"DeviceInformationFormMark", "").equals(
							"ProductFunction")) {
						Toast.makeText(
								context,
								context.getString(R.string.BabyInformation_SaveSuccess),
								Toast.LENGTH_SHORT).show();
						// SharedPreference存储昵称和SIM
						globalVariablesp
								.edit()
								.putString(
										"NickName",
										deviceInformationReturnModel.Item.Nickname)
								.putString("SIM",
										deviceInformationReturnModel.Item.Sim)
								.apply();
						if (!ImageBase64String.equals("")) {
							globalVariablesp.edit()
									.putString("HeadImage", path).apply();
						}
					} else {
						// 关闭当前及之前的界面并加载主页面
						if (globalVariablesp.getString("RoleFormMark", "")
								.equals("AddDevice")) {
							finish();
						} else if (globalVariablesp.getString("RoleFormMark",
								"").equals("Register")) {
							// 关闭登录界面
							LoginActivity.instance.finish();
							finish();
						}
						Intent intent = new Intent(
								DeviceInformation365Activity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.BabyInformation_SaveFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on every path that reaches onPostExecute, including failures.
			progressDialog.dismiss();
		}
	}

	// 持久层线程
	class AsyncTaskGetPersonProfile extends AsyncTask<String, Integer, String> {

		// 此方法在后台进行耗时操作
		protected String doInBackground(String... params) {

			// Fresh DAL per run, for the same reason as in the save task.
			getPersonProfileDAL = new GetPersonProfileDAL();
			String resultString = getPersonProfileDAL
					.GetPersonProfile(deviceInformationRequestModel);
			return resultString;
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) {
				if (getPersonProfileDAL.returnState() == Constant.State_0) {
					// The whole model is replaced, so anything set in the old instance before the
					// load finished, such as a gender picked while loading, is discarded. SetView
					// then shows the new values.
					deviceInformationReturnModel = getPersonProfileDAL
							.returnDeviceInformationReturnModel();
					SetView();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// A result state other than State_0 shows no message; the dialog is still dismissed.
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// 取消线程
		asyncTaskSavePersonProfile.cancel(true);
		asyncTaskGetPersonProfile.cancel(true);
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The listener setter is called on the class, so it is static. Registering on each resume
		// makes this activity's listener the current one.
		DateTimePickDialogUtil
				.setonDateTimeSelectListener(dateTimeSelectListener);
		super.onResume();
	}

	// DateTimeSelectListener接口方法，选择完时间之后，将事件传递至TextView显示
	DateTimeSelectListener dateTimeSelectListener = new DateTimeSelectListener() {

		@Override
		public void onDateTimeSelectListener(String DateTimeString, String mark) {
			// Reacts only to the "Date" mark used by the birthday picker; empty strings are
			// ignored.
			if (mark.equals("Date")) {
				if (!DateTimeString.equals("")) {
					try {
						// 判断选择的生辰是否晚于当前时间
						ToolsClass tc = new ToolsClass();
						// When DateCompare returns true for the chosen date against the current
						// time, the choice is refused with a toast, and neither the text nor the
						// model changes.
						if (tc.DateCompare(DateTimeString,
								ToolsClass.getCurrentTime())) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.app_ExceedDay),
									Toast.LENGTH_SHORT).show();
						} else {
							// 赋值
							Birthday_TextView.setText(DateTimeString);
							deviceInformationReturnModel.Item.Birthday = DateTimeString;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	};
}
