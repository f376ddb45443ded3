/*
 * Hosts the library screens in a four-tab pager and shares one book-database dispatcher with the
 * tabs that need it, including tabs the system restores. The service binding and the settings
 * receiver last from onCreate to onDestroy. Back is offered to the shown tab first. Settings are
 * applied at start and again on each broadcast from the settings screen.
 */
package io.gitlab.solvelia.project_s

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.books.db.MainDispatcher
import app.callbacks.CallbackAdapter
import app.library.AppProperties
import app.library.BaseFragment
import app.library.LibraryFragment
import app.library.LibraryTabListener
import app.library.Logger
import app.library.RecentFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.gitlab.solvelia.project_s.db.DBService

/** The launcher: four tabs in a pager, titled and padded by LibraryTabListener. */
class LibraryActivity : AppCompatActivity() {
    lateinit var mTabLayout: TabLayout
    /** The screens' way to the book database service, bound from the start. */
    @JvmField
    val dispatcher = MainDispatcher()

    /**
     * The fragment factory is set before super.onCreate because that call recreates saved
     * fragments; if it were set later, restored tabs would be built without the dispatcher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The tabs and the filter editor are made with the dispatcher, also when they are restored.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
                LibraryFragment::class.java.name -> LibraryFragment(dispatcher)
                RecentFragment::class.java.name -> RecentFragment(dispatcher)
                // A restored filter editor always gets null as its first constructor argument.
                FilterDialogFragment::class.java.name -> FilterDialogFragment(null, dispatcher)
                else -> super.instantiate(classLoader, className)
            }
        }
        super.onCreate(savedInstanceState)
        // BIND_AUTO_CREATE starts the database service if needed; the dispatcher is the
        // connection, and unbindService in onDestroy releases it.
        bindService(Intent(this, DBService::class.java), dispatcher, Context.BIND_AUTO_CREATE)
        setContentView(R.layout.activity_library)
        mTabLayout = ActivityCompat.requireViewById(this, R.id.tabLayout)
        val pager = ActivityCompat.requireViewById<ViewPager2>(this, R.id.pager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 4
            // Positions 0 to 2 are the library, recent and browser tabs; position 3 shows an empty
            // Fragment.
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> LibraryFragment(dispatcher)
                1 -> RecentFragment(dispatcher)
                2 -> BrowserFragment()
                else -> Fragment()
            }
        }
        // The shown tab takes back first (its search view, filter editor and back stack).
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // FragmentStateAdapter tags each fragment "f" plus its item id, which by default
                // is its position, so this finds the shown tab.
                val tab = supportFragmentManager.findFragmentByTag("f" + pager.currentItem)
                if (tab is BaseFragment && tab.onBackPressed()) return
                // Disabling this callback before dispatching again lets the next handler, or the
                // default finish, run; otherwise the call would come straight back here. It is
                // re-enabled for the next press.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
        val tabListener = LibraryTabListener(this)
        TabLayoutMediator(mTabLayout, pager, tabListener).attach()
        ViewCompat.setOnApplyWindowInsetsListener(mTabLayout, tabListener)
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        ContextCompat.registerReceiver(this, settingsReceiver,
            IntentFilter(SettingsActivity::class.java.name + ".get_settings"), ContextCompat.RECEIVER_NOT_EXPORTED)
        // The stored settings are applied once at start, with null as the previous set.
        CallbackAdapter(0, this).onPair(AppProperties.load(this), null)
    }

    /** Keeps the settings that SettingsActivity broadcasts and applies the changed ones. */
    private val settingsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val settings = AppProperties.parse(intent.getStringExtra("settings"))
            // The previous settings are read before save overwrites them, so onPair gets the old
            // set alongside the new one.
            val previous = AppProperties.load(context)
            settings.save(context)
            CallbackAdapter(0, this@LibraryActivity).onPair(settings, previous)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.library_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_settings) return super.onOptionsItemSelected(item)
        startActivity(Intent(this, SettingsActivity::class.java))
        return true
    }

    override fun onDestroy() {
        // Undoes both registrations made in onCreate.
        unregisterReceiver(settingsReceiver)
        unbindService(dispatcher)
        super.onDestroy()
    }

    /** Applies the theme setting (`app.ui.theme`): LIGHT, DARK, or the system's. */
    fun applyTheme(name: String) {
        // Any name other than LIGHT or DARK, including an unknown one, follows the system; for
        // example DARK gives MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(
            when (name) {
                "LIGHT" -> AppCompatDelegate.MODE_NIGHT_NO
                "DARK" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }

    /** Applies the language setting (`app.locale.name`): a language tag, or SYSTEM. */
    fun applyLocale(name: String) {
        // An empty locale list makes the app follow the system languages; otherwise the tag list,
        // such as fr, is parsed as given.
        AppCompatDelegate.setApplicationLocales(
            if (name == "SYSTEM") LocaleListCompat.getEmptyLocaleList() else LocaleListCompat.forLanguageTags(name)
        )
    }

    companion object {
        @JvmField
        val log = Logger("library")
    }
}
