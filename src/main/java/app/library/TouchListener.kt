package app.library

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/** Keeps in dragState the list row the finger went down on (-1 off any row), for ItemDragCallback. */
class TouchListener(private val fragment: BaseFragment, private val dragState: Ref.IntRef, private val rv: RecyclerView) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        dragState.element = if (child == null) -1 else rv.getChildAdapterPosition(child)
        return false
    }
}
