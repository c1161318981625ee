/*
 * An Error, so it needs no throws clause, and inside weblogic.utils this name hides
 * java.lang.AssertionError.
 */
package weblogic.utils;

/**
 * An unchecked error thrown when code reaches a state that it assumes cannot happen.
 */
public class AssertionError extends Error
{
    public AssertionError(String message) {
        super(message);
    }
}
