/*
 * Lets the user place a geofence on a map, size it, name it, pick its alarm type and optional time
 * window, and then create, edit or delete it on the server. The intent extra FromMark picks Add or
 * Edit mode, and the shared GeoFenceModel from the intent holds all edits. Panning or tapping the
 * map moves the fence centre, the seek bar sets the radius, and Circle resizes the grey circle
 * image to match. The confirm popup from DialogMenu starts one of three AsyncTasks that call a DAL
 * and then close the screen on success. Device data and options come from the "globalvariable"
 * preferences.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.CreateGeofenceDAL;
import com.belnoria.xiaoxinhuan.Logic.DeleteGeofenceDAL;
import com.belnoria.xiaoxinhuan.Logic.EditGeofenceDAL;
import com.belnoria.xiaoxinhuan.Model.GeoFenceModel;
import com.belnoria.xiaoxinhuan.Model.GeofenceRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Also receives geocoder results, because initView registers this activity as the GeoCoder
 * listener.
 */
public class GeoFenceEditActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    /**
     * Set to the activity itself in init, and used for toasts and resources inside the listeners
     * and tasks.
     */
    private Context context;
    /**
     * Each task and DAL field is replaced by a fresh instance before each run, so the cancel
     * listener and onPostExecute always reach the latest one.
     */
    private AsyncTaskDeleteGeofence asyncTaskDeleteGeofence;
    private DeleteGeofenceDAL deleteGeofenceDAL;
    private AsyncTaskEditGeofence asyncTaskEditGeofence;
    private EditGeofenceDAL editGeofenceDAL;
    private AsyncTaskCreateGeofence asyncTaskCreateGeofence;
    private CreateGeofenceDAL createGeofenceDAL;
    /**
     * Shared preferences hold the device position, id, token, status, position type and the Period
     * and AlarmType options that shape the dialog.
     */
    private SharedPreferences globalVariablesp;
    /**
     * Loading dialog shown while a network task runs; cancelling it cancels all three tasks.
     */
    private Dialog progressDialog;
    /**
     * Confirm popup rebuilt by each DialogMenu call; the task callbacks dismiss it on success.
     */
    private PopupWindow DialogPopupWindow;
    /**
     * Fence being edited, taken from the intent in initData; the map, seek bar, dialog and tasks
     * all read and write it.
     */
    private GeoFenceModel geoFenceModel;
    /**
     * Request wrapper for create and edit, filled with the token and the fence just before
     * sending.
     */
    private GeofenceRequestModel geofenceRequestModel;
    /**
     * FromMark is "Add" or "Edit" from the intent; ClickMark is "" for save or "Delete", and it
     * tells DialogMenu and Confirm which action to run.
     */
    private String FromMark = "", ClickMark = "";

    /**
     * This holds the map view of this screen.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Geocoder created in initView, used for reverse lookups, and destroyed in onDestroy.
     */
    private GeoCoder mSearch = null;
    /**
     * Device position read from preferences; it places the device marker and gives the start point
     * in Add mode.
     */
    private LatLng carLatLng;
    /**
     * Holds the most recent marker options; it first holds the device marker and, in Edit mode,
     * then holds the fence marker.
     */
    private OverlayOptions carOverlay;

    /**
     * Grey circle image whose width and height Circle sets to the fence diameter in pixels.
     */
    private ImageView CircleGrey_ImageView;
    //Title
    private ImageView BackImageView, SaveImageView, DeleteImageView;
    private TextView CurrentRadiusText, TitleText;
    private TextView Address_TextView;
    private SeekBar Radius_SeekBar;

    private TextView StarTime_TextView, EndTime_TextView;
    /**
     * Hour and minute of each picker, -1 until a picker is first opened.
     */
    private int startHour = -1, startMinute = -1, endHour = -1, endMinute = -1;
    private TimePickerFragment startTimePickerFragment, endTimePickerFragment;

    @Override
    protected void processClick(View view) {

    }

    /**
     * Creates the preferences, tasks, DALs and request model, and reads FromMark. A missing extra
     * would leave FromMark null, and the later equals calls need it to be set.
     */
    @Override
    public void init() {
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        asyncTaskDeleteGeofence = new AsyncTaskDeleteGeofence();
        deleteGeofenceDAL = new DeleteGeofenceDAL();
        asyncTaskEditGeofence = new AsyncTaskEditGeofence();
        editGeofenceDAL = new EditGeofenceDAL();
        asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
        createGeofenceDAL = new CreateGeofenceDAL();
        geofenceRequestModel = new GeofenceRequestModel();
        FromMark = getIntent().getStringExtra("FromMark");
    }

    /**
     * Finds the views and wires the map, seek bar and title buttons. The map and seek bar
     * listeners write to geoFenceModel, so they expect initData to have loaded it before they
     * fire.
     */
    @Override
    public void initView() {
        ToolsClass toolsClass = new ToolsClass();
        progressDialog = toolsClass.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the loading dialog cancels all three task fields at once, whichever one is
        // actually running.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                asyncTaskCreateGeofence.cancel(true);
                asyncTaskDeleteGeofence.cancel(true);
                asyncTaskEditGeofence.cancel(true);
            }
        });
        CurrentRadiusText = (TextView) findViewById(R.id.CurrentRadiusText);
        Address_TextView = (TextView) findViewById(R.id.Address_TextView);
        CircleGrey_ImageView = (ImageView) findViewById(R.id.CircleGrey_ImageView);
        //---------------------------------初始化地图----------------------------------------------
        mMapView = (MapView) findViewById(R.id.bmapView);
        //去掉缩放控件
        View child = mMapView.getChildAt(1);
        // The map view's second child is hidden when it is an image or zoom control, and the
        // built-in zoom controls are also switched off.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Starts the map at zoom level 14 with an animation, before any centre is set.
        Float zoomLevel = 14f;
        MapStatusUpdate Zoom = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.animateMapStatus(Zoom);
        // As the map moves, the fence centre follows the map centre. When the move ends, the new
        // centre is sent for a reverse geocode.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                // Coordinates are kept as strings in the model, so Circle and the tasks parse them
                // back to doubles.
                geoFenceModel.Latitude = status.target.latitude + "";
                geoFenceModel.Longitude = status.target.longitude + "";
                Log.i("Contacts", "Geo:Lat=" + geoFenceModel.Latitude + ",Lng=" + geoFenceModel.Longitude);
                // Redraws the circle on each step of the move, because its pixel size depends on
                // latitude and zoom.
                Circle();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The result arrives later in onGetReverseGeoCodeResult, which updates the address
                // text.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mapStatus.target.latitude, mapStatus.target.longitude)));
            }
        });
        // A tap sets the fence centre and animates the map there, and the status-change callbacks
        // above then update it again.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                geoFenceModel.Latitude = latLng.latitude + "";
                geoFenceModel.Longitude = latLng.longitude + "";
                moveToPoint(latLng);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        //---------------------------------参数\地址解析----------------------------------------------
        mSearch = GeoCoder.newInstance();
        // Routes geocode and reverse-geocode results to this activity's two callbacks.
        mSearch.setOnGetGeoCodeResultListener(this);
        Radius_SeekBar = (SeekBar) findViewById(R.id.Radius_SeekBar);
        // Each progress step is 10 metres, and the lowest radius allowed is 100 metres.
        Radius_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.i("metersToRadius", "onProgressChanged");
                // Progress below 10 is pushed back to 10. That call fires this listener again with
                // i = 10, which also gives a radius of 100.
                if (i < 10) {
                    Radius_SeekBar.setProgress(10);
                    geoFenceModel.Radius = 100;
                } else {
                    // Example: progress 25 gives a radius of 250 metres.
                    geoFenceModel.Radius = (double) (i * 10);
                }
                // Shows the radius as a whole number followed by the meter unit string, e.g. "250"
                // plus that string.
                CurrentRadiusText.setText((int) (geoFenceModel.Radius * 1.0) + getResources().getString(R.string.Geofence_Meter));
                Circle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.main_title_text);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.Geofence_Title));
        SaveImageView = (ImageView) findViewById(R.id.main_title_button_right);
        SaveImageView.setImageResource(R.drawable.app_tick);
        SaveImageView.setVisibility(View.VISIBLE);
        // Save clears ClickMark so the dialog opens in name/alarm/time edit mode.
        SaveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickMark = "";
                DialogMenu();
            }
        });
        DeleteImageView = (ImageView) findViewById(R.id.main_title_button_right1);
        DeleteImageView.setImageResource(R.drawable.app_delete);
        DeleteImageView.setVisibility(View.VISIBLE);
        // Delete sets ClickMark so the dialog shows only the delete prompt.
        DeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickMark = "Delete";
                DialogMenu();
            }
        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Reads the fence from the intent and fills in its device id (default -1) and token. It
     * expects initView to have run, since it hides DeleteImageView and moves the map.
     */
    @Override
    public void initData() {
        // Stored coordinates are strings; a missing value parses from "0.0" to 0.
        carLatLng = new LatLng(Double.parseDouble(globalVariablesp.getString("Latitude", "0.0")), Double.parseDouble(globalVariablesp.getString("Longitude", "0.0")));
        geoFenceModel = (GeoFenceModel) getIntent().getSerializableExtra("GeoFenceModel");
        geoFenceModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        geoFenceModel.Token = globalVariablesp.getString("Access_Token", "");
        // In Add mode the fence starts at the device position and the delete button is hidden.
        if (FromMark.equals("Add")) {
            geoFenceModel.Latitude = globalVariablesp.getString("Latitude", "0.0");
            geoFenceModel.Longitude = globalVariablesp.getString("Longitude", "0.0");
            DeleteImageView.setVisibility(View.GONE);
            moveToPoint(carLatLng);
        } else if (FromMark.equals("Edit")) {
            TitleText.setText(geoFenceModel.FenceName);
            moveToPoint(new LatLng(Double.parseDouble(geoFenceModel.Latitude), Double.parseDouble(geoFenceModel.Longitude)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.geofence_edit_view;
    }

    /**
     * Builds and shows the confirm popup. In save mode it lets the user set the name, alarm type
     * and, when Period is on, start and end times; in delete mode it shows only a prompt. Confirm
     * then validates the input and starts the matching task.
     */
    public void DialogMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        LinearLayout GeofenceSetting_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.GeofenceSetting_LinearLayout);
        EditText GeofenceName_EditText = (EditText) DialogView.findViewById(R.id.GeofenceName_EditText);
        RadioGroup AlarmType_RadioGroup = (RadioGroup) DialogView.findViewById(R.id.AlarmType_RadioGroup);
        RadioButton AlarmTypeIn_RadioButton = (RadioButton) DialogView.findViewById(R.id.AlarmTypeIn_RadioButton);
        RadioButton AlarmTypeOut_RadioButton = (RadioButton) DialogView.findViewById(R.id.AlarmTypeOut_RadioButton);
        RadioButton AlarmTypeInOut_RadioButton = (RadioButton) DialogView.findViewById(R.id.AlarmTypeInOut_RadioButton);
        RelativeLayout StarTime_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.StarTime_RelativeLayout);
        RelativeLayout EndTime_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.EndTime_RelativeLayout);
        StarTime_TextView = (TextView) DialogView.findViewById(R.id.StarTime_TextView);
        EndTime_TextView = (TextView) DialogView.findViewById(R.id.EndTime_TextView);

        // The time rows appear only when the Period preference is true; otherwise the time text
        // views keep what the layout gives them.
        if (globalVariablesp.getBoolean("Period", false)) {
            StarTime_RelativeLayout.setVisibility(View.VISIBLE);
            EndTime_RelativeLayout.setVisibility(View.VISIBLE);
            StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads "HH:mm" from the text, e.g. "08:30" gives hour 8 and minute 30.
                        // Empty or short text throws, and the catch falls back to the current
                        // time.
                        startHour = Integer.valueOf(StarTime_TextView.getText().toString().substring(0, 2));
                        startMinute = Integer.valueOf(StarTime_TextView.getText().toString().substring(3, 5));
                    } catch (Exception e) {
                        Calendar c = Calendar.getInstance();
                        startHour = c.get(Calendar.HOUR_OF_DAY);
                        startMinute = c.get(Calendar.MINUTE);
                    }
                    // A new picker is created on each tap, starting from the hour and minute just
                    // read.
                    startTimePickerFragment = new TimePickerFragment(startHour, startMinute);
                    startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                        @Override
                        public void onCreateDialog(int hourOfDay, int minute) {
                            // The picker's onCreateDialog callback also writes the chosen values
                            // back into the start fields.
                            startHour = hourOfDay;
                            startMinute = minute;
                        }

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Pads both parts to two digits, e.g. 7 and 5 become "07:05".
                            String strHourOfDay = "", strMinute = "";
                            startHour = hourOfDay;
                            startMinute = minute;
                            if (startHour < 10)
                                strHourOfDay = "0" + startHour;
                            else
                                strHourOfDay = startHour + "";
                            if (startMinute < 10)
                                strMinute = "0" + startMinute;
                            else
                                strMinute = startMinute + "";
                            try {
                                // When an end time is already set and TimeCompare returns true for
                                // the new start against it, a toast is shown and the old start
                                // text is kept; otherwise the new start is shown.
                                if (!EndTime_TextView.getText().toString().equals("") && new ToolsClass().TimeCompare(strHourOfDay + ":" + strMinute, EndTime_TextView.getText().toString()))
                                    Toast.makeText(context, context.getResources().getString(R.string.app_StarTimeCompareTips), Toast.LENGTH_SHORT).show();
                                else
                                    StarTime_TextView.setText(strHourOfDay + ":" + strMinute);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
                }
            });
            EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Same parsing as the start row, with the current time as fallback.
                        endHour = Integer.valueOf(EndTime_TextView.getText().toString().substring(0, 2));
                        endMinute = Integer.valueOf(EndTime_TextView.getText().toString().substring(3, 5));
                    } catch (Exception e) {
                        Calendar c = Calendar.getInstance();
                        endHour = c.get(Calendar.HOUR_OF_DAY);
                        endMinute = c.get(Calendar.MINUTE);
                    }
                    // Mirrors the start picker, but checks the chosen end against the current
                    // start text.
                    endTimePickerFragment = new TimePickerFragment(endHour, endMinute);
                    endTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                        @Override
                        public void onCreateDialog(int hourOfDay, int minute) {
                            endHour = hourOfDay;
                            endMinute = minute;
                        }

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            String strHourOfDay = "", strMinute = "";
                            endHour = hourOfDay;
                            endMinute = minute;
                            if (endHour < 10)
                                strHourOfDay = "0" + endHour;
                            else
                                strHourOfDay = endHour + "";
                            if (endMinute < 10)
                                strMinute = "0" + endMinute;
                            else
                                strMinute = endMinute + "";
                            try {
                                // Arguments are start first, then the new end; a true result shows
                                // the end-time toast and leaves the old end text.
                                if (!StarTime_TextView.getText().toString().equals("") && new ToolsClass().TimeCompare(StarTime_TextView.getText().toString(), strHourOfDay + ":" + strMinute))
                                    Toast.makeText(context, context.getResources().getString(R.string.app_EndTimeCompareTips), Toast.LENGTH_SHORT).show();
                                else
                                    EndTime_TextView.setText(strHourOfDay + ":" + strMinute);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    endTimePickerFragment.show(getSupportFragmentManager(), "endTimePickerFragment");
                }
            });
            try {
                // Stored times are cut to their first five chars, e.g. "08:30:00" becomes "08:30".
                // A null or too-short value shows the current time as HH:mm, e.g. "09:05".
                StarTime_TextView.setText(geoFenceModel.StartTime.substring(0, 5));
                EndTime_TextView.setText(geoFenceModel.EndTime.substring(0, 5));
            } catch (Exception e) {
                Calendar c = Calendar.getInstance();
                StarTime_TextView.setText(String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
                EndTime_TextView.setText(String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            }
        }
        // The in-and-out option is hidden unless the stored AlarmType string contains "3".
        if (!globalVariablesp.getString("AlarmType", "").contains("3"))
            AlarmTypeInOut_RadioButton.setVisibility(View.GONE);
        GeofenceName_EditText.setText(geoFenceModel.FenceName);
        // Checks the radio button that matches the stored type 1, 2 or 3; any other value leaves
        // none checked.
        switch (geoFenceModel.AlarmType) {
            case 1:
                geoFenceModel.AlarmType = 1;
                AlarmTypeIn_RadioButton.setChecked(true);
                break;
            case 2:
                geoFenceModel.AlarmType = 2;
                AlarmTypeOut_RadioButton.setChecked(true);
                break;
            case 3:
                geoFenceModel.AlarmType = 3;
                AlarmTypeInOut_RadioButton.setChecked(true);
                break;
            default:
                break;
        }
        // Maps the checked button back to type 1 (in), 2 (out) or 3 (in and out) on the model as
        // soon as the user changes it.
        AlarmType_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.AlarmTypeIn_RadioButton:
                        geoFenceModel.AlarmType = 1;
                        break;
                    case R.id.AlarmTypeOut_RadioButton:
                        geoFenceModel.AlarmType = 2;
                        break;
                    case R.id.AlarmTypeInOut_RadioButton:
                        geoFenceModel.AlarmType = 3;
                        break;
                    default:
                        break;
                }
            }
        });
        // Delete mode shows only the title prompt; save mode shows the settings block instead.
        if (ClickMark.equals("Delete")) {
            DialogTitle_TextView.setVisibility(View.VISIBLE);
            DialogTitle_TextView.setText(context.getString(R.string.Geofence_DeleteGeofence_Tips));
        } else
            GeofenceSetting_LinearLayout.setVisibility(View.VISIBLE);

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        // Delete skips all validation. Save needs a non-empty name, and the popup stays open when
        // a check fails.
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ClickMark.equals("Delete")) {
                    asyncTaskDeleteGeofence = new AsyncTaskDeleteGeofence();
                    asyncTaskDeleteGeofence.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                } else if (GeofenceName_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_Name_NULL), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Name and times are written to the model before the Period checks, so a
                    // refused save still leaves them on the model. "08:30" is stored as
                    // "08:30:00".
                    geoFenceModel.FenceName = GeofenceName_EditText.getText().toString();
                    geoFenceModel.StartTime = StarTime_TextView.getText().toString() + ":00";
                    geoFenceModel.EndTime = EndTime_TextView.getText().toString() + ":00";

                    // With Period on, both times must be filled in.
                    if (globalVariablesp.getBoolean("Period", false) && (StarTime_TextView.getText().toString().equals("") || EndTime_TextView.getText().toString().equals(""))) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (globalVariablesp.getBoolean("Period", false) && geoFenceModel.AlarmType == 3) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Create runs in Add mode and edit runs in Edit mode, each with a fresh task
                    // on a new cached thread pool and with the loading dialog shown.
                    if (FromMark.equals("Add")) {
                        asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
                        asyncTaskCreateGeofence.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    } else if (FromMark.equals("Edit")) {
                        asyncTaskEditGeofence = new AsyncTaskEditGeofence();
                        asyncTaskEditGeofence.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    }
                }

            }
        });
        // The popup is focusable with wrap-content size; the background drawable and
        // outside-touchable settings let a touch outside close it.
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        // Lets the name field bring up the soft keyboard, with the window resizing for it.
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // TitleText serves only as the anchor view; the popup is centred in the window.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
    }

    /**
     * Sizes the grey circle to the fence diameter. It parses the model coordinates, converts 2 ×
     * radius metres to pixels, and sets that value as both width and height.
     */
    public void Circle() {
        Log.i("metersToRadius", "Circle");
        LatLng latLng = new LatLng(Double.parseDouble(geoFenceModel.Latitude), Double.parseDouble(geoFenceModel.Longitude));
        // Passes the diameter, not the radius, e.g. a radius of 250 sends 500 metres.
        int size = metersToRadius(Float.valueOf(String.valueOf(geoFenceModel.Radius * 2)), mMapView, latLng.latitude);
        Log.i("metersToRadius", "size=" + size);
        ViewGroup.LayoutParams para = CircleGrey_ImageView.getLayoutParams();
        para.height = size;
        para.width = size;
        CircleGrey_ImageView.setLayoutParams(para);
    }

    /**
     * Converts metres to pixels at the current zoom by dividing the equator pixel count by
     * cos(latitude). Example: at latitude 60, cos is 0.5, so 100 equator pixels become 200. Any
     * exception, such as a projection not yet ready, returns 0.
     */
    public static int metersToRadius(float meters, MapView map, double lat) {
        Log.i("metersToRadius", "meters=" + meters + ",latitude=" + lat);
        try {
            return (int) ((map.getMap().getProjection().metersToEquatorPixels(meters)) / Math.cos(Math.toRadians(lat)));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Animates the map centre to the point, which fires the status-change listener and so updates
     * the model and the circle.
     */
    private void moveToPoint(LatLng latLng) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(msu);
    }

    //地址解析
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Forward geocode results only trigger a failure toast; a success changes nothing here.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
            Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
    }

    //逆地址解析
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On success, the address fields are joined with no separator, stored on the model and
        // shown.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
            Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
        else {
            geoFenceModel.Address = result.getAddressDetail().province + result.getAddressDetail().city + result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber;
            Address_TextView.setText(geoFenceModel.Address);
        }
    }

    @Override
    protected void onPause() {
        // Forwards pause and destroy to the map view, and onDestroy also releases the geocoder.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Starts the delayed setup task each time the screen resumes, before forwarding the resume
        // to super and to the map view.
        AsyncTaskCircle asyncTaskCircle = new AsyncTaskCircle();
        asyncTaskCircle.executeOnExecutor(Executors.newCachedThreadPool());
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Deletes the fence in the background and, on success, closes the popup and the screen.
     */
    class AsyncTaskDeleteGeofence extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            deleteGeofenceDAL = new DeleteGeofenceDAL();
            // The DAL's string result is checked against "NetworkError", and its returnState gives
            // the server outcome.
            return deleteGeofenceDAL.DeleteGeofence(geoFenceModel);
        }

        @Override
        protected void onPostExecute(String string) {
            // "NetworkError" shows the network toast. Otherwise success depends on returnState
            // equalling Constant.State_0. The loading dialog is dismissed in every case.
            if (!string.equals("NetworkError")) {
                if (deleteGeofenceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    // Any exception from dismissing the popup is ignored, so finish still runs.
                    try {
                        DialogPopupWindow.dismiss();
                    } catch (Exception e) {
                    }
                    finish();
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceFailure), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the edited fence, wrapped with the current token, and closes the popup and the screen
     * on success.
     */
    class AsyncTaskEditGeofence extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            geofenceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
            geofenceRequestModel.Item = geoFenceModel;
            editGeofenceDAL = new EditGeofenceDAL();
            return editGeofenceDAL.EditGeofence(geofenceRequestModel);
        }

        @Override
        protected void onPostExecute(String string) {
            if (!string.equals("NetworkError")) {
                if (editGeofenceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    DialogPopupWindow.dismiss();
                    finish();
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceFailure), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Same flow as the edit task, but it calls the create DAL and uses the add toasts.
     */
    class AsyncTaskCreateGeofence extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            geofenceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
            geofenceRequestModel.Item = geoFenceModel;
            createGeofenceDAL = new CreateGeofenceDAL();
            return createGeofenceDAL.CreateGeofence(geofenceRequestModel);
        }

        @Override
        protected void onPostExecute(String string) {
            if (!string.equals("NetworkError")) {
                if (createGeofenceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    DialogPopupWindow.dismiss();
                    finish();
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Waits 800 ms in the background, then on the UI thread sets the seek bar, address text and
     * markers from the model.
     */
    class AsyncTaskCircle extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            try {
                Thread.sleep(800);
            } catch (InterruptedException ignored) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String string) {
            // The cast applies before the division, e.g. a radius of 305.0 gives progress 30.
            // Setting it fires onProgressChanged, which resets the radius to 300 and resizes the
            // circle.
            Radius_SeekBar.setProgress((int) geoFenceModel.Radius / 10);
            // An empty address is filled by reverse-geocoding the device position, not the fence
            // centre.
            if (geoFenceModel.Address.equals(""))
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(carLatLng.latitude, carLatLng.longitude)));
            else
                Address_TextView.setText(geoFenceModel.Address);

            BitmapDescriptor bitmap;
            int IconId;
            // Status 1 or 2 picks an icon by PositionType: 2 is LBS, 3 is Wi-Fi, and any other
            // value is GPS. Any other status uses the offline icon.
            if (globalVariablesp.getInt("Status", -1) == 1 || globalVariablesp.getInt("Status", -1) == 2) {
                if (globalVariablesp.getInt("PositionType", -1) == 2)
                    IconId = R.drawable.device_location_lbs;
                else if (globalVariablesp.getInt("PositionType", -1) == 3)
                    IconId = R.drawable.device_location_wifi;
                else
                    IconId = R.drawable.device_location_gps;
            } else
                IconId = R.drawable.device_location_offline;
            bitmap = BitmapDescriptorFactory.fromResource(IconId);
            carOverlay = new MarkerOptions().position(carLatLng).icon(bitmap);
            // The markers are added on each resume, and nothing in this code clears earlier ones.
            mBaiduMap.addOverlay(carOverlay);
            //========Edit==================================================
            if (FromMark.equals("Edit")) {
                LatLng fenceLatLng = new LatLng(Double.parseDouble(geoFenceModel.Latitude), Double.parseDouble(geoFenceModel.Longitude));
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.geofence_mark);
                carOverlay = new MarkerOptions().position(fenceLatLng).icon(bitmap);
                mBaiduMap.addOverlay(carOverlay);
            }
        }
    }
}
