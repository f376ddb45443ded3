package app.library

import android.view.ViewTreeObserver
import com.google.android.material.badge.BadgeUtils

/** Once the filter button is laid out, the filter badge is attached to it. */
class LayoutListener(private val fragment: LibraryFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    @com.google.android.material.badge.ExperimentalBadgeUtils
    override fun onGlobalLayout() {
        fragment.mBtnFilterText.viewTreeObserver.removeOnGlobalLayoutListener(this)
        BadgeUtils.attachBadgeDrawable(fragment.mFilterBadge, fragment.mBtnFilterText)
    }
}
