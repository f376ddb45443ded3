/*
 * Holds one fixed array of thirteen integer attribute identifiers, published as a shared constant
 * with no behavior of its own.
 */
package app.res;

public abstract class StyleAttrs {
    public static final int[] attributes = new int[]{
            16843071, 16843072, 2130968741, 2130968742, 2130968743, 2130968745, 2130968746,
            2130968747, 2130968910, 2130968911, 2130968913, 2130968914, 2130968916};
}
