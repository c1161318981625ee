/*
 * Holds the settings of one property as generators read them: its name and type descriptor, array,
 * attribute and field-style flags, minimum occurrence, and a fixed or default value constraint.
 */
package weblogic.xml.schema.binding.internal.codegen;

/**
 * A property of a bean: an XML element or attribute bound to a Java field with accessors.
 */
public class BeanProperty
{
    private final String name;
    private final BeanDescriptor type;
    private boolean isArray;
    private boolean isXmlAttribute;
    private boolean isField;
    /**
     * 1 means the property is required; 0 marks it optional.
     */
    private int minOccurs = 1;
    private boolean isFixed;
    private boolean hasDefault;
    /**
     * Fixed and default values share this field. Whichever setter runs last supplies the text, and
     * each flag stays set once set.
     */
    private String valueConstraintValue;

    public BeanProperty(String name, BeanDescriptor type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public BeanDescriptor getType() {
        return type;
    }

    /** The full Java name of the property's type. */
    public String getClassName() {
        return type.getFullClassName();
    }

    /** True for a property of a primitive type that is not an array. */
    public boolean isPrimitive() {
        // An array of a primitive type is not primitive, because int[] is an object.
        return type.isPrimitive() && !isArray;
    }

    public boolean isArray() {
        return isArray;
    }

    public void setArray(boolean isArray) {
        this.isArray = isArray;
    }

    public boolean isXmlAttribute() {
        return isXmlAttribute;
    }

    public void setXmlAttribute(boolean isXmlAttribute) {
        this.isXmlAttribute = isXmlAttribute;
    }

    /** True for a field-style property, which is read directly rather than through a getter. */
    public boolean isField() {
        return isField;
    }

    public void setField(boolean isField) {
        this.isField = isField;
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public void setMinOccurs(int minOccurs) {
        this.minOccurs = minOccurs;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean hasDefault() {
        return hasDefault;
    }

    /** The lexical fixed or default value from the schema. */
    public String getValueConstraintValue() {
        return valueConstraintValue;
    }

    /**
     * Stores the lexical text as given, such as 5000000000 or INF.
     */
    public void setFixedValue(String value) {
        isFixed = true;
        valueConstraintValue = value;
    }

    public void setDefaultValue(String value) {
        hasDefault = true;
        valueConstraintValue = value;
    }
}
