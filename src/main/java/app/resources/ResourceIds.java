/*
 * Holds a shared static array containing one integer id.
 */
package app.resources;

public abstract class ResourceIds
{
    public static final int[] ids = {2130969715};
}
