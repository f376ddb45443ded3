package app.ui.api;

import core.FunctionBase;

/**
 * Marker interface that adds no members to FunctionBase.
 */
public interface ThemeCallback extends FunctionBase {
}
