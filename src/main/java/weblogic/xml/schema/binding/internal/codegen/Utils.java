/*
 * Derives names and facts from descriptors for the generators: the implementation class name, the
 * path base for generated files, and whether choice handling applies anywhere in the inheritance
 * chain.
 */
package weblogic.xml.schema.binding.internal.codegen;

import weblogic.xml.schema.binding.BindingConfiguration;

public class Utils
{
    /**
     * The simple name of the bean's class, with "Impl" appended when each bean gets a separate
     * interface.
     */
    public static String getBeanImplClassName(BeanDescriptor desc, BindingConfiguration config) {
        String name = desc.getFullClassName();
        // Keeps the text after the last dot, or the whole name when it has none. Example:
        // com.acme.Dog gives Dog, or DogImpl with separate interfaces.
        name = name.substring(name.lastIndexOf('.') + 1);
        return config.isSeparateBeanInterfaces() ? name + "Impl" : name;
    }

    /** The package path and class name of the bean's generated files, such as com/acme/Person. */
    public static String getGendFileNameBase(BeanDescriptor desc) {
        // generate takes the parent of this path below the -d root as the output directory.
        return desc.getFullClassName().replace('.', '/');
    }

    /** True when the bean or any of its supertypes is a choice. */
    public static boolean involvesChoice(BeanDescriptor desc) {
        // Walks from the bean itself up through every supertype, so the chain must end.
        for (BeanDescriptor d = desc; d != null; d = d.getSuperType()) {
            if (d.isChoice()) {
                return true;
            }
        }
        return false;
    }
}
