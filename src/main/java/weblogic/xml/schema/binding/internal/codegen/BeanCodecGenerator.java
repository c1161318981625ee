/*
 * Maps Java primitive type names to their wrapper classes by position in two parallel arrays, so
 * both arrays must stay in the same order.
 */
package weblogic.xml.schema.binding.internal.codegen;

public class BeanCodecGenerator
{
    private static final String[] PRIMITIVES =
        {"boolean", "byte", "char", "short", "int", "long", "float", "double"};
    private static final String[] WRAPPERS =
        {"Boolean", "Byte", "Character", "Short", "Integer", "Long", "Float", "Double"};

    /**
     * The wrapper class of a primitive type, such as java.lang.Integer for int, or null when the
     * name is not a primitive's.
     */
    public static String getWrapperClass(String primitive) {
        for (int i = 0; i < PRIMITIVES.length; i++) {
            // The comparison is exact and case-sensitive. int, at index 4, gives
            // java.lang.Integer, while Integer or a null name gives null.
            if (PRIMITIVES[i].equals(primitive)) {
                return "java.lang." + WRAPPERS[i];
            }
        }
        return null;
    }
}
