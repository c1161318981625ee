/*
 * Carries the options that shape generated beans; a new instance keeps every option off.
 */
package weblogic.xml.schema.binding;

public class BindingConfiguration
{
    /**
     * False by default, which gives each bean a single class named after the bean itself.
     */
    private boolean separateBeanInterfaces;

    /**
     * True when each bean gets a Java interface and a separate implementation class.
     */
    public boolean isSeparateBeanInterfaces() {
        return separateBeanInterfaces;
    }

    public void setSeparateBeanInterfaces(boolean separateBeanInterfaces) {
        this.separateBeanInterfaces = separateBeanInterfaces;
    }
}
