// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs 3.x), written for this app.
package com.afollestad.materialdialogs

import android.app.AlertDialog
import android.content.Context

/** Called with the dialog when one of its buttons is clicked. */
typealias DialogCallback = (MaterialDialog) -> Unit

/** Collects a title, a message and buttons, then shows them in a platform AlertDialog. */
class MaterialDialog(private val windowContext: Context) {
    private val builder = AlertDialog.Builder(windowContext)

    fun title(res: Int? = null, text: String? = null): MaterialDialog {
        builder.setTitle(text ?: res?.let { windowContext.getText(it) })
        return this
    }

    fun message(res: Int? = null, text: CharSequence? = null): MaterialDialog {
        builder.setMessage(text ?: res?.let { windowContext.getText(it) })
        return this
    }

    /** A click calls click with this dialog, then the dialog closes. */
    fun positiveButton(res: Int? = null, text: CharSequence? = null, click: DialogCallback? = null): MaterialDialog {
        builder.setPositiveButton(text ?: res?.let { windowContext.getText(it) }) { _, _ -> click?.invoke(this) }
        return this
    }

    fun negativeButton(res: Int? = null, text: CharSequence? = null, click: DialogCallback? = null): MaterialDialog {
        builder.setNegativeButton(text ?: res?.let { windowContext.getText(it) }) { _, _ -> click?.invoke(this) }
        return this
    }

    /** Runs func on this dialog to set it up, then shows it. */
    fun show(func: MaterialDialog.() -> Unit): MaterialDialog {
        func()
        builder.show()
        return this
    }
}
