package app.books.db;

import java.util.Map;

/**
 * Receives a raw map; key and value types are not fixed here.
 */
public interface MapCallback {
    void deliver(Map map);
}
