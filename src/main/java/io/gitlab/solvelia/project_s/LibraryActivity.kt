package io.gitlab.solvelia.project_s

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.os.LocaleListCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.library.LibraryTabListener
import app.library.Logger
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** The launcher: four tabs in a pager, titled and padded by LibraryTabListener. */
class LibraryActivity : AppCompatActivity() {
    lateinit var mTabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library)
        mTabLayout = ActivityCompat.requireViewById(this, R.id.tabLayout)
        val pager = ActivityCompat.requireViewById<ViewPager2>(this, R.id.pager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 4
            override fun createFragment(position: Int): Fragment = if (position == 2) BrowserFragment() else Fragment()
        }
        val tabListener = LibraryTabListener(this)
        TabLayoutMediator(mTabLayout, pager, tabListener).attach()
        ViewCompat.setOnApplyWindowInsetsListener(mTabLayout, tabListener)
    }

    /** Applies the theme setting (`app.ui.theme`): LIGHT, DARK, or the system's. */
    fun applyTheme(name: String) {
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
        AppCompatDelegate.setApplicationLocales(
            if (name == "SYSTEM") LocaleListCompat.getEmptyLocaleList() else LocaleListCompat.forLanguageTags(name)
        )
    }

    companion object {
        @JvmField
        val log = Logger("library")
    }
}
