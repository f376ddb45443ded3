/*
 * Adds no members to Kotlin's FunctionBase, so implementers only supply its arity.
 */
package app.ui.api;

import kotlin.jvm.internal.FunctionBase;

public interface ThemeCallback extends FunctionBase {
}
