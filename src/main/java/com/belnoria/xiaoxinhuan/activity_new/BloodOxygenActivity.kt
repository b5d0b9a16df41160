/*
 * Shows one day's blood-oxygen readings for the device saved in shared preferences, as a line
 * chart and max/min labels. init builds the request model from the stored IMEI and token. initData
 * sets currentTime to today, sets up the chart and starts the first fetch. Each fetch runs an
 * inner AsyncTask that fills Start and End for its captured day, calls the DAL in the background,
 * and redraws on the main thread based on the DAL's state. The back and next arrows and the date
 * picker change currentTime, update the date and weekday labels and start a new fetch; a result
 * from a task that is no longer the latest one is ignored.
 */
package com.belnoria.xiaoxinhuan.activity_new

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.belnoria.xiaoxinhuan.Fragment.DatePickerFragment
import com.belnoria.xiaoxinhuan.Logic.HealthByTypeDAL
import com.belnoria.xiaoxinhuan.Model.HealthRequestModel
import com.belnoria.xiaoxinhuan.Model.HeartrateAndBloodModel.ItemsBean
import com.belnoria.xiaoxinhuan.R
import com.belnoria.xiaoxinhuan.util.Constant
import com.belnoria.xiaoxinhuan.util.ToolsClass

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

class BloodOxygenActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_blood_oxygen
    }

    override fun init() {
        super.init()

        // The model is reused by every fetch: only Imei, TypeId, AppId and Token are set here,
        // while Start and End are rewritten by each task before the DAL call.
        historyTiWenPoRequestModel = HealthRequestModel()
        historyTiWenPoRequestModel.Imei = globalvariable.getString("IMEI", "")
        historyTiWenPoRequestModel.TypeId = 3
        historyTiWenPoRequestModel.AppId = "75"
        historyTiWenPoRequestModel.Token = globalvariable.getString("Access_Token", "")
    }

    override fun initView() {
        val backImage = findViewById<ImageView>(R.id.main_title_imageview_left)
        backImage.visibility = View.VISIBLE
        val titleText = findViewById<TextView>(R.id.main_title_textview_mid)
        titleText.visibility = View.VISIBLE
        titleText.text = this.getString(R.string.kq_device_blood_oxygen)
        val dateImage = findViewById<ImageView>(R.id.main_title_imageview_right)
        dateImage.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.main_title_imageview_right)
            .setImageResource(R.drawable.date_select_icon)

        val tvWeek = findViewById<TextView>(R.id.tvWeek)
        tvWeek.text = this.getString(R.string.kq_chart_today)
    }

    override fun initData() {
        // Order matters: charData skips the fetch while currentTime is empty, so initDateTime must
        // run first; the chart must be set up before showChart gives it data.
        initDateTime()

        initBarChar()
        charData()
    }

    override fun initListener() {
        val backImage = findViewById<ImageView>(R.id.main_title_imageview_left)
        backImage.setOnClickListener(this)

        val dateImage = findViewById<ImageView>(R.id.main_title_imageview_right)
        dateImage.setOnClickListener(this)

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener(this)

        val ivNext = findViewById<ImageView>(R.id.ivNext)
        ivNext.setOnClickListener(this)
    }

    /**
     * 初始化当前日期
     */
    @SuppressLint("SimpleDateFormat")
    fun initDateTime() {
        // The "yyyy-MM-dd" layout is what the picker fragment splits on "-" and what the task
        // joins with the fixed start and end times of day.
        val format = SimpleDateFormat("yyyy-MM-dd")
        currentTime = format.format(Date())
        val tvDate = findViewById<TextView>(R.id.tvDate)
        tvDate.text = (this.currentTime)
    }

    private var historyTiWenPoRequestModel = HealthRequestModel()
    private var asyncTaskGetBloodOxygen: AsyncTaskGetBloodOxygen? = null
    private var currentTime = ""
    private var getBloodOxygenDAL = HealthByTypeDAL()

    /**
     * Built once, on the first tap of the date icon, from currentTime at that moment: the string
     * is split on "-" into year, month and day integers. Later taps reuse the same fragment.
     */
    private val startTimePickerFragment by lazy{
        val time = currentTime
        val arr = time.split("-".toRegex()).toTypedArray()

        DatePickerFragment(
            Integer.parseInt(arr[0]), Integer.parseInt(arr[1]),
            Integer.parseInt(arr[2]), false
        )
    }

    private val globalvariable by lazy {
        getSharedPreferences("globalvariable", Context.MODE_PRIVATE)
    }

    private fun charData() {
        // With an empty date, no task is started and the loading dialog is not shown.
        if (currentTime != "") {
            // Storing the new task in this field marks it as the latest one; onPostExecute of any
            // older task sees a different field value and returns early.
            asyncTaskGetBloodOxygen = AsyncTaskGetBloodOxygen()
            // Requests run one at a time on the serial executor.
            asyncTaskGetBloodOxygen?.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)

            loadingDialog.show()
        }
    }

    /**
     * 初始化表格数据
     */
    private fun initBarChar() {
        // Empty description and no-data texts keep the chart blank while it has no data or an
        // empty list.
        findViewById<LineChart>(R.id.lineChart).setDescription("")
        findViewById<LineChart>(R.id.lineChart).setNoDataText("")
        findViewById<LineChart>(R.id.lineChart).setNoDataTextDescription("")

        //背景颜色
        findViewById<LineChart>(R.id.lineChart).setDrawGridBackground(false)

        //不能点击
        findViewById<LineChart>(R.id.lineChart).setTouchEnabled(false)
        findViewById<LineChart>(R.id.lineChart).setClickable(true)
        findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)
        findViewById<LineChart>(R.id.lineChart).setScaleEnabled(true)

        findViewById<LineChart>(R.id.lineChart).getXAxis().position = XAxis.XAxisPosition.BOTTOM

        findViewById<LineChart>(R.id.lineChart).getXAxis().setDrawGridLines(false)

        // Only the left axis is shown; the right axis is disabled and its line and text are made
        // fully transparent.
        findViewById<LineChart>(R.id.lineChart).getAxisRight().isEnabled = false
        findViewById<LineChart>(R.id.lineChart).getAxisRight().axisLineColor =
            Color.parseColor("#00000000")
        findViewById<LineChart>(R.id.lineChart).getAxisRight().textColor =
            Color.parseColor("#00000000")
        findViewById<LineChart>(R.id.lineChart).getLegend().isEnabled = false
        findViewById<LineChart>(R.id.lineChart).axisLeft.setDrawGridLines(true)
        // The left axis starts at 80 rather than zero, so readings appear in the range from 80
        // upward.
        findViewById<LineChart>(R.id.lineChart).axisLeft.axisMinValue = 80f
        findViewById<LineChart>(R.id.lineChart).axisLeft.setStartAtZero(false)
        //自定义样式
        findViewById<LineChart>(R.id.lineChart).axisLeft.valueFormatter = object : YAxisValueFormatter {
            override fun getFormattedValue(fl: Float, yAxis: YAxis): String {
                return "$fl%"

            }
        }
    }


    /**
     * 折线图
     */
    private val yValues1 = ArrayList<Entry>()
    private val xValues = ArrayList<String>()
    /**
     * Replaces the chart contents with one point per item, in list order. All three lists are
     * cleared first, so an empty list leaves the chart with no entries.
     */
    private fun showChart(bloodOxygenModels: List<ItemsBean>) {
        xValues.clear()
        yValues1.clear()
        xyCoordinate.clear()

        // xyCoordinate is filled with zeros so that each index can be assigned below by position.
        for (i in bloodOxygenModels.indices) {
            xyCoordinate.add(0f)
        }

        for (i in bloodOxygenModels.indices) {
            // LastUpdate is expected to be a date, a space, then a time with colons; the label
            // keeps hour and minute, e.g. "... 08:30:15" gives "08:30".
            xValues.add(
                bloodOxygenModels[i].LastUpdate.split(" ".toRegex())
                    .toTypedArray()[1].split(":".toRegex())
                    .toTypedArray()[0]
                        + ":"
                        + bloodOxygenModels[i].LastUpdate.split(" ".toRegex())
                    .toTypedArray()[1].split(":".toRegex())
                    .toTypedArray()[1]
            )
        }

        for (i in bloodOxygenModels.indices) {
            xyCoordinate[i] = bloodOxygenModels[i].BloodOxygen.toFloat()
            Log.i(TAG, "  BloodOxygen=" + bloodOxygenModels[i].BloodOxygen)
        }

        for (i in xyCoordinate.indices) {
            // Each Entry takes the reading as its value and the loop index as its x index, which
            // pairs it with the label at the same index in xValues.
            yValues1.add(Entry(xyCoordinate[i], i))
        }

        val lineDataSet1 = LineDataSet(yValues1, "血氧")
        lineDataSet1.color = -0x10000
        lineDataSet1.setDrawValues(false)
        lineDataSet1.setLineWidth(1.5f)


        lineDataSet1.setDrawCircles(false)
        lineDataSet1.setHighlightEnabled(false)

        val lineDataSetList = ArrayList<LineDataSet>()
        lineDataSetList.add(lineDataSet1)
        //设置线条

        val lineData = LineData(xValues, lineDataSetList)


        findViewById<LineChart>(R.id.lineChart).setData(lineData)
        findViewById<LineChart>(R.id.lineChart).invalidate()
    }

    private val xyCoordinate = ArrayList<Float>()

    /**
     * 显示血氧的最高值和最低值
     */
    @SuppressLint("SetTextI18n")
    fun showBloodOxygenData(items: List<ItemsBean>) {
        // Max is seeded with 0, so any positive reading replaces it; min is seeded with the first
        // item, so only lower readings replace it. An empty list leaves both at 0.0, which shows
        // as "0.0%".
        var bloodOxygenAve = 0f
        var bloodOxygenMax = 0.0
        var bloodOxygenMin = 0.0
        var count = 0.0
        for (i in items.indices) {
            if (i == 0) {
                bloodOxygenMin = items[0].BloodOxygen.toDouble()
            }

            bloodOxygenAve += items[i].BloodOxygen.toFloat()
            if (items[i].BloodOxygen > bloodOxygenMax) {
                bloodOxygenMax = items[i].BloodOxygen.toDouble()
            }

            if (items[i].BloodOxygen < bloodOxygenMin) {
                bloodOxygenMin = items[i].BloodOxygen.toDouble()
            }

            count++
        }

        // Rounds half-up to one decimal before display, e.g. 97 gives "97.0%".
        findViewById<TextView>(R.id.tvMax).text = "" + BigDecimal(bloodOxygenMax)
            .setScale(1, BigDecimal.ROUND_HALF_UP).toDouble() + "%"


        findViewById<TextView>(R.id.tvMin).text = "" + BigDecimal(bloodOxygenMin)
            .setScale(1, BigDecimal.ROUND_HALF_UP).toDouble() + "%"
    }

    /**
     * Created lazily on the first fetch and reused for every later request.
     */
    private val loadingDialog by lazy {
        ToolsClass().createLoadingDialog(
            this,
            resources.getString(R.string.app_Loding)
        )
    }

    @SuppressLint("StaticFieldLeak")
    private inner class AsyncTaskGetBloodOxygen : AsyncTask<Int, String, String>() {
        /**
         * The day is captured on the main thread when the task is built, so later changes to
         * currentTime do not alter the range this task asks for.
         */
        private val day = currentTime

        /**
         * Runs off the main thread and writes into the shared request model. For day D the window
         * is "D 00:00:00" to "D 23:59:59".
         */
        override fun doInBackground(vararg params: Int?): String {
            historyTiWenPoRequestModel.Start = "$day 00:00:00"
            historyTiWenPoRequestModel.End = "$day 23:59:59"
            return getBloodOxygenDAL.getHealth(historyTiWenPoRequestModel)
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // A task replaced by a newer one returns here without touching the chart.
            if (this !== asyncTaskGetBloodOxygen) return
            // State_0 draws the returned items, or an empty chart when Items is null. State_200
            // clears the chart and toasts no data. Any other state toasts a network error and
            // leaves the previous chart in place.
            if (getBloodOxygenDAL.returnState() == Constant.State_0) {
                val items = getBloodOxygenDAL.returnHealthHeartrateModel().Items

                if (items != null) {
                    showChart(items)
                    showBloodOxygenData(items)
                } else {
                    val itemsBeen = ArrayList<ItemsBean>()

                    showChart(itemsBeen)
                    showBloodOxygenData(itemsBeen)
                }

            } else if (getBloodOxygenDAL.returnState() == Constant.State_200) {
                val itemsBeen = ArrayList<ItemsBean>()
                showChart(itemsBeen)
                showBloodOxygenData(itemsBeen)
                ToastUtils.showShort(resources.getString(R.string.app_NoData))
            } else {
                ToastUtils.showShort(resources.getString(R.string.app_NetworkError))
            }

            loadingDialog.dismiss()

        }
    }

    override fun processClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                // Steps one day back, refreshes the date and weekday labels and fetches that day;
                // this path has no lower limit.
                this.currentTime = ToolsClass.getSpecifiedDayBefore(this@BloodOxygenActivity.currentTime)
                this.findViewById<TextView>(R.id.tvDate).text = this@BloodOxygenActivity.currentTime
                this.findViewById<TextView>(R.id.tvWeek).text = ToolsClass.getTodayWeekStr(this@BloodOxygenActivity.currentTime, this)
                charData()
            }

            R.id.ivNext -> {
                try {
                    // If DateCompare returns true for the day after currentTime against the
                    // current time, a toast is shown and the date stays. An exception here is only
                    // printed, and the move goes ahead.
                    val isTrue = ToolsClass().DateCompare(
                        ToolsClass.getSpecifiedDayAfter(this@BloodOxygenActivity.currentTime),
                        ToolsClass.getCurrentTime()
                    )

                    if (isTrue) {
                        Toast.makeText(this, resources.getString(R.string.app_max_today), Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Same steps as the back arrow, one day forward.
                this.currentTime = ToolsClass.getSpecifiedDayAfter(this@BloodOxygenActivity.currentTime)
                this.findViewById<TextView>(R.id.tvDate).text = this@BloodOxygenActivity.currentTime
                this.findViewById<TextView>(R.id.tvWeek).text = ToolsClass.getTodayWeekStr(this@BloodOxygenActivity.currentTime, this)
                charData()
            }

            R.id.main_title_imageview_right -> {
                // The listener is set again on every tap, replacing the previous one on the shared
                // fragment.
                startTimePickerFragment.setOnSelectDateListener(object : DatePickerFragment.OnSelectDateListener {
                    override fun selectDate(view: DatePicker?, year: Int, month: Int, day: Int) {
                        // Adding 1 to month means the picker reports months from 0. Both parts are
                        // padded to two digits, e.g. month 2 and day 5 give "-03-05".
                        val strMonth = if ((month + 1) < 10) "0" + (month + 1) else "" + (month + 1)
                        val strDay = if (day < 10) "0" + day else "" + day
                        currentTime = year.toString() + "-" + strMonth + "-" + strDay
                        findViewById<TextView>(R.id.tvDate).text = currentTime
                        findViewById<TextView>(R.id.tvWeek).text = ToolsClass.getTodayWeekStr(currentTime, this@BloodOxygenActivity)
                        try {
                            // Cancels the running task before the new fetch. If no task exists
                            // yet, the resulting exception is caught and printed, and charData
                            // still runs.
                            asyncTaskGetBloodOxygen!!.cancel(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        charData()
                    }
                })

                startTimePickerFragment.show(supportFragmentManager, "startTimePickerFragment")
            }
        }
    }

    companion object {
        /**
         * Tag used for the per-reading log lines written in showChart.
         */
        private const val TAG = "BloodOxygenActivity"
    }
}
