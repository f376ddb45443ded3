package app.control

import android.app.Activity
import android.widget.Toast
import app.library.AppProperties

/** The reader view's way to its activity: messages, menus and settings. */
class ActivityHost(val activity: Activity) {
    fun showMessage(resId: Int) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
    }

    fun showFormattedMessage(resId: Int, args: Array<Any?>) {
        Toast.makeText(activity, activity.getString(resId, *args), Toast.LENGTH_SHORT).show()
    }

    fun hideMenus() {
        activity.closeOptionsMenu()
    }

    /** Stores a setting in the app's settings. */
    fun setSetting(key: String, value: Any?, notify: Boolean) {
        val properties = AppProperties.load(activity)
        properties.setProperty(key, value.toString())
        properties.save(activity)
    }
}
