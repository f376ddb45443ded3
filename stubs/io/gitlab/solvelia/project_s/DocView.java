/*
 * Keeps one loaded text as pages of wrapped lines, along with a current page, a back history and
 * bookmarked page numbers, all guarded by the object's lock. loadDocument must run first, because
 * it sets the size, text size and lines per page that render and getPositionProps then use.
 * processCommand moves the current page and fills the history that GO_BACK and canGoBack read.
 * recycle empties the pages and history but keeps the contents tree, bookmarks and size.
 */
package io.gitlab.solvelia.project_s;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.library.EngineCommand;

/**
 * Stand-in for the document engine (stubs/, see README): opens a plain-text file, lays its lines
 * into pages (a line starting with "Chapter" begins a new page and a contents entry under the
 * first line, the title), renders a page as a bitmap with its text, the clock and a bookmark mark,
 * answers the reader's commands from that text, finds text in its pages and gives a page's text
 * to read aloud.
 */
public class DocView {
    private final List<List<String>> pages = new ArrayList<>();
    private final ArrayDeque<Integer> history = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TocItem toc;
    private List<Integer> bookmarks = new ArrayList<>();
    private int page, width, height, drawnMinute = -1;
    private boolean forceScroll;

    public synchronized void loadDocument(String path, int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        paint.setTextSize(Math.max(12, height / 32f));
        float line = paint.getTextSize() * 1.4f;
        int perPage = Math.max(1, (int) ((height - 3 * line) / line));
        int perLine = Math.max(10, (int) ((width - 2 * line) / paint.measureText("n")));
        pages.clear();
        toc = null;
        List<String> cur = new ArrayList<>();
        for (String text : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            if (toc == null) {
                toc = new TocItem(null, text.trim(), 0);
            } else if (text.startsWith("Chapter")) {
                if (!cur.isEmpty()) {
                    pages.add(cur);
                    cur = new ArrayList<>();
                }
                toc.add(new TocItem(toc, text.trim(), pages.size()));
            }
            do {
                int end = Math.min(text.length(), perLine);
                int space = text.lastIndexOf(' ', end);
                if (end < text.length() && space > 0) end = space + 1;
                cur.add(text.substring(0, end));
                text = text.substring(end);
                if (cur.size() == perPage) {
                    pages.add(cur);
                    cur = new ArrayList<>();
                }
            } while (!text.isEmpty());
        }
        if (!cur.isEmpty() || pages.isEmpty()) pages.add(cur);
        page = 0;
    }

    public synchronized PositionProperties getPositionProps() {
        return new PositionProperties(page, pages.size(), forceScroll ? 0 : 1, width, height);
    }

    /** The page's image, or null past either end. */
    public synchronized PageImageCache render(int pageNo) {
        if (pageNo < 0 || pageNo >= pages.size()) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float line = paint.getTextSize() * 1.4f;
        paint.setColor(Color.DKGRAY);
        long minute = System.currentTimeMillis() / 60000;
        drawnMinute = (int) minute;
        canvas.drawText(android.text.format.DateFormat.format("HH:mm", minute * 60000).toString(), line, line, paint);
        canvas.drawText((pageNo + 1) + " / " + pages.size(), width / 2f, height - line / 2, paint);
        paint.setColor(Color.BLACK);
        float y = 2 * line;
        for (String text : pages.get(pageNo)) {
            canvas.drawText(text, line, y += line, paint);
        }
        if (bookmarks.contains(pageNo)) {
            paint.setColor(Color.RED);
            canvas.drawRect(width - line, 0, width - line / 2, 1.5f * line, paint);
        }
        return new PageImageCache(bitmap, new PositionProperties(pageNo, pages.size(), forceScroll ? 0 : 1, width, height));
    }

    public synchronized boolean processCommand(int code, int arg) {
        int target;
        switch (EngineCommand.values()[code]) {
            case PAGE_DOWN: target = page + arg; break;
            case PAGE_UP: target = page - arg; break;
            case SCROLL_BY: target = page + Integer.signum(arg); break;
            case GO_TO_PAGE:
                if (arg < 0 || arg >= pages.size()) return false;
                history.push(page);
                target = arg;
                break;
            case GO_BACK:
                if (history.isEmpty()) return false;
                target = history.pop();
                break;
            default: return false;
        }
        if (target < 0 || target >= pages.size()) return false;
        page = target;
        return true;
    }

    /** The page's text, its lines joined (read aloud). */
    public synchronized String getPageText(int pageNo) {
        return String.join("\n", pages.get(pageNo));
    }

    /** A found text: its page and the line of the page that holds it. */
    public static final class Hit {
        public final int page;
        public final String text;

        Hit(int page, String text) {
            this.page = page;
            this.text = text;
        }
    }

    /** One hit for each match in the lines of the pages, ignoring case unless caseSensitive. */
    public synchronized List<Hit> findText(String text, boolean caseSensitive, boolean wholeWords) {
        String quoted = Pattern.quote(text);
        Pattern pattern = Pattern.compile(wholeWords ? "\\b" + quoted + "\\b" : quoted,
                caseSensitive ? Pattern.UNICODE_CHARACTER_CLASS : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.UNICODE_CHARACTER_CLASS);
        List<Hit> hits = new ArrayList<>();
        for (int p = 0; p < pages.size(); p++) {
            for (String line : pages.get(p)) {
                for (Matcher m = pattern.matcher(line); m.find(); ) hits.add(new Hit(p, line.trim()));
            }
        }
        return hits;
    }

    public synchronized boolean canGoBack() {
        return !history.isEmpty();
    }

    public synchronized TocItem getTOC() {
        return toc;
    }

    public synchronized boolean isTimeChanged() {
        return System.currentTimeMillis() / 60000 != drawnMinute;
    }

    public synchronized boolean isForceScrollViewMode() {
        return forceScroll;
    }

    public synchronized void setForceScrollViewMode(boolean force) {
        forceScroll = force;
    }

    public synchronized void setBookmarks(BookInfo bookInfo) {
        bookmarks = new ArrayList<>();
        for (String page : bookInfo.bookmarks) bookmarks.add(Integer.parseInt(page));
    }

    public synchronized List<Integer> getBookmarks() {
        return bookmarks;
    }

    public synchronized void recycle() {
        pages.clear();
        history.clear();
    }

    /** The stand-in keeps no long caching operation. */
    public void cancelLongCachingOperation() {
    }
}
