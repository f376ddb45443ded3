package app.library

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/** An alert dialog with a title, a message and the added buttons (one per kind). */
class MessageDialog(private val titleRes: Int, private val messageRes: Int) {
    private val buttons = LinkedHashSet<ButtonRecord>()

    /** Adds a button; its action (if any) runs on a click, and a Cancel button's also on cancel. */
    fun addButton(type: DialogButton, action: Runnable?) {
        buttons.add(ButtonRecord(type, action))
    }

    fun show(context: Context) {
        val onCancelRunnable = Ref.ObjectRef<Runnable?>()
        val builder = AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
            .setOnCancelListener(CancelListener(onCancelRunnable))
        for (button in buttons) {
            val listener = DialogInterface.OnClickListener { _, _ -> button.action?.run() }
            when (button.type) {
                DialogButton.Ok -> builder.setPositiveButton(button.type.textRes, listener)
                DialogButton.Cancel -> {
                    builder.setNegativeButton(button.type.textRes, listener)
                    onCancelRunnable.element = button.action
                }
            }
        }
        builder.show()
    }
}
