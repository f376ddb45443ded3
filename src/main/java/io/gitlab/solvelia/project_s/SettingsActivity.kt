package io.gitlab.solvelia.project_s

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.library.ActionClickListener
import app.library.AppProperties
import app.library.Logger
import app.ui.tasks.DeferredTask
import com.google.android.material.appbar.MaterialToolbar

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
        // Edits in progress survive recreation; a new screen starts from the stored settings.
        mProperties = savedInstanceState?.let { AppProperties.parse(it.getString("properties")) } ?: AppProperties.load(this)
        mPrevProperties = savedInstanceState?.let { AppProperties.parse(it.getString("prevProperties")) } ?: AppProperties(mProperties)
        mParentAction = intent.getStringExtra("parentAction")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val toolbar = ActivityCompat.requireViewById<MaterialToolbar>(this, R.id.settings_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Up and back both run the back action.
        toolbar.setNavigationOnClickListener(ActionClickListener(DeferredTask(18, this), 0))
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = DeferredTask(18, this@SettingsActivity).run()
        })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.settings_container, PreferencesFragment()).commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("properties", mProperties.export())
        outState.putString("prevProperties", mPrevProperties?.export())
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
