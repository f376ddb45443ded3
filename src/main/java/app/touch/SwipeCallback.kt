package app.touch

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands a list's touch events to listener's gestures (long presses only when longPress is true),
 * without taking them from the list.
 */
class SwipeCallback(private val context: Context, private val longPress: Boolean) : RecyclerView.SimpleOnItemTouchListener() {
    @JvmField
    var listener: GestureDetector.OnGestureListener? = null
    private var detector: GestureDetector? = null

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val l = listener ?: return false
        val d = detector ?: GestureDetector(context, l).also { it.setIsLongpressEnabled(longPress); detector = it }
        d.onTouchEvent(e)
        return false
    }
}
