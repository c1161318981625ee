/*
 * Checks an assumed condition and throws weblogic.utils.AssertionError when the condition is
 * false.
 */
package weblogic.utils;

public class Debug
{
    public static void assertion(boolean condition) {
        if (!condition) {
            throw new AssertionError("assertion failed");
        }
    }
}
