package app.library;

import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.ReaderView;

import app.common.Guards;

/**
 * Pushes a book's bookmarks into the reader view. Every mode value runs the same steps; only the
 * parameter names given to the null checks differ.
 */
public final class BookmarkApplyTask implements Runnable {
    public final int mode;
    public final ReaderView activity;
    public final BookInfo bookInfo;

    public BookmarkApplyTask(ReaderView readerView, BookInfo bookInfo, int mode) {
        this.mode = mode;
        this.activity = readerView;
        this.bookInfo = bookInfo;
    }

    @Override
    public final void run() {
        // In each branch the null checks come before any change to the view. The bookmarks are set
        // and the changed flag raised before refresh(null) is called.
        switch (mode) {
            case 0: {
                ReaderView activity = this.activity;
                Guards.checkNotNullParameter(activity, "this$0");
                BookInfo bookInfo = this.bookInfo;
                Guards.checkNotNullParameter(bookInfo, "$bi");
                activity.docView.setBookmarks(bookInfo);
                activity.bookmarksChanged = true;
                activity.refresh(null);
                break;
            }
            case 1: {
                ReaderView activity = this.activity;
                Guards.checkNotNullParameter(activity, "this$0");
                BookInfo bookInfo = this.bookInfo;
                Guards.checkNotNullParameter(bookInfo, "$bi");
                activity.docView.setBookmarks(bookInfo);
                activity.bookmarksChanged = true;
                activity.refresh(null);
                break;
            }
            case 2: {
                ReaderView this$0 = this.activity;
                Guards.checkNotNullParameter(this$0, "this$0");
                BookInfo it = this.bookInfo;
                Guards.checkNotNullParameter(it, "$it");
                this$0.docView.setBookmarks(it);
                this$0.bookmarksChanged = true;
                this$0.refresh(null);
                break;
            }
            default: {
                ReaderView activity = this.activity;
                Guards.checkNotNullParameter(activity, "this$0");
                BookInfo bookInfo = this.bookInfo;
                Guards.checkNotNullParameter(bookInfo, "$bi");
                activity.docView.setBookmarks(bookInfo);
                activity.bookmarksChanged = true;
                activity.refresh(null);
                break;
            }
        }
    }
}
