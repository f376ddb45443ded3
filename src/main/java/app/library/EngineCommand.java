package app.library;

/** Document engine commands with their engine codes; CommandTask redraws after ordinals 2-14, 20, 21, 23 and 29. */
public enum EngineCommand {
    NONE(0), REPAINT(1), PAGE_DOWN(2), PAGE_UP(3), GO_TO_PAGE(4), SCROLL_BY(5), GO_BACK(6);

    public final int code;

    EngineCommand(int code) {
        this.code = code;
    }
}
