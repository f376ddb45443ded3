/*
 * Stand-in (compile only): the viewing-conditions type that ColorStateListInflater, a copy of an
 * androidx.core internal, names. The library keeps the real one package-private.
 */
package app.ui;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT = new ViewingConditions();
}
