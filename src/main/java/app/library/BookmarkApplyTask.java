/*
 * Runnable that loads a book's bookmarks into a reader's document view, flags the reader's
 * bookmarks as changed and refreshes the reader. The mode given at construction picks a switch
 * branch. All four branches do the same steps on the same two fields; only the label passed to the
 * null check differs, "$it" in mode 2 and "$bi" in the others.
 */
package app.library;

import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.ReaderView;

import app.common.Guards;

public final class BookmarkApplyTask implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0, 1 or 2 goes to the default branch.
     */
    public final int mode;
    public final ReaderView readerView;
    public final BookInfo bookInfo;

    public BookmarkApplyTask(ReaderView readerView, BookInfo bookInfo, int mode) {
        this.mode = mode;
        this.readerView = readerView;
        this.bookInfo = bookInfo;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ReaderView readerView = this.readerView;
                Guards.checkNotNullParameter(readerView, "this$0");
                BookInfo bookInfo = this.bookInfo;
                Guards.checkNotNullParameter(bookInfo, "$bi");
                // The bookmarks are set before the flag is raised and refresh is called, so the
                // refresh works from the new set.
                readerView.docView.setBookmarks(bookInfo);
                readerView.bookmarksChanged = true;
                readerView.refresh(null);
                break;
            }
            case 1: {
                ReaderView readerView = this.readerView;
                Guards.checkNotNullParameter(readerView, "this$0");
                BookInfo bookInfo = this.bookInfo;
                Guards.checkNotNullParameter(bookInfo, "$bi");
                readerView.docView.setBookmarks(bookInfo);
                readerView.bookmarksChanged = true;
                readerView.refresh(null);
                break;
            }
            case 2: {
                ReaderView readerView = this.readerView;
                Guards.checkNotNullParameter(readerView, "this$0");
                BookInfo bookInfo = this.bookInfo;
                Guards.checkNotNullParameter(bookInfo, "$it");
                readerView.docView.setBookmarks(bookInfo);
                readerView.bookmarksChanged = true;
                readerView.refresh(null);
                break;
            }
            default: {
                ReaderView readerView = this.readerView;
                Guards.checkNotNullParameter(readerView, "this$0");
                BookInfo bookInfo = this.bookInfo;
                Guards.checkNotNullParameter(bookInfo, "$bi");
                readerView.docView.setBookmarks(bookInfo);
                readerView.bookmarksChanged = true;
                readerView.refresh(null);
                break;
            }
        }
    }
}
