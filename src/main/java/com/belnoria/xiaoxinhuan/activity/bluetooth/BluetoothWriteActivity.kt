/*
 * Screen for provisioning a watch over Bluetooth. The user enters an IMEI. The init button then
 * creates the Ble link, registers the download and connection callbacks, saves the IMEI and starts
 * the GATT server. The info and report actions need ble, so they only work after init; bleReady
 * makes them stop with a toast before that. Callbacks from other threads go through sendMsg and
 * mHandler, which appends text to logText on the main thread. They also show the skvLoading
 * spinner while work is in progress and hide it when it ends.
 */
package com.belnoria.xiaoxinhuan.activity.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.vellenia.lpa.LPATe
import com.vellenia.lpa.SmdpServerTe
import com.vellenia.lpa.ble.Ble
import com.vellenia.lpa.ble.BleCallback
import com.vellenia.lpa.utils.L
import com.vellenia.lpa.utils.ShareUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.ybq.android.spinkit.SpinKitView
import com.belnoria.xiaoxinhuan.R
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity

class BluetoothWriteActivity : BaseActivity() {
    private val tag = javaClass.simpleName
    /**
     * Set only in initBle. bleReady and onDestroy check isInitialized so that code never reads it
     * before init has run.
     */
    lateinit var ble: Ble
    private lateinit var imei:String

    /**
     * The Handler is created with the activity on the main thread's looper. Messages posted by
     * sendMsg from callback threads are therefore handled on the UI thread, where touching logText
     * is allowed.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            // This branch reads ble.connectionState, so a BLE message sent before initBle would
            // hit an uninitialised lateinit.
            BLE -> {
                Log.d(tag, "ble连接状态: ${ble.connectionState}")
                addLog(msg.obj as String)
            }
            LOG -> addLog(msg.obj as String)
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        false
    })

    companion object {
        // BLE and LOG are the two message kinds sendMsg can post. The request code is matched
        // again in onActivityResult.
        private const val BLE = 1
        private const val LOG = 2
        private const val OVERLAY_PERMISSION_REQ_CODE = 1001
    }

    override fun initData() {
        // 6.0以上需要悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            MaterialDialog(this).show {
                title(text = "提示")
                message(text = "手表开卡需要悬浮窗权限")
                positiveButton(text = "去授权") { _ ->
                    val intent =
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                }
                negativeButton(text = "取消") {
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bluetooth_write
    }

    override fun initListener() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.main_title_textview_mid).text = "手表开卡"
        findViewById<TextView>(R.id.main_title_textview_mid).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.main_title_imageview_left).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.main_title_imageview_left).setOnClickListener { finish() }
        findViewById<Button>(R.id.btGetInfo).setOnClickListener { getInfo() }

        val manager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val mBluetoothAdapter = manager.adapter
        // A disabled adapter is switched on without asking the user. initBle still checks again,
        // because enabling happens asynchronously.
        if (!mBluetoothAdapter.isEnabled) {
            // 蓝牙如果没打开直接打开蓝牙，不给任何提示
            mBluetoothAdapter.enable()
        }
        findViewById<Button>(R.id.btInit).setOnClickListener { initBle(manager) }

        // Only watchType 2 selects the alternative step-6 text. A missing extra, 1, or any other
        // value shows the default text.
        val watchType = intent.getIntExtra("watchType", 1) // 手表型号，默认为1

        findViewById<TextView>(R.id.tvStep6).text =
            if (watchType == 2) "6. 打开“和多号”APP绑定手表或激活手表，然后下载开卡数据"
            else "6. 打开中国移动“手机营业厅”APP进行实名制认证，待审核通过后，下载卡数据；"

        // Pre-fills the field with the IMEI that initBle saved under "H003_IMEI" on an earlier
        // run.
        findViewById<EditText>(R.id.etIMEI).setText(SPUtils.getInstance().getString("H003_IMEI"))
    }

    private fun initBle(manager: BluetoothManager) {
        // The IMEI must be non-empty and Bluetooth must be on. Otherwise the method stops with a
        // toast before creating any connection state.
        if (findViewById<EditText>(R.id.etIMEI).text.isEmpty()) {
            ToastUtils.showShort("请输入IMEI")
            return
        }
        val mBluetoothAdapter = manager.adapter
        if (!mBluetoothAdapter.isEnabled) {
            ToastUtils.showShort("请先开启蓝牙")
            return
        }

        // getInstance is called twice: once to reject a null result and once to keep the instance.
        if (Ble.getInstance(this, manager) == null) {
            ToastUtils.showShort("蓝牙初始化失败，请重试！")
            return
        }
        ble = Ble.getInstance(this, manager)

        SmdpServerTe.getInstance().init(this, ble, object : SmdpServerTe.DownloadProfileCallback {
            override fun OnProcessChanged(msgId: Int) {
                // Progress id 1 starts this activity again with a plain intent. The arrival is
                // logged in onNewIntent. Any other id only makes sure the spinner is showing.
                if (msgId == 1) {
                    val intent = Intent(this@BluetoothWriteActivity, BluetoothWriteActivity::class.java)
                    startActivity(intent)
                }
                if (findViewById<SpinKitView>(R.id.skvLoading).visibility == View.GONE)
                    runOnUiThread { findViewById<SpinKitView>(R.id.skvLoading).visibility = View.VISIBLE }
            }

            override fun OnSuccessed() {
                sendMsg("下载成功")
                runOnUiThread {
                    findViewById<SpinKitView>(R.id.skvLoading).visibility = View.GONE
                }
            }

            override fun OnFailed(message: String) {
                sendMsg("下载失败，$message")
                runOnUiThread {
                    findViewById<SpinKitView>(R.id.skvLoading).visibility = View.GONE
                }
            }
        })


        ble.setBleCallback(object : BleCallback {
            override fun OnReceived(dataBytes: ByteArray) {
                LogUtils.i("OnReceived: " + ByteUtils.bytesToHexString(dataBytes))
            }

            // The second argument is the new state. Any value other than STATE_CONNECTED, such as
            // connecting or disconnecting, is reported as not connected and drops the link.
            override fun OnConnectionChanged(i: Int, i1: Int) {
                L.d("OnConnectionChanged---", "state:$i,newState:$i1")
                if (i1 == BluetoothProfile.STATE_CONNECTED) {
                    sendMsg("手表连接成功")
                } else {
                    sendMsg("手表未连接")
                    ble.disConnect()
                }
            }
        })

        // The IMEI is saved before initGATTServer. Both callbacks are already registered when the
        // server starts.
        imei = findViewById<EditText>(R.id.etIMEI).text.toString()


        SPUtils.getInstance().put("H003_IMEI", imei)
        ble.initGATTServer(imei)
        ToastUtils.showShort("初始化成功")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers leaving the screen before init, for example via "Cancel" in the overlay
        // dialog.
        if (this::ble.isInitialized) {
            LogUtils.d("onDestroy: 关闭蓝牙连接")
            ble.disConnect()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.i("onNewIntent")
    }

    /** Until initBle has set up the watch connection, asks the user to initialise first. */
    private fun bleReady(): Boolean {
        if (!this::ble.isInitialized) {
            ToastUtils.showShort("请先初始化")
            return false
        }
        return true
    }

    /**
     * 读取基本信息
     */
    @SuppressLint("SetTextI18n")
    private fun getInfo() {
        // The four reads run one after another on a worker thread, not on the UI thread. This
        // local imei shadows the field and holds whatever getImei returns. Only the final UI
        // update is posted back with runOnUiThread.
        if (!bleReady()) return
        Thread {
            val imei = LPATe.getInstance().getImei(ble)
            val imsi = LPATe.getInstance().getImsi(ble)
            val model = LPATe.getInstance().getModel(ble)
            val eid = LPATe.getInstance().getEid(ble)
            this.runOnUiThread {
                findViewById<TextView>(R.id.tvIMEI).text = "IMEI：$imei"
                findViewById<TextView>(R.id.tvIMSI).text = "IMSI:$imsi"
                findViewById<TextView>(R.id.tvMODEL).text = "MODEL：$model"
                findViewById<TextView>(R.id.tvEID).text = "EID：$eid"
            }
        }.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored. canDrawOverlays is checked again because that is the actual
        // grant state.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    ToastUtils.showShort("授权成功")
                } else {
                    ToastUtils.showShort("授权失败")
                }
            }
        }
    }

    private fun addLog(message: String) {
        // The safe call skips the append if the layout has no logText. Each entry ends with CRLF.
        findViewById<TextView>(R.id.logText)?.append(message + "\r\n")
    }

    /**
     * what defaults to LOG. Passing BLE also logs the current connection state in the handler.
     */
    fun sendMsg(msg: String?, what: Int = LOG) {
        val message = Message()
        message.what = what
        message.obj = msg
        mHandler.sendMessage(message)
    }

    override fun processClick(v: View?) {
        ToastUtils.showShort("processClick")
    }

    /**
     * 上报开卡信息
     */
    fun onActiveReport(view: View) {
        // needRetrive is stored as true before the notification handling starts. The callbacks
        // update the log and spinner in the same way as the download callbacks in initBle.
        if (!bleReady()) return
        ShareUtils.setParam(this, "needRetrive", true)
        LPATe.handleNotification(this, ble, object : LPATe.NotificationCallback {
            override fun onFailed(errorCode: Int) {
                sendMsg("上报失败，错误码：$errorCode", LOG)
                runOnUiThread {
                    findViewById<SpinKitView>(R.id.skvLoading).visibility = View.GONE
                }
            }

            override fun onFinished() {
                sendMsg("上报成功")
                runOnUiThread {
                    findViewById<SpinKitView>(R.id.skvLoading).visibility = View.GONE
                }
            }

            // step is not used. Any progress only makes the spinner visible if it is currently
            // gone.
            override fun onProgress(step: Int) {
                if (findViewById<SpinKitView>(R.id.skvLoading).visibility == View.GONE)
                    runOnUiThread { findViewById<SpinKitView>(R.id.skvLoading).visibility = View.VISIBLE }
            }
        })
    }
}
