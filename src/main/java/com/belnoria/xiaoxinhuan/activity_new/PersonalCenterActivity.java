/*
 * Shows and edits the signed-in user's profile, starting from values cached in the
 * "globalvariable" preferences and then refreshing them from the server. initData runs
 * AsyncTaskUserInfo, whose result replaces userInfoModel and is drawn by setView. Each profile row
 * opens a popup with one edit field. Confirming writes the new value into the shared
 * userInfoModel, records the field in EditMark and runs AsyncTaskEditUserInfo, which then saves or
 * rolls back that field by EditMark. Choosing a head image goes through the camera or the gallery,
 * then ClipImageActivity, and the cropped result is Base64-encoded into Avatar and uploaded.
 * Unbinding a third-party account resets the login flags in preferences and returns to
 * LoginActivity.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.belnoria.xiaoxinhuan.Logic.EditUserInfoDAL;
import com.belnoria.xiaoxinhuan.Logic.UnBindThirdPartyDAL;
import com.belnoria.xiaoxinhuan.Logic.UserInfoDAL;
import com.belnoria.xiaoxinhuan.Model.UserInfoModel;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ClipImageActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.CircularImage;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SysApplication;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

public class PersonalCenterActivity extends BaseActivity {

    /**
     * Set to the current activity in init, so it points at the most recently initialized instance
     * of this screen.
     */
    public static PersonalCenterActivity instance = null;

    private Context context;

    private ImageView BackImageView;

    private TextView TitleText;

    private FinalBitmap finalBitmap;

    private RelativeLayout HeadImage_RelativeLayout;
    private CircularImage HeadImage_ImageView;

    private RelativeLayout UserName_RelativeLayout;
    private TextView UserName_TextView;

    private RelativeLayout Email_RelativeLayout;
    private TextView Email_TextView;

    private RelativeLayout PhoneNumber_RelativeLayout;
    private TextView PhoneNumber_TextView;

    private RelativeLayout Area_RelativeLayout;
    private TextView Area_TextView;

    private RelativeLayout ChangePassword_RelativeLayout;

    private RelativeLayout Binding_RelativeLayout;
    private TextView Binding_TextView;
    private TextView BindingName_TextView;

    /**
     * Preferences file "globalvariable". It supplies the cached profile and login fields and
     * receives each value the server accepts.
     */
    private SharedPreferences globalVariablesp;
    /**
     * Names the field whose edit is in flight: "UserName", "Area", "Email", "PhoneNumber" or
     * "HeadImage". AsyncTaskEditUserInfo.onPostExecute reads it to decide what to persist or
     * restore. The unbind path does not set it.
     */
    private String EditMark = "";

    private AsyncTaskUserInfo asyncTaskUserInfo;
    private UserInfoDAL userInfoDAL;

    private AsyncTaskUnBindThirdParty asyncTaskUnBindThirdParty;
    private UnBindThirdPartyDAL unBindThirdPartyDAL;

    private AsyncTaskEditUserInfo asyncTaskEditUserInfo;
    private EditUserInfoDAL editUserInfoDAL;

    /**
     * Request body for unbinding, filled in init from preferences. Missing keys become -1 or "".
     */
    private ValidateThirdModel validateThirdModel;
    /**
     * Working copy of the profile that every edit request sends. AsyncTaskUserInfo replaces it
     * wholesale when a fetch succeeds.
     */
    private UserInfoModel userInfoModel;

    /**
     * One shared spinner, shown when any of the three tasks starts and dismissed in each task's
     * onPostExecute.
     */
    private Dialog progressDialog;

    /**
     * Re-created on every showDialogPopupWindow call, so the tasks always dismiss the most
     * recently opened edit popup.
     */
    private PopupWindow DialogPopupWindow;
    private PopupWindow SelectPicturePopupWindow;


    /**
     * File path of the cropped head image. After a successful upload it is saved as
     * "UserHeadImage".
     */
    private String path;
    /**
     * Cropped head image decoded in onActivityResult. setView shows it while userInfoModel.Avatar
     * is non-empty.
     */
    private Bitmap photo;


    public static final String IMAGE_FILE_NAME = "clip_temp.jpg";//头像临时文件名
    public static final String PASS_PATH = "pass_path";//ClipImageActivity传值的key
    public static final String RESULT_PATH = "result_path";//ClipImageActivity返回结果的key


    /* 请求识别码 */
    private final int LOCAL = 1;
    /**
     * Camera request code. The camera writes to the file from getFile, so the returned intent's
     * data is not read.
     */
    private final int CAMERA = 2;
    /**
     * Request code for ClipImageActivity. Its result carries the cropped file path under
     * RESULT_PATH.
     */
    private final int CUT = 3;


    /**
     * Base64 text of the compressed cropped image, copied into userInfoModel.Avatar for upload.
     */
    private String ImageBase64String = "";

    /**
     * 处理点击事件
     *
     * @param v 控件View
     */
    @Override
    protected void processClick(View v) {

    }

    /**
     * 初始化方法
     */
    @Override
    public void init() {
        instance = this;
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        asyncTaskUserInfo = new AsyncTaskUserInfo();
        userInfoDAL = new UserInfoDAL();

        asyncTaskUnBindThirdParty = new AsyncTaskUnBindThirdParty();
        unBindThirdPartyDAL = new UnBindThirdPartyDAL();

        validateThirdModel = new ValidateThirdModel();
        // UserID and ThirdType default to -1 and ThirdID to "" when absent. A ThirdType of -1 is
        // also what initView treats as "no binding".
        validateThirdModel.UserID = globalVariablesp.getInt("UserID", -1);
        validateThirdModel.ThirdID = globalVariablesp.getString("ThirdID", "");
        validateThirdModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);

        asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
        editUserInfoDAL = new EditUserInfoDAL();
        userInfoModel = new UserInfoModel();
        // Token and UserId seed the model here. AsyncTaskEditUserInfo reads the token from
        // preferences again before each send, because a fetch replaces this object.
        userInfoModel.Token = globalVariablesp.getString("Access_Token", "");
        userInfoModel.UserId = globalVariablesp.getInt("UserID", -1);

    }

    /**
     * 初始化控件的方法
     */
    @Override
    public void initView() {
        // Must run after init, because the click handlers and seeding below use userInfoModel,
        // which init creates.
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);// 可以用"返回键"取消
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                // Only the edit task is cancelled here. A fetch or an unbind that is running keeps
                // going, and its onPostExecute still runs.
                asyncTaskEditUserInfo.cancel(true);
            }
        });

        BackImageView = findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText = findViewById(R.id.main_title_text);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.PersonalCenter_Title));

        HeadImage_RelativeLayout = findViewById(R.id.HeadImage_RelativeLayout);
        HeadImage_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPopupWindow();
            }
        });

        finalBitmap = FinalBitmap.create(context);
        finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
        finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
        HeadImage_ImageView = findViewById(R.id.HeadImage_ImageView);
        // Shows the cached head image right away, with the default drawable while it loads or if
        // it fails. setView may replace it after the fetch.
        finalBitmap.display(HeadImage_ImageView, globalVariablesp.getString("UserHeadImage", ""));


        UserName_RelativeLayout = findViewById(R.id.UserName_RelativeLayout);
        UserName_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPopupWindow("UserName", context.getResources().getString(R.string.PersonalCenter_UserName));
            }
        });
        UserName_TextView = findViewById(R.id.UserName_TextView);
        UserName_TextView.setText(globalVariablesp.getString("UserName", ""));
        // Seeds the model from the cache so the edit dialog has a value even before the server
        // replies.
        userInfoModel.Username = globalVariablesp.getString("UserName", "");


        Email_RelativeLayout = findViewById(R.id.Email_RelativeLayout);
        Email_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPopupWindow("Email", context.getResources().getString(R.string.PersonalCenter_Email));
            }
        });
        Email_TextView = findViewById(R.id.Email_TextView);
        Email_TextView.setText(globalVariablesp.getString("UserEmail", ""));
        userInfoModel.Email = globalVariablesp.getString("UserEmail", "");


        PhoneNumber_RelativeLayout = findViewById(R.id.PhoneNumber_RelativeLayout);
        PhoneNumber_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPopupWindow("PhoneNumber", context.getResources().getString(R.string.PersonalCenter_PhoneNumber));
            }
        });
        // Phone number and area are not read from the cache. They stay at the layout's text until
        // setView fills them from the fetched model.
        PhoneNumber_TextView = findViewById(R.id.PhoneNumber_TextView);


        Area_RelativeLayout = findViewById(R.id.Area_RelativeLayout);
        Area_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPopupWindow("Area", context.getResources().getString(R.string.UserInfoVC_District));
            }
        });
        Area_TextView = findViewById(R.id.Area_TextView);


        ChangePassword_RelativeLayout = findViewById(R.id.ChangePassword_RelativeLayout);
        ChangePassword_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, ChangePasswordActivity.class);
            }
        });


        Binding_RelativeLayout = findViewById(R.id.Binding_RelativeLayout);
        Binding_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPopupWindow("Binding", context.getResources().getString(R.string.PersonalCenter_Unbind_Tips));
            }
        });
        Binding_TextView = findViewById(R.id.Binding_TextView);
        BindingName_TextView = findViewById(R.id.BindingName_TextView);
        BindingName_TextView.setText(globalVariablesp.getString("ThirdName", ""));
        // -1 hides the unbind row. 1, 2 and 3 pick the provider label. Any other value leaves the
        // row visible with the layout's default text.
        int ThirdType = globalVariablesp.getInt("ThirdType", -1);
        switch (ThirdType) {
            case -1:
                Binding_RelativeLayout.setVisibility(View.GONE);
                break;
            case 1:
                Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_QQ));
                break;
            case 2:
                Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_WeiXin));
                break;
            case 3:
                Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_Sina));
                break;
        }

    }

    /**
     * 初始化监听器的方法
     */
    @Override
    public void initListener() {

    }

    /**
     * 初始化数据的方法
     */
    @Override
    public void initData() {
        // A new task is built because an AsyncTask instance can execute only once. A fresh cached
        // pool runs it off the default serial executor.
        asyncTaskUserInfo = new AsyncTaskUserInfo();
        asyncTaskUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }

    /**
     * 获取布局文件的方法
     *
     * @return 布局文件的id
     */
    @Override
    public int getLayoutId() {
        return R.layout.personal_center_view;
    }

    /**
     * When Avatar is empty, the cached head image is reloaded; otherwise the freshly cropped
     * bitmap is shown. The catch swallows any failure in that step; for example, a null Avatar
     * from the server throws NullPointerException, leaving the head image unchanged while the text
     * fields below still update.
     */
    public void setView(){
        try {
            if (userInfoModel.Avatar.equals("")) {
                finalBitmap.display(HeadImage_ImageView, globalVariablesp.getString("UserHeadImage", ""));
            } else {
                HeadImage_ImageView.setImageBitmap(photo);
            }
        }catch (Exception e){}
        UserName_TextView.setText(userInfoModel.Username);
        Email_TextView.setText(userInfoModel.Email);
        PhoneNumber_TextView.setText(userInfoModel.CellPhone);
        Area_TextView.setText(userInfoModel.Address);
    }


    /**
     * Mark selects which single EditText is made visible and prefilled; the others keep the
     * layout's visibility. "Binding" shows only the title, which carries the unbind prompt, and
     * Confirm then starts the unbind task instead of an edit.
     */
    public void showDialogPopupWindow(String Mark, String titleText) {

        View DialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popuwindow_view, null, true);

        TextView DialogTitle_TextView = DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titleText);

        EditText Dialog_UserName_EditText = DialogView.findViewById(R.id.Dialog_UserName_EditText);
        EditText Dialog_Email_EditText = DialogView.findViewById(R.id.Dialog_Email_EditText);
        EditText Dialog_PhoneNumber_EditText = DialogView.findViewById(R.id.Dialog_PhoneNumber_EditText);
        EditText Dialog_Area_EditText = DialogView.findViewById(R.id.Dialog_Area_EditText);

        if (Mark.equals("UserName")) {
            Dialog_UserName_EditText.setVisibility(View.VISIBLE);
            Dialog_UserName_EditText.setText(userInfoModel.Username);
        } else if (Mark.equals("Email")) {
            Dialog_Email_EditText.setVisibility(View.VISIBLE);
            Dialog_Email_EditText.setText(userInfoModel.Email);
        } else if (Mark.equals("PhoneNumber")) {
            Dialog_PhoneNumber_EditText.setVisibility(View.VISIBLE);
            Dialog_PhoneNumber_EditText.setText(userInfoModel.CellPhone);
        } else if (Mark.equals("Binding")) {

        } else if (Mark.equals("Area")) {
            Dialog_Area_EditText.setVisibility(View.VISIBLE);
            Dialog_Area_EditText.setText(userInfoModel.Address);
        }

        TextView Cancel_TextView = DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });

        TextView Confirm_TextView = DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model field is overwritten before the request is sent. Username and area are
                // sent as typed, even when empty. Email must pass isEmail and the phone must be
                // non-empty, otherwise a toast is shown and nothing is sent.
                if (Mark.equals("UserName")) {
                    EditMark = "UserName";
                    userInfoModel.Username = Dialog_UserName_EditText.getText().toString();
                    asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
                    asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                } else if (Mark.equals("Area")) {
                    EditMark = "Area";
                    userInfoModel.Address = Dialog_Area_EditText.getText().toString();
                    asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
                    asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                } else if (Mark.equals("Email")) {
                    EditMark = "Email";
                    if (isEmail(Dialog_Email_EditText.getText().toString())) {
                        userInfoModel.Email = Dialog_Email_EditText.getText().toString();
                        asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
                        asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.app_EmailError_Tips), Toast.LENGTH_SHORT).show();
                    }
                } else if (Mark.equals("PhoneNumber")) {
                    EditMark = "PhoneNumber";
                    if (!Dialog_PhoneNumber_EditText.getText().toString().equals("")) {
                        userInfoModel.CellPhone = Dialog_PhoneNumber_EditText.getText().toString();
                        asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
                        asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.PersonalCenter_PhoneNumber_EnterTips), Toast.LENGTH_SHORT).show();
                    }
                } else if (Mark.equals("Binding")) {
                    asyncTaskUnBindThirdParty = new AsyncTaskUnBindThirdParty();
                    asyncTaskUnBindThirdParty.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });

        // Focusable is set so the EditText can take the keyboard. The background drawable lets
        // outside touches dismiss the popup. The input-method settings keep the keyboard available
        // and resize the window around it.
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        // API 24 上不调用 update
        if (Build.VERSION.SDK_INT != 24) {
            DialogPopupWindow.update();
        }

    }

    /**
     * The local part allows letters, digits, underscore, hyphen and dot. It is followed by either
     * a bracket with three dot-ended numbers or one or more dot-ended labels, then a 2 to 4 letter
     * suffix or 1 to 3 digits, and an optional closing bracket. A 5-letter suffix fails the match.
     */
    public boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Bottom sheet offering camera, gallery or cancel. Each choice closes the sheet after starting
     * its activity, and both results come back through onActivityResult.
     */
    public void SettingPopupWindow() {
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_picture_popview, null, true);

        Button Photograph_Button = view.findViewById(R.id.Photograph_Button);
        Button SelectImage_Button = view.findViewById(R.id.SelectImage_Button);
        Button Cancel_Button = view.findViewById(R.id.Cancel_Button);

        Photograph_Button.setOnClickListener(v -> {
            // The camera saves the full image to getFile(). The CAMERA branch of onActivityResult
            // crops the same path.
            Intent Photograph_Intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Photograph_Intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile()));
            startActivityForResult(Photograph_Intent, CAMERA);
            SelectPicturePopupWindow.dismiss();
        });

        SelectImage_Button.setOnClickListener(v -> {
            Intent intentFromGallery;
            if (Build.VERSION.SDK_INT >= 19) {
                intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            } else {
                intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
            }
            intentFromGallery.setType("image/*"); // 设置文件类型
            startActivityForResult(intentFromGallery, LOCAL);
            SelectPicturePopupWindow.dismiss();
        });

        Cancel_Button.setOnClickListener(v -> SelectPicturePopupWindow.dismiss());


        // Full-width and anchored to the bottom of the window, unlike the centred edit popup.
        SelectPicturePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SelectPicturePopupWindow.setFocusable(true);
        SelectPicturePopupWindow.setTouchable(true);
        SelectPicturePopupWindow.setOutsideTouchable(true);
        SelectPicturePopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
        // API 24 上不调用 update
        if (Build.VERSION.SDK_INT != 24) {
            SelectPicturePopupWindow.update();
        }
    }

    /**
     * Returns 14 digits: a 4-digit year, then 2 digits each for month, day, hour (24-hour), minute
     * and second, in the device's default time zone.
     */
    public static String getStringToday() {
        Date currentTime = new Date();// 得到当前系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); // 将日期时间格式化
        String dateString = formatter.format(currentTime); // 将Date类型转成指定格式的字符串
        return dateString;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            intent) {
        Log.i("onActivityResult", "onActivityResult=" + requestCode);

        // Cancelled or failed results return here before super.onActivityResult is called.
        if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }
        switch (requestCode) {
            case LOCAL://判断是否是从本地图库返回的结果
                //获得图片的 uri
                File pickedFile = UriUtils.uri2File(intent.getData());
                if (pickedFile != null) {
                    startCropImageActivity(pickedFile.getPath());//跳转到 ClipImageActivity去进行裁剪
                }
                break;
            case CAMERA://判断是否是从照相界面的跳转回来的结果
                // Builds the same path that getFile returns, since the camera wrote there.
                startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);//跳转到 ClipImageActivity去进行裁剪
                break;
            case CUT://裁剪完成
                path = intent.getStringExtra(RESULT_PATH);
                // Only the crop result leads to an upload. Gallery and camera results first pass
                // through the crop screen and come back here.
                photo = BitmapFactory.decodeFile(path);


                // Compresses by quality to at most 1024 * 1024 = 1,048,576 bytes before encoding.
                byte[] imageBytes = ImageUtils.compressByQuality(photo, 1024L * 1024);//将Bitmap转为字节流
                ImageBase64String = EncodeUtils.base64Encode2String(imageBytes);

                // EditMark "HeadImage" makes a successful save store path as the cached head
                // image, and a failed one clear Avatar again.
                userInfoModel.Avatar = ImageBase64String;
                EditMark = "HeadImage";
                asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
                asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
                progressDialog.show();
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * 启动ClipImageActivity
     *
     * @param path 要剪切图片的路径
     */
    private void startCropImageActivity(String path) {
        // ClipImageActivity receives the source path under PASS_PATH and a "CropImageFrom" tag.
        // Its result comes back as CUT.
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra(PASS_PATH, path);
        intent.putExtra("CropImageFrom", "PersonalCenter");// 裁剪图片的来源
        startActivityForResult(intent, CUT);
    }


    //生成头像文件
    private File getFile() {
        // Creates only the parent directory when needed. The file itself is left for the camera
        // app to write.
        File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }


    /**
     * A "file" Uri returns its path directly; any other scheme is looked up through the content
     * resolver. FileNotFoundException becomes null.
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

    /**
     * Reads the column at index 1 of the first row. The finally block closes the cursor even when
     * the read throws.
     */
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        String path = null;
        Cursor cursor = getContentResolver().query(
                mUri, null, null, null, null);
        try {
            cursor.moveToFirst();
            path = cursor.getString(1);
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * PNG is lossless, so Android ignores bitmapQuality. Base64.DEFAULT output includes line
     * breaks.
     */
    public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
        //将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Sends validateThirdModel to unbind the stored third-party account, then either logs out or
     * shows why it failed.
     */
    class AsyncTaskUnBindThirdParty extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // A new DAL is created each run; onPostExecute reads returnState from this same
            // instance.
            unBindThirdPartyDAL = new UnBindThirdPartyDAL();
            return unBindThirdPartyDAL.UnBindThirdParty(validateThirdModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" from the DAL means the request did not complete. Otherwise
            // returnState() == Constant.State_0 marks success.
            if (!result.equals("NetworkError")) {

                if (unBindThirdPartyDAL.returnState() == Constant.State_0) {
                    // ThirdType -1 is the value initView treats as "no binding" and uses to hide
                    // the binding row. After unbinding, push is stopped and the user is sent back
                    // to the login form, as after a log-out.
                    globalVariablesp.edit().putInt("ThirdType", -1).putString("LoginPassword", "").putBoolean("LoginSuccess", false).commit();
                    DialogPopupWindow.dismiss();
                    SysApplication.getInstance().stopJPush();
                    finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_Unbind_Failure), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs on every outcome, so the popup and spinner also close after a failure.
            DialogPopupWindow.dismiss();
            progressDialog.dismiss();
        }

    }


    /**
     * Fetches the profile for userInfoModel, caches part of it and redraws the screen.
     */
    class AsyncTaskUserInfo extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            userInfoDAL = new UserInfoDAL();
            return userInfoDAL.UserInfo(userInfoModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {

                if (userInfoDAL.returnState() == Constant.State_0) {
                    // From here on, edits send the server's object. Its Token is re-read from
                    // preferences before each edit.
                    userInfoModel = userInfoDAL.returnUserInfoReturnModel().UserInfo;
                    // Only the head image, user name and login name are cached here. Email and
                    // area are not written back.
                    globalVariablesp.edit().putString("UserHeadImage", userInfoModel.Avatar).putString("UserName", userInfoModel.Username).putString("LoginName", userInfoModel.LoginName).apply();
                    // Clearing Avatar makes setView load the cached head image, and later edits
                    // carry an empty Avatar instead of the fetched value.
                    userInfoModel.Avatar = "";

                    setView();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_GetFailure), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // The fetch can finish before any edit popup has been opened, so DialogPopupWindow may
            // still be null.
            if (DialogPopupWindow != null) {
                DialogPopupWindow.dismiss();
            }
            progressDialog.dismiss();

        }
    }

    /**
     * Sends the whole userInfoModel. By EditMark, it then saves the edited field to preferences or
     * restores it.
     */
    class AsyncTaskEditUserInfo extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            editUserInfoDAL = new EditUserInfoDAL();
            // Re-reads the token on every send, because a completed fetch replaces userInfoModel
            // and its Token with the server's object.
            userInfoModel.Token = globalVariablesp.getString("Access_Token", "");
            return editUserInfoDAL.EditUserInfo(userInfoModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {

                if (editUserInfoDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_SaveSucces), Toast.LENGTH_SHORT).show();
                    // The head image caches the local cropped path, which finalBitmap displays the
                    // next time this screen opens. The phone number is not cached. The head image
                    // case keeps no edit popup open, so it dismisses nothing.
                    if (EditMark.equals("HeadImage")) {
                        globalVariablesp.edit().putString("UserHeadImage", path).commit();
                    } else if (EditMark.equals("UserName")) {
                        globalVariablesp.edit().putString("UserName", userInfoModel.Username).commit();
                        DialogPopupWindow.dismiss();
                    } else if (EditMark.equals("Area")) {
                        globalVariablesp.edit().putString("UserArea", userInfoModel.Address).commit();
                        DialogPopupWindow.dismiss();
                    } else if (EditMark.equals("Email")) {
                        globalVariablesp.edit().putString("UserEmail", userInfoModel.Email).commit();
                        DialogPopupWindow.dismiss();
                    } else if (EditMark.equals("PhoneNumber")) {
                        DialogPopupWindow.dismiss();
                    }
                    setView();
                } else if (editUserInfoDAL.returnState() == Constant.State_3800) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_3800), Toast.LENGTH_SHORT).show();
                    if (EditMark.equals("HeadImage")) {
                        // Restores the head image, user name and email from the cache. Area and
                        // phone keep the rejected value in the model, and the popup stays open for
                        // another try.
                        userInfoModel.Avatar = "";
                    } else if (EditMark.equals("UserName")) {
                        userInfoModel.Username = globalVariablesp.getString("UserName", "");
                    } else if (EditMark.equals("Email")) {
                        userInfoModel.Email = globalVariablesp.getString("UserEmail", "");
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_SaveFailure), Toast.LENGTH_SHORT).show();
                    if (EditMark.equals("HeadImage")) {
                        userInfoModel.Avatar = "";
                    } else if (EditMark.equals("UserName")) {
                        userInfoModel.Username = globalVariablesp.getString("UserName", "");
                    } else if (EditMark.equals("Email")) {
                        userInfoModel.Email = globalVariablesp.getString("UserEmail", "");
                    }
                }

            } else {
                // On a network error nothing is rolled back and the edit popup stays open.
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs after every outcome, including the rollback branches, so the spinner never
            // stays up after a reply.
            progressDialog.dismiss();
        }

    }

}
