/*
 * Shows a blocking loading dialog whose optional message text is set through setContent before the
 * view is built. show and dismiss replace the base versions with transactions that tolerate state
 * loss. The isShowing flag, set in show and cleared in dismiss and onDestroy, keeps a second show
 * from adding the fragment twice while the first add is still queued. onStart styles the dialog
 * window each time the fragment starts, and onAttach keeps the host Activity so a back press can
 * finish it.
 */
package com.belnoria.xiaoxinhuan.Fragment

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.belnoria.xiaoxinhuan.R

class LoadingDialogFragment : DialogFragment() {
    companion object {

        fun newInstance(): LoadingDialogFragment {
            return LoadingDialogFragment()
        }

        /**
         * Tag string callers can pass to show; show itself accepts any tag.
         */
        const val TAG = "simple_loading_dialog"
    }


    /**
     * Read only in onViewCreated, so setContent must be called before the view is created; an
     * empty value leaves mTvContent as the layout defines it.
     */
    private var content = ""
    private var isShowing = false
    private var isActivityFinishAfterClickBack = false
    /**
     * Held so the back-key handler can finish the host; it stays null when the context is not an
     * Activity, and then that finish does nothing.
     */
    private var activity: Activity? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            activity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loading_dialog, container, false)
    }

    override  fun onStart() {
        super.onStart()
        if (dialog == null || dialog!!.window == null) {
            return
        }
        val window = dialog!!.window!!
        val params = window.attributes
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        //设置背景遮层
        params.dimAmount = 0.1f
        window.attributes = params
        // Transparent window background, so only the inflated layout's own drawing shows over the
        // 0.1 dim.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //点击返回按钮，finish activity
        if (isActivityFinishAfterClickBack) {
            dialog!!.setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                    activity?.finish()
                    return@setOnKeyListener true //只会拦截返回按钮的点击事件
                }
                false
            }
        }
    }

    override   fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //点击外部不可取消
        if (dialog != null) dialog!!.setCanceledOnTouchOutside(false)
        if (!TextUtils.isEmpty(content)) {
            view.findViewById<TextView>(R.id.mTvContent).text = content
            view.findViewById<TextView>(R.id.mTvContent).visibility = View.VISIBLE
        }
    }

    fun setContent(content: String) {
        this.content = content
    }


    override fun onDestroy() {
        super.onDestroy()
        isShowing = false
    }

    override fun show(manager: FragmentManager, tag: String?) { //防范错误：Can not perform this action after onSaveInstanceState
        // isAdded alone misses the gap between the commit and the queued add actually running;
        // isShowing covers that gap, so a quick second call returns here.
        if (isAdded || isShowing) {
            return
        }
        isShowing = true
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }


    override fun dismiss() { //防范错误：Can not perform this action after onSaveInstanceState
        isShowing = false

        // Once a show has queued the add, the fragment manager is set, so the removal is queued after it.
        if (dialog != null || fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }
}
