/*
 * Wraps one of several deferred actions in a Runnable, chosen by kind, so a target and an int
 * argument can be posted and run later. Kind 0 reports a font retrieval failure, kind 1 sets a
 * side sheet's state, kind 2 starts a page-turn animation on a ReaderView, and any other kind
 * turns a PageChangeRequest into a PageTurnEvent on the EventQueue. The target's type must match
 * the kind, or the cast in run fails.
 */
package app.ui;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

import io.gitlab.solvelia.project_s.PageImageCache;
import io.gitlab.solvelia.project_s.PositionProperties;
import io.gitlab.solvelia.project_s.ReaderView;

import app.common.Guards;
import androidx.core.graphics.Insets;

import app.library.AnimationEndListener;
import app.library.AnimationThread;
import app.library.CurlAnimation;
import app.library.EventQueue;
import app.library.PageChangeRequest;
import app.library.PageTurnEvent;
import app.library.ScrollAnimation;
import app.library.SlideAnimation;
import app.library.SlideMode;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; every value other than 0, 1 and 2 takes the default branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Meaning depends on kind: failure reason, sheet state, turn direction or page amount.
     */
    public final int arg;

    public TaskRunnable(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.arg);
                return;
            case 1:
                ((SideSheetBehavior) this.target).setState(this.arg);
                return;
            case 2:
                // Needs a cached current page with both a bitmap and a position; otherwise it logs
                // and does nothing.
                ReaderView readerView = (ReaderView) this.target;
                int direction = this.arg;
                PageImageCache page1 = readerView.getPageCache(0);
                if ((page1 != null ? page1.bitmap : null) != null) {
                    PositionProperties positionProperties = page1.position;
                    if (positionProperties != null) {
                        boolean paged = positionProperties.getPageMode() != 0;
                        int offset;
                        int distance;
                        int scrollDelta;
                        // In page mode the neighbour is one page away in the turn direction. In
                        // scroll mode it is a full view height away and the move excludes the
                        // insets: with viewHeight 1000 and insets 50 and 30, distance is 920
                        // forward and -920 backward, while scrollDelta is 920 both ways.
                        if (paged) {
                            offset = direction > 0 ? 1 : -1;
                            distance = offset;
                            scrollDelta = 0;
                        } else {
                            offset = readerView.viewHeight;
                            if (direction < 0) {
                                offset = -offset;
                                Insets insets = readerView.insets;
                                distance = insets.top + insets.bottom + offset;
                                scrollDelta = -distance;
                            } else {
                                Insets insets = readerView.insets;
                                distance = offset - (insets.top + insets.bottom);
                                scrollDelta = distance;
                            }
                        }
                        PageImageCache page2 = readerView.getPageCache(offset);
                        if ((page2 != null ? page2.bitmap : null) == null || page2.position == null) {
                            ReaderView.log.log("page2 is null or incomplete!");
                            return;
                        }
                        // Pages that cannot be animated together, or that are the same page or
                        // position, get no animation.
                        if (!page1.isCompatible(page2)) {
                            ReaderView.log.log("page1 & page2 not compatible!");
                        } else if (page1.equals(page2) || Guards.areEqual(page2.position, page1.position)) {
                            ReaderView.log.log("page1 & page2 is equal!");
                        } else {
                            // The current animation is replaced and started while holding the
                            // view's lock.
                            synchronized (readerView.lock) {
                                long speed;
                                int pageSize;
                                if (paged) {
                                    // Ordinal 1 gets a slide, ordinal 3 a curl with variant 1, and
                                    // every other ordinal a curl with variant 0.
                                    int ordinal = readerView.slideMode.ordinal();
                                    readerView.currentAnimation = ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? new CurlAnimation(direction, page1, page2, 0) : new CurlAnimation(direction, page1, page2, 1) : new CurlAnimation(direction, page1, page2, 0) : new SlideAnimation(direction, page1, page2);
                                    if (readerView.slideMode == SlideMode.VertSlide) {
                                        speed = readerView.animationSpeed;
                                        pageSize = page1.position.getPageHeight();
                                    } else {
                                        speed = readerView.animationSpeed;
                                        pageSize = page1.position.getPageWidth();
                                    }
                                } else {
                                    readerView.currentAnimation = new ScrollAnimation(direction, page1, page2, scrollDelta);
                                    speed = readerView.animationSpeed;
                                    pageSize = page1.position.getPageHeight();
                                }
                                // Scales speed by page size along the travel axis relative to 300:
                                // speed 400 over a 600-pixel page gives 800.
                                float scaledSpeed = speed * pageSize / 300.0f;
                                AnimationThread animationThread = readerView.animationThread;
                                // The end listener receives paged, direction and distance for use
                                // once the animation ends.
                                animationThread.start(readerView.currentAnimation, true, scaledSpeed, 0.0f, new AnimationEndListener(readerView, paged, direction, distance));
                            }
                        }
                        return;
                    }
                }
                ReaderView.log.log("page1 is null or incomplete!");
                return;
            default:
                PageChangeRequest pageChangeRequest = (PageChangeRequest) this.target;
                int amount = this.arg;
                // Modes 1 and 2 map to event kinds 0 and 1 and any other mode to 2; each event is
                // posted with zero delay.
                switch (pageChangeRequest.mode) {
                    case 1:
                        PageTurnEvent event = new PageTurnEvent(pageChangeRequest.source, amount, 0);
                        EventQueue.get().post(event, 0L);
                        return;
                    case 2:
                        PageTurnEvent event2 = new PageTurnEvent(pageChangeRequest.source, amount, 1);
                        EventQueue.get().post(event2, 0L);
                        return;
                    default:
                        PageTurnEvent event3 = new PageTurnEvent(pageChangeRequest.source, amount, 2);
                        EventQueue.get().post(event3, 0L);
                        return;
                }
        }
    }
}
