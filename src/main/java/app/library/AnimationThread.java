package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

/** Runs the view's page animation frame by frame on the GUI queue, then calls its end listener. */
public final class AnimationThread implements Runnable {
    private final ReaderView view;
    private PageAnimation animation;
    private float speed;
    private Runnable endListener;

    public AnimationThread(ReaderView view) {
        this.view = view;
    }

    /** Starts the animation at position, moving speed pixels a frame; without animate it ends at once. */
    public synchronized void start(PageAnimation animation, boolean animate, float speed, float position,
            AnimationEndListener endListener) {
        cancel();
        this.animation = animation;
        this.speed = Math.max(1f, speed);
        this.endListener = endListener;
        animation.position = animate ? position : animation.length();
        EventQueue.get().post(this, 0L);
    }

    public synchronized void cancel() {
        EventQueue.remove(this);
        animation = null;
    }

    @Override
    public void run() {
        Runnable end = null;
        synchronized (this) {
            if (animation == null) return;
            animation.position = Math.min(animation.length(), animation.position + speed);
            if (animation.position >= animation.length()) {
                animation = null;
                end = endListener;
            } else {
                EventQueue.get().post(this, 16L);
            }
        }
        view.invalidate();
        if (end != null) end.run();
    }
}
