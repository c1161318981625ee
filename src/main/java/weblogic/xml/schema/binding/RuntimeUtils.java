/*
 * Static, stateless helpers. Elements are read through java.lang.reflect.Array, so primitives are
 * boxed, then folded with the 31 multiplier that java.util.Arrays.hashCode also uses.
 */
package weblogic.xml.schema.binding;

import java.lang.reflect.Array;

/**
 * Helpers that generated bean classes call at run time.
 */
public class RuntimeUtils
{
    /**
     * Hashes the elements of an array of objects or of primitives, so that arrays with equal
     * elements give equal hashes.
     */
    public static int arrayHashCode(Object array) {
        int hash = 1;
        for (int i = 0; i < Array.getLength(array); i++) {
            Object element = Array.get(array, i);
            // Example: {1, 2} gives 31 * (31 + 1) + 2 = 994, and an empty array gives 1. A nested
            // array adds only its identity hash.
            hash = 31 * hash + (element == null ? 0 : element.hashCode());
        }
        return hash;
    }
}
