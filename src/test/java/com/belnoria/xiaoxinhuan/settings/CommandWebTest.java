/*
 * Binds a second watch through the add-device calls, then checks that the Function tab's settings
 * entry opens the web command list rather than the native one. It also checks that a command row
 * opens a WebView page whose URL carries the command code, the user id from prefs, the device id
 * and the language. bindWebWatch runs three DAL calls in order: it checks the serial number to get
 * a device id, validates the server's security code for that id, and binds the device to the user
 * with a relation phone, asserting the bind state is 0. A further logIn after binding supplies the
 * intent the home screen is opened with.
 */
package com.belnoria.xiaoxinhuan.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Logic.AddDeviceAndUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.CheckDeviceDAL;
import com.belnoria.xiaoxinhuan.Logic.ValidateCodeDAL;
import com.belnoria.xiaoxinhuan.Model.AddDeviceAndUserGroupModel;
import com.belnoria.xiaoxinhuan.Model.CheckDeviceModel;
import com.belnoria.xiaoxinhuan.Model.ValidateCodeModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.CommandListWebActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandWebActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;

import org.junit.Test;

/** The web (H5) command settings of a Protocol 0041 watch. */
public class CommandWebTest extends SettingsTestBase {

    @Test
    public void webWatchOpensTheCommandsPage() {
        register("13500000201", "secret1");
        // bindWebWatch reads UserID and Access_Token from prefs, so it has to run after this
        // login.
        logIn("13500000201", "secret1");
        int deviceId = bindWebWatch();
        MainActivity main = open(logIn("13500000201", "secret1"), MainActivity.class);
        click(main, R.id.tab_rb_function);
        click(main, R.id.ll_setting_LinearLayout);
        Intent next = nextStarted();
        assertEquals(CommandListWebActivity.class.getName(), next.getComponent().getClassName());
        CommandListWebActivity list = open(next, CommandListWebActivity.class);
        // The web list loads its rows asynchronously; waitFor polls until the 1706 row appears.
        waitFor("the command list", () -> row(rows(list), "1706") > 0);
        tapCommand(list, "1706");

        CommandWebActivity page = open(nextStarted(), CommandWebActivity.class);
        // The page title shows the tapped command's name.
        assertEquals("Upload interval", ((TextView) page.findViewById(R.id.main_title_textview_left)).getText().toString());
        // The Robolectric WebView shadow reports the last URL loaded: the server base URL plus
        // Command/Web with code, userId, deviceId and language parameters.
        assertEquals(server.url() + "Command/Web?code=1706&userId=" + prefs().getInt("UserID", -1) + "&deviceId=" + deviceId
                + "&language=en-US", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** WATCH_2 asks for its security code and the guardian's phone, as the add-device screens send them; returns its id. */
    private int bindWebWatch() {
        CheckDeviceModel check = new CheckDeviceModel();
        check.SerialNumber = WATCH_2;
        check.UserId = prefs().getInt("UserID", -1);
        check.Token = prefs().getString("Access_Token", "");
        CheckDeviceDAL checkDeviceDAL = new CheckDeviceDAL();
        checkDeviceDAL.CheckDevice(check);
        ValidateCodeModel code = new ValidateCodeModel();
        // The device id exists only after CheckDevice has run, so validation and binding must come
        // after that call.
        code.DeviceId = checkDeviceDAL.returnDeviceId();
        code.ValidateCode = server.securityCode(WATCH_2);
        code.Token = check.Token;
        new ValidateCodeDAL().ValidateCode(code);
        AddDeviceAndUserGroupModel bind = new AddDeviceAndUserGroupModel();
        bind.DeviceId = code.DeviceId;
        bind.UserId = check.UserId;
        bind.RelationPhone = "13500000201";
        bind.Token = check.Token;
        AddDeviceAndUserGroupDAL bindDAL = new AddDeviceAndUserGroupDAL();
        bindDAL.AddDeviceAndUserGroup(bind);
        // The bind's returnState must be 0 before the id is handed back to the test.
        assertEquals(0, bindDAL.returnState());
        return code.DeviceId;
    }
}
