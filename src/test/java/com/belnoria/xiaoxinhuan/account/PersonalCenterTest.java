/*
 * Drives the profile screen through its edit popups and checks each change in up to three places:
 * the toast, the screen's labels and prefs, and a fresh copy fetched from the server with the
 * stored Access_Token. The profile helper reaches the screen from the Me tab and waits until the
 * phone number is drawn, so each test starts from a loaded profile. The account helper registers a
 * second account through the old form, giving another owner's e-mail or a bound QQ login to test
 * against. The avatar test plays the camera and the crop screen by hand, in the order the profile
 * starts them.
 */
package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.belnoria.xiaoxinhuan.Logic.RegisterOldDAL;
import com.belnoria.xiaoxinhuan.Logic.UserInfoDAL;
import com.belnoria.xiaoxinhuan.Model.RegisterOldModel;
import com.belnoria.xiaoxinhuan.Model.UserInfoModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ClipImageActivity;
import com.belnoria.xiaoxinhuan.activity_new.PersonalCenterActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The profile screen (PersonalCenterActivity) opened from the Me tab's header. */
public class PersonalCenterTest extends AccountTestBase {
    private static final String PHONE = "13500000401";

    /**
     * The phone number row is filled only once the profile has loaded, so waiting for it keeps a
     * test from reading or editing rows that are still empty.
     */
    private PersonalCenterActivity profile() {
        PersonalCenterActivity profile = follow(meTab(PHONE), R.id.setting_info_RelativeLayout, PersonalCenterActivity.class);
        waitFor("the profile", () -> PHONE.equals(text(profile, R.id.PhoneNumber_TextView)));
        return profile;
    }

    /** Opens a row's edit popup, types into its field and confirms. */
    private static void edit(Activity profile, int row, int field, String value) {
        // Clicking a row opens a PopupWindow, and getLatestPopupWindow picks the one just shown,
        // so a popup left from an earlier edit in the same test is not the one typed into.
        click(profile, row);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(field)).setText(value);
        // Confirm lives in the popup's own view, so it is looked up there and not on the profile
        // screen.
        popup.findViewById(R.id.Confirm_TextView).performClick();
    }

    /** An account made with the old form, which keeps an e-mail and a third-party login. */
    private static void account(String name, String email, String thirdId, int thirdType, String thirdName) {
        RegisterOldModel account = new RegisterOldModel();
        account.LoginName = account.Username = name;
        account.Password = "secret1";
        account.Email = email;
        // ThirdType 1 with a ThirdID is what unbindThirdParty shows as a QQ binding; editRefusals
        // passes -1 and empty strings for an account with no third-party login.
        account.ThirdID = thirdId;
        account.ThirdType = thirdType;
        account.ThirdName = thirdName;
        RegisterOldDAL dal = new RegisterOldDAL();
        dal.Register(account);
        // State 0 is the success the test needs; any other State stops the test here, before the
        // profile is opened.
        assertEquals(0, dal.returnState());
    }

    /** The account as the server now has it. */
    private static UserInfoModel serverCopy() {
        UserInfoModel request = new UserInfoModel();
        // The token stored at login; without a login the request goes out with an empty token.
        request.Token = prefs().getString("Access_Token", "");
        UserInfoDAL dal = new UserInfoDAL();
        dal.UserInfo(request);
        // Only the UserInfo part of the reply is returned; the tests compare its fields with what
        // the screen shows.
        return dal.returnUserInfoReturnModel().UserInfo;
    }

    // A new user name is saved on the server and shown.
    @Test
    public void editUserName() {
        PersonalCenterActivity profile = profile();
        // An account registered by phone has no third-party login, so the binding row stays
        // hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.Binding_RelativeLayout).getVisibility());
        edit(profile, R.id.UserName_RelativeLayout, R.id.Dialog_UserName_EditText, "Grandma");
        waitForToast(str(R.string.PersonalCenter_SaveSucces));
        assertEquals("Grandma", text(profile, R.id.UserName_TextView));
        // The new name is checked in the label, the cached UserName pref and the server's copy.
        assertEquals("Grandma", prefs().getString("UserName", ""));
        assertEquals("Grandma", serverCopy().Username);
    }

    // A malformed e-mail, one another account uses and an empty phone are refused.
    @Test
    public void editRefusals() {
        account("grandpa", "grandpa@example.com", "", -1, "");
        PersonalCenterActivity profile = profile();
        // With no dot in the domain this fails the screen's own check, so the toast is read at
        // once with toast() rather than waited for.
        edit(profile, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "grandma@example");
        assertEquals(str(R.string.app_EmailError_Tips), toast());
        edit(profile, R.id.PhoneNumber_RelativeLayout, R.id.Dialog_PhoneNumber_EditText, "");
        assertEquals(str(R.string.PersonalCenter_PhoneNumber_EnterTips), toast());
        // Well formed but taken: the server answers with State 3800, and both the label and the
        // server's copy keep the empty e-mail.
        edit(profile, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "grandpa@example.com");
        waitForToast(str(R.string.app_State_3800));
        assertEquals("", text(profile, R.id.Email_TextView));
        assertEquals("", serverCopy().Email);
    }

    // A photo from the camera, cropped by ClipImageActivity, becomes the avatar.
    @Test
    public void newAvatarFromCamera() throws Exception {
        PersonalCenterActivity profile = profile();
        click(profile, R.id.HeadImage_RelativeLayout);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.Photograph_Button).performClick();
        ShadowActivity shadow = shadowOf(profile);
        // The camera intent is not run; the test writes the picture itself to IMAGE_FILE_NAME in
        // external storage before reporting RESULT_OK.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                PersonalCenterActivity.IMAGE_FILE_NAME))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The camera result makes the profile start ClipImageActivity for a result; that intent is
        // opened as a real activity so its Confirm button can run.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        ClipImageActivity clip = open(crop, ClipImageActivity.class);
        click(clip, R.id.Confirm_Button);
        assertTrue(clip.isFinishing());
        // The crop result is handed back with the clip screen's own result code and intent, as the
        // system would after it finished.
        shadow.receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        waitForToast(str(R.string.PersonalCenter_SaveSucces));
        // The stored UserHeadImage is the cropped file's path, while the server's Avatar is a URL
        // on the test server.
        assertEquals(shadowOf(clip).getResultIntent().getStringExtra(ClipImageActivity.RESULT_PATH),
                prefs().getString("UserHeadImage", ""));
        assertTrue(serverCopy().Avatar.startsWith(server.url()));
    }

    // The profile shows the QQ login bound to the account, with its name; once unbound,
    // the launcher shows the login form.
    @Test
    public void unbindThirdParty() {
        // The password lets the account log in by name; ThirdType 1 with the name Grandma QQ is
        // shown as the QQ binding.
        account("grandma", "", "qq-1001", 1, "Grandma QQ");
        logIn("grandma", "secret1");
        PersonalCenterActivity profile = open(PersonalCenterActivity.class);
        assertEquals(str(R.string.PersonalCenter_Unbind_QQ), text(profile, R.id.Binding_TextView));
        assertEquals("Grandma QQ", text(profile, R.id.BindingName_TextView));
        click(profile, R.id.Binding_RelativeLayout);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.Confirm_TextView).performClick();
        // Confirming the unbind ends the session: the profile finishes and the login screen starts
        // with an empty password field.
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertEquals("", serverCopy().ThirdID);
        assertEquals("", text(open(next, LoginActivity.class), R.id.Password_EditText));
    }
}
