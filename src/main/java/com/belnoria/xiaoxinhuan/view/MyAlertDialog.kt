/*
 * A DialogFragment whose dialog is a platform AlertDialog with a message and positive and negative
 * buttons.
 */
package com.belnoria.xiaoxinhuan.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

class MyAlertDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity is null while the fragment is detached, and the builder needs it as context, so
        // that case throws.
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            // Add action buttons
            builder.setMessage("aa")
                    .setPositiveButton("R.string.fire") { _, _ ->
                    }
                    .setNegativeButton("aaa") { _, _ ->
                    }
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
