/*
 * Shows and edits the profile of a child tied to a tracked device, then sends it to a server. The
 * "DeviceInformationFormMark" preference picks the flow. In the "ProductFunction" flow, initData
 * loads the existing profile in the background and SetView fills the form. In the other flow the
 * form starts blank for the "AddDeviceID" device. The avatar comes from the camera or gallery,
 * goes through ClipImageActivity for cropping, and is held as a Base64 string. Complete copies the
 * form into deviceInformationReturnModel and saves it; the result either stays on screen or moves
 * on to MainActivity.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.belnoria.xiaoxinhuan.Logic.GetPersonProfileDAL;
import com.belnoria.xiaoxinhuan.Logic.SavePersonProfileDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceInformationRequestModel;
import com.belnoria.xiaoxinhuan.Model.DeviceInformationReturnModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ClipImageActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.DateTimePickDialogUtil;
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

//孩子信息
public class DeviceInformationActivity extends BaseActivity {
    private SharedPreferences globalVariablesp;
    private Context context;
    private ImageView BackImageView, RightImageView, background_img;
    private TextView TitleText;
    private AsyncTaskGetPersonProfile asyncTaskGetPersonProfile;
    private GetPersonProfileDAL getPersonProfileDAL;
    private DeviceInformationRequestModel deviceInformationRequestModel;
    private DeviceInformationReturnModel deviceInformationReturnModel;
    private Dialog progressDialog;
    /**
     * Shows the server avatar after a load, or the freshly cropped bitmap after onActivityResult
     * handles CUT.
     */
    private CircleImageView HeadImage_ImageView;//头像
    private EditText Nickname_EditText, Height_EditText, Weight_EditText, Grade_EditText, SIM_EditText;
    private TextView Birthday_TextView;
    private Spinner Sex_Spinner;
    private Button Complete_Button;
    private PopupWindow SelectPicturePopupWindow;
    /**
     * Name of the camera output file in the external storage root; getFile and the CAMERA branch
     * of onActivityResult must build the same path.
     */
    public static final String IMAGE_FILE_NAME = "device_temp.jpg";
    private Bitmap photo;
    /**
     * Path of the cropped image; after a successful save it is stored as "HeadImage" if a new
     * avatar was picked.
     */
    private String path;//图片地址
    /**
     * Empty means no new avatar was chosen; Complete always sends this value as Avatar.
     */
    private String ImageBase64String = "";//图片base64流
    private FinalBitmap finalBitmap;

    /**
     * Request codes for startActivityForResult: gallery pick, camera capture and crop.
     */
    private final int LOCAL = 1;
    private final int CAMERA = 2;
    private final int CUT = 3;

    private AsyncTaskSavePersonProfile asyncTaskSavePersonProfile;
    private SavePersonProfileDAL savePersonProfileDAL;

    /**
     * Extra keys for ClipImageActivity: the source path goes out under PASS_PATH and the cropped
     * path comes back under RESULT_PATH.
     */
    public static final String PASS_PATH = "pass_path";
    public static final String RESULT_PATH = "result_path";

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = this;
        // The tasks are created here, before anything can run, so the cancel calls in onDestroy and
        // in the dialog's cancel listener never act on null, even on a screen that never loaded or
        // saved.
        asyncTaskGetPersonProfile = new AsyncTaskGetPersonProfile();
        getPersonProfileDAL = new GetPersonProfileDAL();
        deviceInformationRequestModel = new DeviceInformationRequestModel();
        // A missing user id becomes -1 and a missing token becomes an empty string; both go to the
        // server unchecked.
        deviceInformationRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
        deviceInformationRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        deviceInformationReturnModel = new DeviceInformationReturnModel();

        asyncTaskSavePersonProfile = new AsyncTaskSavePersonProfile();
        savePersonProfileDAL = new SavePersonProfileDAL();

        // The default head image is used both while the avatar URL loads and when it fails to
        // load.
        finalBitmap = FinalBitmap.create(context);
        try {
            finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);// 默认等待 和 失败的图片
            finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
        } catch (Exception e) {
        }

    }

    @Override
    public void initView() {
        HeadImage_ImageView = (CircleImageView) findViewById(R.id.HeadImage_ImageView);
        HeadImage_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                SettingPopupWindow();
            }
        });
        background_img = (ImageView) findViewById(R.id.background_img);
        background_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        ToolsClass tc = new ToolsClass();
        // One dialog covers both load and save; cancelling it by back or touch cancels whichever
        // task is running.
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);// 可取消
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskSavePersonProfile.cancel(true);
                asyncTaskGetPersonProfile.cancel(true);
            }
        });
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.main_title_textview);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.BabyInformation_Title));
        RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
        RightImageView.setImageResource(R.drawable.app_camera);
        RightImageView.setVisibility(View.GONE);
        RightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPopupWindow();
            }
        });
        Nickname_EditText = (EditText) findViewById(R.id.Nickname_EditText);
        Height_EditText = (EditText) findViewById(R.id.Height_EditText);
        Weight_EditText = (EditText) findViewById(R.id.Weight_EditText);
        Grade_EditText = (EditText) findViewById(R.id.Grade_EditText);
        SIM_EditText = (EditText) findViewById(R.id.SIM_EditText);
        Birthday_TextView = (TextView) findViewById(R.id.Birthday_TextView);
        Birthday_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored birthday the picker opens at today's date. Otherwise it opens at
                // the stored date plus " 00:00", matching the value the picker is built with. The
                // chosen date returns through dateTimeSelectListener.
                if (deviceInformationReturnModel.Item.Birthday.equals("")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);
                    try {
                        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(DeviceInformationActivity.this, str, "Date");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(DeviceInformationActivity.this, deviceInformationReturnModel.Item.Birthday + " 00:00", "Date");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Sex_Spinner = (Spinner) findViewById(R.id.Sex_Spinner);
        ArrayList<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.BabyInformation_SexMale));
        list.add(context.getString(R.string.BabyInformation_SexFemale));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                }
                TextView label = (TextView) convertView.findViewById(R.id.label);
                label.setText(getItem(position));
                return convertView;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Sex_Spinner.setAdapter(adapter);
        Sex_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps spinner positions to server gender codes: position 0 is 1, position 1 is 2.
                // SetView applies the reverse mapping.
                switch (position) {
                    case 0://男
                        deviceInformationReturnModel.Item.Gender = 1;
                        break;
                    case 1://女
                        deviceInformationReturnModel.Item.Gender = 2;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Complete_Button = (Button) findViewById(R.id.Complete_Button);
        Complete_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInformationReturnModel.Token = globalVariablesp.getString("Access_Token", "");
                // The device id is read again at save time with the same flow rule as initData. A
                // missing key gives -1.
                if (globalVariablesp.getString("DeviceInformationFormMark", "").equals("ProductFunction")) {
                    deviceInformationReturnModel.Item.DeviceID = globalVariablesp.getInt("DeviceID", -1);
                } else {
                    deviceInformationReturnModel.Item.DeviceID = globalVariablesp.getInt("AddDeviceID", -1);
                }
                deviceInformationReturnModel.Item.Nickname = Nickname_EditText.getText().toString();
                deviceInformationReturnModel.Item.Height = Height_EditText.getText().toString();
                deviceInformationReturnModel.Item.Weight = Weight_EditText.getText().toString();
                deviceInformationReturnModel.Item.Grade = Grade_EditText.getText().toString();
                deviceInformationReturnModel.Item.Sim = SIM_EditText.getText().toString();
                // Birthday comes from the label, not the model. dateTimeSelectListener updates
                // both, so either source works after a pick.
                deviceInformationReturnModel.Item.Birthday = Birthday_TextView.getText().toString();
                deviceInformationReturnModel.Item.Avatar = ImageBase64String;
                deviceInformationReturnModel.Item.UserId = globalVariablesp.getInt("UserID", -1);

                // An AsyncTask can be executed only once, so every save builds a new task. This
                // also keeps the field current for the cancel calls.
                asyncTaskSavePersonProfile = new AsyncTaskSavePersonProfile();
                asyncTaskSavePersonProfile.executeOnExecutor(Executors.newCachedThreadPool());
                progressDialog.show();
            }
        });
        // Must run after the views above are found, since it disables some of them.
        setEdit();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Only the "ProductFunction" flow loads an existing profile. The other flow only records
        // which device the new profile belongs to.
        if (globalVariablesp.getString("DeviceInformationFormMark", "").equals("ProductFunction")) {
            deviceInformationRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
            asyncTaskGetPersonProfile = new AsyncTaskGetPersonProfile();
            asyncTaskGetPersonProfile.executeOnExecutor(Executors.newCachedThreadPool());
            progressDialog.show();
        } else {
            deviceInformationRequestModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_information_view;
    }

    /**
     * Copies the loaded model into the form. substring(0, 10) keeps the leading yyyy-MM-dd part of
     * a longer server timestamp. A null or shorter birthday throws, and the label is left
     * unchanged. A gender other than 1 or 2 leaves the spinner where it was.
     */
    public void SetView() {
        Nickname_EditText.setText(deviceInformationReturnModel.Item.Nickname);
        Height_EditText.setText(deviceInformationReturnModel.Item.Height);
        Weight_EditText.setText(deviceInformationReturnModel.Item.Weight);
        Grade_EditText.setText(deviceInformationReturnModel.Item.Grade);
        SIM_EditText.setText(deviceInformationReturnModel.Item.Sim);
        try {
            Birthday_TextView.setText(deviceInformationReturnModel.Item.Birthday.substring(0, 10));
        } catch (Exception e) {
        }
        if (deviceInformationReturnModel.Item.Gender == 1) {
            Sex_Spinner.setSelection(0);
        } else if (deviceInformationReturnModel.Item.Gender == 2) {
            Sex_Spinner.setSelection(1);
        }
        // Clears the disk cache first, so the avatar is fetched again rather than shown from a
        // copy on disk.
        finalBitmap.clearDiskCache();
        finalBitmap.display(HeadImage_ImageView, deviceInformationReturnModel.Item.Avatar);
    }

    //分享状态设置
    public void setEdit() {
        // For a shared device the profile fields are locked. The nickname field and the head image
        // stay usable, so the nickname and avatar can still change.
        if (globalVariablesp.getBoolean("IsShared", false)) {
            RightImageView.setClickable(false);
            Height_EditText.setEnabled(false);
            Weight_EditText.setEnabled(false);
            Grade_EditText.setEnabled(false);
            SIM_EditText.setEnabled(false);
            Birthday_TextView.setClickable(false);
            Sex_Spinner.setClickable(false);
        }
    }

    //选择照片
    public void SettingPopupWindow() {
        // Builds a new popup on every call, with camera, gallery and cancel actions. Each action
        // dismisses the popup, and the picked image reaches onActivityResult under CAMERA or
        // LOCAL.
        View Popuview;
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Popuview = layoutInflater.inflate(
                R.layout.select_picture_popview, null, true);
        Button Photograph_Button = (Button) Popuview.findViewById(R.id.Photograph_Button);
        Button SelectImage_Button = (Button) Popuview.findViewById(R.id.SelectImage_Button);
        Button Cancel_Button = (Button) Popuview.findViewById(R.id.Cancel_Button);
        Photograph_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes its full-size picture to the file from getFile. The CAMERA
                // branch later crops that same path, because no image data comes back in the
                // Intent.
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile()));
                startActivityForResult(getImageByCamera, CAMERA);
                SelectPicturePopupWindow.dismiss();
            }
        });
        SelectImage_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromGallery;
                if (Build.VERSION.SDK_INT >= 19) {  // 4.4及以上系统使用这个方法处理图片
                    intentFromGallery = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                } else {
                    intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
                }
                intentFromGallery.setType("image/*"); // 设置文件类型
                startActivityForResult(intentFromGallery, LOCAL);
                SelectPicturePopupWindow.dismiss();
            }
        });
        Cancel_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicturePopupWindow.dismiss();
            }
        });
        SelectPicturePopupWindow = new PopupWindow(
                Popuview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SelectPicturePopupWindow.setFocusable(true);
        SelectPicturePopupWindow.setTouchable(true);
        SelectPicturePopupWindow.setOutsideTouchable(true);
        // Anchored to the title view only so the popup gets a window; Gravity.BOTTOM places it at
        // the bottom edge of the screen.
        SelectPicturePopupWindow.showAtLocation(TitleText,
                Gravity.BOTTOM, 0, 0);
        if (Build.VERSION.SDK_INT != 24) {
            SelectPicturePopupWindow.update();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick, shot or crop returns here without changing the avatar.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case LOCAL:
                Uri uri = data.getData();
                // A URI that cannot be turned into a file gives null; the crop is then skipped and
                // nothing happens.
                File file = UriUtils.uri2File(uri);
                //开始裁剪
                if (file != null) {
                    startCropImageActivity(file.getPath());
                }
                break;
            case CAMERA:
                startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                break;
            case CUT:
                path = data.getStringExtra(RESULT_PATH);
                Log.i("HeadImage", "path=" + path);
                photo = BitmapFactory.decodeFile(path);
                // Lowers JPEG quality until the bytes fit within 1048576 bytes, which is 1 MiB.
                // The encoded string then waits in ImageBase64String until Complete sends it.
                byte[] compressImage = ImageUtils.compressByQuality(photo, 1048576L);//大小不能超过1M
                ImageBase64String = EncodeUtils.base64Encode2String(compressImage);
                HeadImage_ImageView.setImageBitmap(photo);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every source, gallery or camera, goes through this crop step. Its result returns under CUT,
     * the only branch that changes the avatar.
     */
    private void startCropImageActivity(String path) {
        Intent intent = new Intent(DeviceInformationActivity.this, ClipImageActivity.class);
        intent.putExtra(PASS_PATH, path);
        intent.putExtra("CropImageFrom", "DeviceInformation");
        startActivityForResult(intent, CUT);
    }

    //创建拍照用的临时文件
    private File getFile() {
        // mkdirs runs only when the file is missing. On an existing file the parent directory
        // already exists.
        File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * A file: URI gives its path directly. Any other scheme is looked up through the content
     * resolver.
     */
    public String getFilePath(Uri mUri) {
        try {
            if (mUri.getScheme().equals("file")) {
                return mUri.getPath();
            } else {
                return getFilePathByUri(mUri);
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        String path;
        // Reads column index 1 of the first row, not a column found by name, so the result depends
        // on the column order the provider returns.
        Cursor cursor = getContentResolver().query(mUri, null, null, null, null);
        try {
            cursor.moveToFirst();
            path = cursor.getString(1);
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * 当前系统时间的字符串
     *
     * @return yyyyMMddHHmmss 格式的时间
     */
    public static String getStringToday() {
        // Fourteen digits, for example yyyy=4, MM=2, dd=2, HH=2, mm=2, ss=2.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 异步，保存孩子信息
     */
    class AsyncTaskSavePersonProfile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // A new DAL each run, stored in the shared field, so onPostExecute reads returnState
            // from the same instance that made the request.
            savePersonProfileDAL = new SavePersonProfileDAL();
            return savePersonProfileDAL.SavePersonProfile(deviceInformationReturnModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // "NetworkError" is a marker string from the DAL; any other result is judged by the
            // DAL's returned state.
            if (resultString.equals("NetworkError")) {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            } else if (savePersonProfileDAL.returnState() == Constant.State_0) {
                if (globalVariablesp.getString("DeviceInformationFormMark", "").equals("ProductFunction")) {
                    Toast.makeText(context, context.getString(R.string.BabyInformation_SaveSuccess), Toast.LENGTH_SHORT).show();
                    // In the edit flow, the saved nickname and SIM go into preferences. The head
                    // image path is stored only when a new avatar was cropped in this session.
                    globalVariablesp.edit().putString("NickName", deviceInformationReturnModel.Item.Nickname)
                            .putString("SIM", deviceInformationReturnModel.Item.Sim).apply();
                    if (!ImageBase64String.equals(""))
                        globalVariablesp.edit().putString("HeadImage", path).apply();
                } else {
                    // In the add-device flow the screen closes; after registration the login
                    // screen closes too. Either way MainActivity then starts with
                    // NEW_TASK|CLEAR_TASK, which clears every activity in the task.
                    if (globalVariablesp.getString("RoleFormMark", "").equals("AddDevice")) {
                        finish();
                    } else if (globalVariablesp.getString("RoleFormMark", "").equals("Register")) {
                        LoginActivity.instance.finish();
                        finish();
                    }
                    Intent intent = new Intent(context, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

            } else {
                Toast.makeText(context, context.getString(R.string.BabyInformation_SaveFailure), Toast.LENGTH_SHORT).show();
            }
            // Runs on every outcome, so the loading dialog never stays up after a finished
            // request.
            progressDialog.dismiss();
        }
    }

    /**
     * 异步，获取孩子信息
     */
    class AsyncTaskGetPersonProfile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Same pattern as the save task: a fresh DAL per run, read back in onPostExecute.
            getPersonProfileDAL = new GetPersonProfileDAL();
            return getPersonProfileDAL.GetPersonProfile(deviceInformationRequestModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (resultString.equals("NetworkError")) {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            } else if (getPersonProfileDAL.returnState() == Constant.State_0) {
                // On success the model is replaced outright, so later spinner and date edits go
                // into the loaded profile object.
                deviceInformationReturnModel = getPersonProfileDAL.returnDeviceInformationReturnModel();
                SetView();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * PNG is lossless, so Android ignores bitmapQuality here. Base64.DEFAULT also wraps the output
     * with line breaks.
     */
    public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    // 配置选择时间回调接口
    private DateTimePickDialogUtil.DateTimeSelectListener dateTimeSelectListener = new DateTimePickDialogUtil.DateTimeSelectListener() {
        @Override
        public void onDateTimeSelectListener(String DateTimeString, String mark) {
            // Ignores callbacks for other marks and empty picks. A date after today shows a toast
            // and changes nothing. Otherwise the label and the model are updated together.
            if (mark.equals("Date") && !DateTimeString.equals("")) {//含有年月日
                try {
                    ToolsClass tc = new ToolsClass();
                    if (tc.DateCompare(DateTimeString, ToolsClass.getCurrentTime())) {//判断是否超过当天
                        Toast.makeText(context, context.getResources().getString(R.string.app_ExceedDay), Toast.LENGTH_SHORT).show();
                    } else {
                        Birthday_TextView.setText(DateTimeString);//日期
                        deviceInformationReturnModel.Item.Birthday = DateTimeString;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Closing the screen cancels both tasks; a pause lets them finish. A result that arrives
        // afterwards is dropped without a toast or a model update.
        asyncTaskSavePersonProfile.cancel(true);
        asyncTaskGetPersonProfile.cancel(true);
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The picker listener is a static slot on DateTimePickDialogUtil, so each resume points it
        // back at this screen's callback.
        DateTimePickDialogUtil.setonDateTimeSelectListener(dateTimeSelectListener);
        super.onResume();
    }
}
