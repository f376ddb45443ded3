package io.gitlab.solvelia.project_s

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.library.AppProperties
import app.library.Logger

/**
 * The settings screen. It edits mProperties, a copy of the app's settings; its back action
 * (DeferredTask 18) pops a sub-page, else broadcasts the changes against mPrevProperties to the app
 * and navigates up to mParentAction (an intent extra "parentAction") or finishes.
 */
class SettingsActivity : AppCompatActivity() {
    @JvmField
    var mProperties = AppProperties()
    @JvmField
    var mPrevProperties: AppProperties? = null
    @JvmField
    var mParentAction: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        mProperties = AppProperties.load(this)
        mPrevProperties = AppProperties(mProperties)
        mParentAction = intent.getStringExtra("parentAction")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.settings_container, PreferencesFragment()).commit()
        }
    }

    /** Shows a sub-page over the preference screen. */
    fun open(page: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.settings_container, page).addToBackStack(null).commit()
    }

    companion object {
        @JvmField
        val log = Logger("settings")
    }
}
