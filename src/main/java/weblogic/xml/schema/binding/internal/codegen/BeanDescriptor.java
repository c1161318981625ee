/*
 * Models what generators read. A descriptor names a schema type and its fully qualified Java type,
 * lists its properties in the order added and may point to a supertype descriptor. Flags mark
 * abstract, exception, choice and enum beans. Property queries either split the own properties
 * into elements and attributes, or gather the whole inherited list by walking up the supertype
 * chain, and they build a new list on every call.
 */
package weblogic.xml.schema.binding.internal.codegen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Describes a schema type bound to Java: a bean with its properties and supertype, or a simple
 * type such as int or java.lang.String.
 */
public class BeanDescriptor
{
    private final QName xmlName;
    private final String javaName;
    /**
     * Null for a root type. The chain must not loop, because the inherited property queries
     * recurse through it.
     */
    private BeanDescriptor superType;
    private boolean isAbstract;
    private boolean isException;
    private boolean isChoice;
    private boolean isEnum;
    /**
     * Holds only the bean's own properties, in the order added; duplicates are kept.
     */
    private final List properties = new ArrayList();

    /**
     * @param javaName the full Java name, such as int, java.lang.String or com.acme.Person
     */
    public BeanDescriptor(QName xmlName, String javaName) {
        this.xmlName = xmlName;
        this.javaName = javaName;
    }

    public QName getXmlName() {
        return xmlName;
    }

    public String getJavaName() {
        return javaName;
    }

    /**
     * The same value as getJavaName, since the Java name is already fully qualified.
     */
    public String getFullClassName() {
        return javaName;
    }

    public String getPackageName() {
        // Example: com.acme.Person gives com.acme, and int gives the empty string.
        int dot = javaName.lastIndexOf('.');
        return (dot < 0) ? "" : javaName.substring(0, dot);
    }

    public boolean isPrimitive() {
        // A type counts as primitive only when its Java name is one of the eight primitive names,
        // so java.lang.String is not.
        return BeanCodecGenerator.getWrapperClass(javaName) != null;
    }

    public BeanDescriptor getSuperType() {
        return superType;
    }

    public void setSuperType(BeanDescriptor superType) {
        this.superType = superType;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    public boolean isException() {
        return isException;
    }

    public void setException(boolean isException) {
        this.isException = isException;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean isChoice) {
        this.isChoice = isChoice;
    }

    public boolean isEnum() {
        return isEnum;
    }

    public void setEnum(boolean isEnum) {
        this.isEnum = isEnum;
    }

    public void addProperty(BeanProperty prop) {
        properties.add(prop);
    }

    /** The bean's own properties, in order. */
    public Iterator getProperties() {
        return properties.iterator();
    }

    public Iterator getElementProperties() {
        return getOwnProperties(false).iterator();
    }

    public Iterator getAttributeProperties() {
        return getOwnProperties(true).iterator();
    }

    /**
     * Returns a new list that holds own properties only, never inherited ones. A property added
     * after the call is not in the list.
     */
    private List getOwnProperties(boolean xmlAttributes) {
        List result = new ArrayList();
        for (Iterator i = properties.iterator(); i.hasNext(); ) {
            BeanProperty prop = (BeanProperty)i.next();
            if (prop.isXmlAttribute() == xmlAttributes) {
                result.add(prop);
            }
        }
        return result;
    }

    /** The supertype's properties, in its own order, then this bean's own. */
    public List getPropertiesListIncludingInherited() {
        // Example: for Employee extending Person, the result is name, grade, email. Each level
        // takes a fresh list from its supertype and appends its own properties, so a caller may
        // change the result.
        List result = (superType == null)
                ? new ArrayList() : superType.getPropertiesListIncludingInherited();
        result.addAll(properties);
        return result;
    }

    public Iterator getPropertiesIncludingInherited() {
        return getPropertiesListIncludingInherited().iterator();
    }

    /** True when the bean has any property, inherited ones included. */
    public boolean hasProperties() {
        // Rebuilds the whole list on every call, walking the full supertype chain.
        return !getPropertiesListIncludingInherited().isEmpty();
    }
}
