/*
 * Turns JSON reply text into single values or typed model objects. The scalar readers each parse
 * the text into a new org.json JSONObject and read one top-level key, falling back to a value such
 * as -1, 0, "" or false when parsing fails. The model readers pass the text to one shared Gson
 * instance built in the constructor. A few of them do more: the command list fills blank names
 * from string resources, the geocoding reader keeps only the first result's address, and the
 * temperature readers never return null. Only returnGoogleAddressModel keeps state between calls,
 * in instance fields that each call overwrites.
 */
package com.belnoria.xiaoxinhuan.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.Model.CommandListReturnModel;
import com.belnoria.xiaoxinhuan.Model.CommandValueModel;
import com.belnoria.xiaoxinhuan.Model.DeviceInformationReturnModel;
import com.belnoria.xiaoxinhuan.Model.DeviceListReturnModel;
import com.belnoria.xiaoxinhuan.Model.EvenReminderReturnModel;
import com.belnoria.xiaoxinhuan.Model.ExcdeptionListWhitoutCodeReturnModel;
import com.belnoria.xiaoxinhuan.Model.ExceptionMessageListReturnModel;
import com.belnoria.xiaoxinhuan.Model.ExceptionTypeListReturnModel;
import com.belnoria.xiaoxinhuan.Model.GeofenceListReturnModel;
import com.belnoria.xiaoxinhuan.Model.GoogleAddressModel;
import com.belnoria.xiaoxinhuan.Model.GroupListReturnModel;
import com.belnoria.xiaoxinhuan.Model.HealthDayStepModel;
import com.belnoria.xiaoxinhuan.Model.HealthInfoModle;
import com.belnoria.xiaoxinhuan.Model.HealthSettingModel;
import com.belnoria.xiaoxinhuan.Model.HealthSleepModel;
import com.belnoria.xiaoxinhuan.Model.HealthStepModel;
import com.belnoria.xiaoxinhuan.Model.HeartrateAndBloodModel;
import com.belnoria.xiaoxinhuan.Model.HistoryTiWenPoModel;
import com.belnoria.xiaoxinhuan.Model.InformationListMoudel;
import com.belnoria.xiaoxinhuan.Model.LoginDeviceInfoModel;
import com.belnoria.xiaoxinhuan.Model.LoginUserInfoModel;
import com.belnoria.xiaoxinhuan.Model.PhotoGroupListModel;
import com.belnoria.xiaoxinhuan.Model.RegisterModel;
import com.belnoria.xiaoxinhuan.Model.RegisterUserModel;
import com.belnoria.xiaoxinhuan.Model.RegisterVerificCodeModel;
import com.belnoria.xiaoxinhuan.Model.RequestListReturnModel;
import com.belnoria.xiaoxinhuan.Model.ReturnHealthListModel;
import com.belnoria.xiaoxinhuan.Model.ReturnHistoryListModel;
import com.belnoria.xiaoxinhuan.Model.ReturnLanguageanListModel;
import com.belnoria.xiaoxinhuan.Model.ReturnSavePushSettingModel;
import com.belnoria.xiaoxinhuan.Model.ShareListReturnModel;
import com.belnoria.xiaoxinhuan.Model.TiWenPoInfoModel;
import com.belnoria.xiaoxinhuan.Model.TimeZoneListModel;
import com.belnoria.xiaoxinhuan.Model.TouchMakeFriendListReturnModel;
import com.belnoria.xiaoxinhuan.Model.UserInfoReturnModel;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdReturnModel;
import com.belnoria.xiaoxinhuan.Model.VoiceReturnModel;
import com.belnoria.xiaoxinhuan.R;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveData {
    /**
     * Scratch objects used only by returnGoogleAddressModel; each call overwrites them with the
     * parsed reply and its first result entry.
     */
    private JSONObject jsonObject, jsonObjectTemp;
    /**
     * Set once in the constructor and used by every model-returning method, so any adapter
     * registered there applies to all of them.
     */
    private Gson gson = null;
    /**
     * Length of the results array from the latest returnGoogleAddressModel call; nothing else in
     * this class reads it.
     */
    private int arrayLength;
    /**
     * Replaced by a new object at the start of each returnGoogleAddressModel call, so a model
     * returned earlier is not changed by later calls.
     */
    private GoogleAddressModel googleAddressModel;

    public ResolveData() {
        // Registers the serializer for the exact type java.sql.Date and the LONG style for other
        // Date values. The adapter is only a JsonSerializer, so it shapes toJson output; reading a
        // java.sql.Date from JSON still uses Gson's built-in handling.
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer())
                .setDateFormat(DateFormat.LONG).create();
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing ResolveData; it
     * is only created in the constructor above.
     */
    public class SQLDateSerializer implements JsonSerializer<Date> {

        public JsonElement serialize(Date d, Type type, JsonSerializationContext context) {
            // java.sql.Date.toString gives the year-month-day form with no time part, so a value
            // written through this Gson loses its time of day.
            return new JsonPrimitive(d.toString());
        }
    }


    // 获取语音
    public String returnVoice(final String ResolveString) {
        // getString throws when Voice is absent, so a missing key and unparseable text both end in
        // the empty string.
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            return jsonObject.getString("Voice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String returnMessage(String ResolveString) {

        // Only JSONException is caught here, so any other runtime exception raised while parsing
        // reaches the caller.
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            return jsonObject.getString("Message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    public int returnFileID(String ResolveString) {

        // getInt takes a JSON number or a numeric string and drops any fraction, so "FileId":7,
        // "FileId":"7" and 7.9 all give 7; a missing or non-numeric value gives -1.
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            return jsonObject.getInt("FileId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 获取deviceID
    public int returnDeviceID(String ResolveString) {

        // Reads DeviceID in capitals; returnDeviceId below reads DeviceId, and JSON keys are
        // case-sensitive, so the two methods read different fields.
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            return jsonObject.getInt("DeviceID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 获取地址
    public String returnAddressString(String dataStr) {

        // Starts as the empty string, so a parse failure or a missing Address key returns ""
        // rather than null.
        String Address = "";
        try {
            JSONObject jsonObjectReturn = new JSONObject(dataStr);
            Address = jsonObjectReturn.getString("Address");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Address;
    }

    // 获取状态码
    public int returnStatus(String ResolveString) {

        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // -1 stands for unparseable text or a missing Status key, so a real status of -1 in
            // the reply looks the same as a failure.
            return jsonObject.getInt("Status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int returnRequestId(String ResolveString) {

        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Same -1 fallback as returnStatus, for the RequestID key.
            return jsonObject.getInt("RequestID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int returnDataType(String ResolveString) {

        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Same -1 fallback, for the DataType key.
            return jsonObject.getInt("DataType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int returnState(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // optInt returns 0 when State is missing or not numeric, so -1 comes back only when
            // the text itself cannot be parsed. For example, "{}" gives 0 and "abc" gives -1.
            return jsonObject.optInt("State");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int returnCode(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Reads the lowercase code key; like returnState, a missing key gives 0 and only a
            // parse failure gives -1.
            return jsonObject.optInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String returnMsg(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // optString gives "" for a missing msg key, the same value as for unparseable text, so
            // callers cannot tell the two apart.
            return jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String returnContent(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Same pattern as returnMsg, for the lowercase content key.
            return jsonObject.optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String returnStepsCount(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Reads StepsCount as text, so a numeric value comes back in string form: 1200 becomes
            // "1200".
            return jsonObject.getString("StepsCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public int returnStepCount(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Reads the singular StepCount as an int. On failure it returns 0 rather than -1,
            // which is the same value as a real count of zero.
            return jsonObject.getInt("StepCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String returnIMEI(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // getString throws when IMEI is absent, so the caller gets "" in that case.
            return jsonObject.getString("IMEI");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public int returnId(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // optInt gives 0 for a missing Id, so 0 means absent and -1 means the text was not a
            // JSON object.
            return jsonObject.optInt("Id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int returnDeviceId(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Uses the mixed-case DeviceId key; a reply carrying only DeviceID gives 0 here.
            return jsonObject.optInt("DeviceId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int returnUserId(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // A missing UserId gives 0, and only a parse failure gives -1.
            return jsonObject.optInt("UserId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int returnloginType(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Reads the LoginType key; a missing key gives 0 and a parse failure gives -1.
            return jsonObject.optInt("LoginType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String returnAccessToken(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Catches every Exception, unlike the getString readers above, so any failure returns
            // the empty token.
            return jsonObject.getString("AccessToken");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public Boolean returnNeedPhone(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // optBoolean gives false for a missing key and also accepts the strings "true" and
            // "false". The boxed result is never null here.
            return jsonObject.optBoolean("NeedPhone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String returnDeviceModel(String ResolveString) {
        try {
            JSONObject jsonObject = new JSONObject(ResolveString);
            // Reads the Model key as text; the catch covers any Exception and returns "".
            return jsonObject.getString("Model");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public LoginUserInfoModel returnLoginUserInfoModel(String json) {

        LoginUserInfoModel result;

        try {
            // Gson returns null for null or empty input, so callers must check the result for null
            // before reading fields.
            result = gson.fromJson(json, LoginUserInfoModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, LoginUserInfoModel.class);
        }

        return result;
    }

    public RegisterModel returnRegisterModel(String json) {

        RegisterModel result;

        try {
            // Maps the whole reply onto RegisterModel. JSON keys with no matching field are
            // ignored.
            result = gson.fromJson(json, RegisterModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, RegisterModel.class);
        }
        return result;
    }

    public RegisterVerificCodeModel returnRegisterVerificCodeModel(String json) {

        RegisterVerificCodeModel result;
        try {
            // Same whole-reply mapping, onto RegisterVerificCodeModel; a null or empty text gives
            // null.
            result = gson.fromJson(json, RegisterVerificCodeModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, RegisterVerificCodeModel.class);
        }
        return result;
    }

    public VoiceReturnModel returnVoiceReturnModel(String json) {

        VoiceReturnModel result;
        try {
            result = gson.fromJson(json, VoiceReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, VoiceReturnModel.class);
        }
        return result;
    }

    public ValidateThirdReturnModel returnValidateThirdReturnModel(String json) {

        ValidateThirdReturnModel result;
        try {
            result = gson.fromJson(json, ValidateThirdReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ValidateThirdReturnModel.class);
        }
        return result;
    }

    public RegisterUserModel returnRegisterUserModel(String json) {

        RegisterUserModel result;
        try {
            result = gson.fromJson(json, RegisterUserModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, RegisterUserModel.class);
        }
        return result;
    }

    public DeviceListReturnModel returnDeviceListReturnModel(String json) {

        DeviceListReturnModel result;
        try {
            // Nested lists inside the model are filled by the same Gson instance, with no
            // post-processing here.
            result = gson.fromJson(json, DeviceListReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, DeviceListReturnModel.class);
        }
        return result;
    }

    public GeofenceListReturnModel returnGeofenceListReturnModel(String json) {

        GeofenceListReturnModel result;
        try {
            result = gson.fromJson(json, GeofenceListReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, GeofenceListReturnModel.class);
        }
        return result;
    }

    public ExceptionTypeListReturnModel returnExceptionTypeListReturnModel(String json) {

        ExceptionTypeListReturnModel result;
        try {
            result = gson.fromJson(json, ExceptionTypeListReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ExceptionTypeListReturnModel.class);
        }
        return result;
    }

    /**
     * Parses the command list, then gives a default display name to some command codes whose name
     * arrived blank.
     */
    public CommandListReturnModel returnCommandListReturnModel(String json) {
        CommandListReturnModel result;
        try {
            // The application context is fetched first because the resource lookups below need it;
            // it is used only to fill blank names.
            Context context = SysApplication.getInstance().getApplicationContext();
            result = gson.fromJson(json, CommandListReturnModel.class);
            // Skips the fill-in when the input was null or empty, or when the reply has no Items
            // array.
            if (result != null && result.Items != null) {
                for (CommandListModel item : result.Items) {
                    // A switch on a String needs a non-null Code. A null Code throws, and control
                    // moves to the catch, which returns a fresh parse without any default names.
                    // Codes not listed keep their names unchanged.
                    switch (item.Code) {
                        case "1090":
                            // Only blank names are replaced, so a name sent by the server wins.
                            // For example, Code "1090" with Name "" gets the temperature-interval
                            // string, while Name "Temp" is kept.
                            if (TextUtils.isEmpty(item.Name)) {
                                item.Name = context.getString(R.string.Body_Temperature_interval_setting);
                            }
                            break;
                        case "1091":
                            if (TextUtils.isEmpty(item.Name)) {
                                item.Name = context.getString(R.string.Real_Time_Body_Temperature);
                            }
                            break;
                        case "1092":
                            // Filled only when Constant.isForeignVersion is false, with a fixed
                            // Chinese label that does not come from resources; otherwise a blank
                            // name stays blank.
                            if (!Constant.isForeignVersion && TextUtils.isEmpty(item.Name)) {
                                item.Name = "设置服务器地址";
                            }
                            break;
                        case "3010":
                            if (TextUtils.isEmpty(item.Name)) {
                                // Same blank-only rule, using the heart rate alarm string
                                // resource.
                                item.Name = context.getString(R.string.heart_rate_alarm_value_setting);
                            }
                            break;
                        case "3011":
                            if (TextUtils.isEmpty(item.Name)) {
                                item.Name = context.getString(R.string.health_examination);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Parses the original text again, so the result holds only the server's names, without
            // the defaults added above.
            result = gson.fromJson(json, CommandListReturnModel.class);
        }
        return result;
    }

    public RequestListReturnModel returnRequestListReturnModel(String json) {

        RequestListReturnModel result;
        try {
            result = gson.fromJson(json, RequestListReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, RequestListReturnModel.class);
        }
        return result;
    }

    public ShareListReturnModel returnShareListReturnModel(String json) {

        ShareListReturnModel result;
        try {
            result = gson.fromJson(json, ShareListReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ShareListReturnModel.class);
        }
        return result;
    }

    public TouchMakeFriendListReturnModel returnTouchMakeFriendListReturnModel(String json) {

        TouchMakeFriendListReturnModel result;
        try {
            // Straight Gson mapping; a null or empty input returns null.
            result = gson.fromJson(json, TouchMakeFriendListReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, TouchMakeFriendListReturnModel.class);
        }
        return result;
    }

    public ExceptionMessageListReturnModel returnExceptionMessageListReturnModel(String json) {

        ExceptionMessageListReturnModel result;
        try {
            result = gson.fromJson(json, ExceptionMessageListReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ExceptionMessageListReturnModel.class);
        }
        return result;
    }

    public UserInfoReturnModel returnUserInfoReturnModel(String json) {

        UserInfoReturnModel result;
        try {
            result = gson.fromJson(json, UserInfoReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, UserInfoReturnModel.class);
        }
        return result;
    }

    public ExcdeptionListWhitoutCodeReturnModel returnExcdeptionListWhitoutCodeReturnModel(String json) {

        ExcdeptionListWhitoutCodeReturnModel result;
        try {
            result = gson.fromJson(json, ExcdeptionListWhitoutCodeReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ExcdeptionListWhitoutCodeReturnModel.class);
        }
        return result;
    }

    public EvenReminderReturnModel returnEvenReminderReturnModel(String json) {

        EvenReminderReturnModel result;
        try {
            result = gson.fromJson(json, EvenReminderReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, EvenReminderReturnModel.class);
        }
        return result;
    }

    public LoginDeviceInfoModel returnLoginDeviceInfoModel(String json) {

        LoginDeviceInfoModel result;
        try {
            // Same whole-reply mapping, for the device info returned at login.
            result = gson.fromJson(json, LoginDeviceInfoModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, LoginDeviceInfoModel.class);
        }
        return result;
    }

    public DeviceInformationReturnModel returnDeviceInformationReturnModel(String json) {

        DeviceInformationReturnModel result;
        try {
            result = gson.fromJson(json, DeviceInformationReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, DeviceInformationReturnModel.class);
        }
        return result;
    }

    public ReturnHistoryListModel returnReturnHistoryListModel(String json) {

        ReturnHistoryListModel result;
        try {
            result = gson.fromJson(json, ReturnHistoryListModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ReturnHistoryListModel.class);
        }
        return result;
    }

    public ReturnHealthListModel returnReturnHealthListModel(String json) {

        ReturnHealthListModel result;
        try {
            // The result may be null; this method does not post-process anything.
            result = gson.fromJson(json, ReturnHealthListModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ReturnHealthListModel.class);
        }
        return result;
    }

    public HealthSettingModel returnHealthSettingModel(String json) {

        HealthSettingModel result;
        try {
            result = gson.fromJson(json, HealthSettingModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, HealthSettingModel.class);
        }
        return result;
    }

    public GroupListReturnModel returnGroupListReturnModel(String json) {

        GroupListReturnModel result;
        try {
            result = gson.fromJson(json, GroupListReturnModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, GroupListReturnModel.class);
        }
        return result;
    }

    public ReturnSavePushSettingModel returnSavePushSettingModel(String json) {

        ReturnSavePushSettingModel result;
        try {
            // Maps the reply after saving push settings; the method name differs from the model
            // type but reads the same text.
            result = gson.fromJson(json, ReturnSavePushSettingModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ReturnSavePushSettingModel.class);
        }
        return result;
    }

    public GoogleAddressModel returnGoogleAddressModel(String dataStr) {

        try {
            // Created before parsing, so the catch below always has a model whose address it can
            // set.
            googleAddressModel = new GoogleAddressModel();
            jsonObject = new JSONObject(dataStr);
            // 策略: 试图获取 results 数组，若没有，则不解析 JSON，返回 空
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            // An empty results array skips the loop, and the address keeps whatever value the new
            // model starts with.
            arrayLength = jsonArray.length();
            if (arrayLength != 0) {
                // The loop exits after its first pass, so only results[0] is read. Two results
                // with addresses A and B yield A.
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    // If the first result has no formatted_address, getString throws and the
                    // address becomes "" without trying later entries.
                    googleAddressModel.address = jsonObjectTemp.getString("formatted_address");
                    break;
                }
            }
        } catch (Exception e) {
            // Reached for unparseable text, a missing results array, or a first result without
            // formatted_address.
            googleAddressModel.address = "";
            e.printStackTrace();
        }
        return googleAddressModel;
    }

    public ReturnLanguageanListModel returnLanguageanListModel(String json) {

        ReturnLanguageanListModel result;
        try {
            // Plain Gson mapping onto the language list model; null or empty input gives null.
            result = gson.fromJson(json, ReturnLanguageanListModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, ReturnLanguageanListModel.class);
        }
        return result;
    }

    public TimeZoneListModel returnTimeZoneListModel(String json) {

        TimeZoneListModel result;
        try {
            // Plain Gson mapping onto the time zone list model.
            result = gson.fromJson(json, TimeZoneListModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, TimeZoneListModel.class);
        }
        return result;
    }

    public PhotoGroupListModel returnPhotoGroupListModel(String json) {

        PhotoGroupListModel result;
        try {
            result = gson.fromJson(json, PhotoGroupListModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, PhotoGroupListModel.class);
        }
        return result;
    }

    public HealthInfoModle returnHealthInfoModle(String json) {

        HealthInfoModle result;
        try {
            result = gson.fromJson(json, HealthInfoModle.class);
        } catch (Exception e) {
            result = gson.fromJson(json, HealthInfoModle.class);
        }
        return result;
    }

    public InformationListMoudel returnInformationListMoudel(String json) {

        InformationListMoudel result;
        try {
            result = gson.fromJson(json, InformationListMoudel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, InformationListMoudel.class);
        }
        return result;
    }

    public HealthStepModel returnHealthStepModel(String json) {

        HealthStepModel result;
        try {
            // Plain Gson mapping; unknown JSON keys are ignored and a null or empty input gives
            // null.
            result = gson.fromJson(json, HealthStepModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, HealthStepModel.class);
        }
        return result;
    }

    public HealthDayStepModel returnHealthDayStepModel(String json) {

        HealthDayStepModel result;
        try {
            result = gson.fromJson(json, HealthDayStepModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, HealthDayStepModel.class);
        }
        return result;
    }

    public HeartrateAndBloodModel returnHealthHeartrateModel(String json) {

        HeartrateAndBloodModel result;
        try {
            // Returns HeartrateAndBloodModel even though the method name mentions only heart rate.
            result = gson.fromJson(json, HeartrateAndBloodModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, HeartrateAndBloodModel.class);
        }
        return result;
    }

    public HealthSleepModel returnHealthSleepModel(String json) {

        HealthSleepModel result;
        try {
            result = gson.fromJson(json, HealthSleepModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, HealthSleepModel.class);
        }
        return result;
    }

    public CommandValueModel returnCommandValueMedel(String json) {

        CommandValueModel result;
        try {
            // Plain Gson mapping onto CommandValueModel; callers must check for null.
            result = gson.fromJson(json, CommandValueModel.class);
        } catch (Exception e) {
            result = gson.fromJson(json, CommandValueModel.class);
        }
        return result;
    }

    public TiWenPoInfoModel returnTiWenPoModel(String json) {
        TiWenPoInfoModel result;
        try {
            // Never returns null. A null parse result from null or empty input, or any parse
            // error, gives an empty model, so callers can read fields without a null check.
            result = gson.fromJson(json, TiWenPoInfoModel.class);
            if (result == null) {
                return new TiWenPoInfoModel();
            } else {
                return result;
            }
        } catch (Exception e) {
            return new TiWenPoInfoModel();
        }
    }

    public List<HistoryTiWenPoModel> returnHistoryTiWenPoModel(String json) {
        try {
            // Only empty text or the exact text null is treated as no data; anything else goes to
            // Gson.
            if (TextUtils.isEmpty(json) || TextUtils.equals("null", json)) {
                return new ArrayList<>();
            }

            // The anonymous TypeToken subclass keeps the element type that erasure would drop, so
            // Gson builds HistoryTiWenPoModel items instead of maps.
            return gson.fromJson(json, new TypeToken<List<HistoryTiWenPoModel>>() {
            }.getType());
        } catch (Exception e) {
            // Any parse error, such as a JSON object where an array is expected, gives an empty
            // list rather than null.
            return new ArrayList<>();
        }
    }
}
