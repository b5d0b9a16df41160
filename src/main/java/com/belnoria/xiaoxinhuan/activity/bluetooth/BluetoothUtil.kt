/*
 * Asks the user which of two watch kinds to open and starts BluetoothWriteActivity with the
 * "watchType" extra set to 1 for the positive button or 2 for the negative one. Both buttons share
 * one Intent, but only one button fires per dialog.
 */
package com.belnoria.xiaoxinhuan.activity.bluetooth

import android.app.AlertDialog
import android.content.Context
import android.content.Intent

import com.belnoria.xiaoxinhuan.R

object BluetoothUtil {

    fun showWatchChoiceDialog(context: Context) {
        val intent = Intent(context, BluetoothWriteActivity::class.java)
        val builder = AlertDialog.Builder(context)
        builder.setTitle("提示")
            .setMessage(R.string.OpenWatch_Choice)
            .setPositiveButton(R.string.OpenWatch_One) { _, _ ->
                intent.putExtra("watchType", 1)
                context.startActivity(intent)
            }
            .setNegativeButton(R.string.OpenWatch_Two) { _, _ ->
                intent.putExtra("watchType", 2)
                context.startActivity(intent)
            }.show()
    }
}
