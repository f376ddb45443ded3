/*
 * Listens to touches on a RecyclerView and reports a tapped row. Each intercepted event is first
 * matched to the child view under it and then fed to a GestureDetector. When the detector reports
 * a completed single tap and a listener is set, the child's adapter position goes to the listener.
 */
package touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/** Reports a tapped row of a RecyclerView (its adapter position) to listener; longPress enables long presses. */
public final class ItemTouchHandler implements RecyclerView.OnItemTouchListener {
    /**
     * Public and mutable: callers set it after construction, and while it is null, taps are not
     * reported.
     */
    public Function1 listener;
    public final GestureDetector detector;

    public ItemTouchHandler(Context context, boolean longPress) {
        // Only onSingleTapUp answers true, so detector.onTouchEvent reports true at the end of a
        // tap and not for downs or scrolls.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        detector.setIsLongpressEnabled(longPress);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Events that land outside any child never reach the detector, so a gesture that starts in
        // a gap between rows is not tracked.
        if (child != null && detector.onTouchEvent(e) && listener != null) {
            int position = rv.getChildAdapterPosition(child);
            // A child can have no adapter position, for example while it is being removed; such
            // taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.invoke(position);
                // Returning true intercepts the gesture; later events then go to onTouchEvent,
                // which ignores them.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
