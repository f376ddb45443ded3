package app.control

import android.app.Activity
import android.content.Context
import android.widget.Toast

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

    /** Stores a setting (to move into the settings store of issue 9). */
    fun setSetting(key: String, value: Any?, notify: Boolean) {
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(key, value.toString()).apply()
    }
}
