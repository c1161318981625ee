/*
 * Generates the Java source of a bean implementation class by filling the "beanImpl.j" template,
 * where each public lowercase method returns the text for one template tag. Every tag reads the
 * bean descriptor and current property from the inherited `current` state. Methods that loop over
 * properties set that property before parsing a production rule, so nested tags such as prop_name
 * see it, and the last property stays set afterwards. Choice beans also get a selected-element
 * index field, and their hash and equals code is split between an attribute part and a choice
 * part. The static helpers genLiteral and quote turn XML fixed or default values into Java source
 * literals.
 */
package weblogic.xml.schema.binding.internal.codegen;

import java.util.Iterator;
import java.util.List;

import weblogic.utils.Debug;
import weblogic.utils.Getopt2;
import weblogic.utils.PlatformConstants;
import weblogic.utils.compiler.CodeGenerationException;
import weblogic.xml.schema.binding.BindingConfiguration;
import weblogic.xml.schema.model.SchemaTypes;
import weblogic.xml.schema.types.XSDBoolean;
import weblogic.xml.schema.types.XSDByte;
import weblogic.xml.schema.types.XSDDouble;
import weblogic.xml.schema.types.XSDFloat;
import weblogic.xml.schema.types.XSDInt;
import weblogic.xml.schema.types.XSDLong;
import weblogic.xml.schema.types.XSDShort;

public class BeanImplGenerator extends BeanGeneratorBase implements PlatformConstants
{
    /**
     * Template name handed to the base class through getTemplateFileName.
     */
    private static final String TEMPLATE_FILE_NAME =  "beanImpl.j";
    /**
     * Name of the generated field that records which choice element is selected; do_unset_vals
     * writes the assignment to it.
     */
    private static final String CURR_CHOICE_IDX = "__currChoice";
    // ----------------------------------------------------------------------------
    // Constructor(s)

    public BeanImplGenerator(Getopt2 opts, BindingConfiguration config) {
        super(opts, config);
    }

    // ----------------------------------------------------------------------------
    // BeanGeneratorBase abstract method implementations

    protected String getTemplateFileName() {
        return TEMPLATE_FILE_NAME;
    }

    protected String getOutputFileName(BeanDescriptor desc) {
        Utils.getGendFileNameBase(desc);
        // The file name is the implementation class name plus ".java", so a class name X yields
        // "X.java".
        return Utils.getBeanImplClassName(desc, bindingConfig)+".java";
    }

    // ----------------------------------------------------------------------------
    // tag generator methods

    public String prop_getter_parend() {
        // A property backed by a field is read directly, while one read through a method needs
        // "()" appended to the getter text.
        BeanProperty prop = current.getCurrProp();
        String prop_getter = prop_getter();
        if (!prop.isField()) {
            prop_getter += "()";
        }
        return prop_getter;
    }

    public String class_modifiers() {
        BeanDescriptor desc = current.getBeanDescriptor();
        return (desc.isAbstract()) ?  "abstract" : "";
    }

    public String generator_impl() {
        BeanDescriptor desc = current.getBeanDescriptor();
        return Utils.getBeanImplClassName(desc, bindingConfig);
    }

    /**
     * Serializable is always implemented; the generated interface is added only when the
     * configuration asks for separate bean interfaces.
     */
    public String implements_line() {
        String result = "implements java.io.Serializable";

        if (bindingConfig.isSeparateBeanInterfaces()) {
            result += ", " + generator_interface();
        }
        return result;
    }

    public String extends_line() {
        BeanDescriptor desc = current.getBeanDescriptor();
        BeanDescriptor superType = desc.getSuperType();
        // Without a supertype, exception beans extend java.lang.Exception and other beans get no
        // extends clause; with one, the supertype's implementation class is named fully qualified.
        if (superType == null) {
            if (desc.isException()) {
                return "extends java.lang.Exception";
            }

            return "";
        } else {
            return "extends "+superType.getPackageName()
                    + "."+Utils.getBeanImplClassName(superType, bindingConfig);
        }
    }

    public String super_equals() throws CodeGenerationException {
        BeanDescriptor desc = current.getBeanDescriptor();
        BeanDescriptor superType = desc.getSuperType();
        // A root bean has no generated superclass whose equals could be chained, so the super line
        // is left out.
        if (superType == null) {
            return "";
        }

        return parse(getProductionRule("super_equals_line"));
    }

    public String super_hash_part() throws CodeGenerationException {
        BeanDescriptor desc = current.getBeanDescriptor();
        BeanDescriptor superType = desc.getSuperType();

        // As in super_equals, the superclass hash is chained only when a generated supertype
        // exists.
        if (superType == null) {
            return "";
        }

        return parse(getProductionRule("super_hash_line"));
    }

    public String do_typed_ctor() throws CodeGenerationException {
        BeanDescriptor desc = current.getBeanDescriptor();
        // if there are no bean properties don't emit the typed ctor
        // since there are no variables to assign from the args

        List props = desc.getPropertiesListIncludingInherited();
        // The typed constructor is skipped when there is nothing to assign, when a choice is
        // involved, or at 255 or more properties, which keeps the parameter count below the JVM's
        // limit of 255 per method.
        if (!props.isEmpty() && !Utils.involvesChoice(desc) &&
                props.size() < 255) {
            return parse(getProductionRule("typed_ctor"));
        } else {
            return "";
        }
    }

    /**
     * Renders each property, inherited ones included, through the prop_ctor_arg rule and joins
     * them with commas; with no properties the result is the empty string.
     */
    public String ctor_args() throws CodeGenerationException {
        StringBuffer result = new StringBuffer(512);
        BeanDescriptor desc = current.getBeanDescriptor();
        Iterator i = desc.getPropertiesIncludingInherited();
        while (i.hasNext()) {
            BeanProperty p = (BeanProperty)i.next();
            // Setting the current property first lets the tags inside prop_ctor_arg resolve
            // against this property.
            current.setCurrProp(p);
            result.append(parse(getProductionRule("prop_ctor_arg")));
            result.append(",");
        }

        // delete off the last ","
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        // Trimming strips any surrounding whitespace the production rule added.
        return result.toString().trim();
    }

    public String ctor_impl() throws CodeGenerationException {
        StringBuffer result = new StringBuffer(512);
        BeanDescriptor desc = current.getBeanDescriptor();

        // if this has a superclass with props, call super
        BeanDescriptor superType = desc.getSuperType();
        // When the supertype has no properties, nothing is written here and the generated
        // constructor falls back to Java's implicit no-argument super call.
        if (superType != null && superType.hasProperties()) {
            result.append("    ").append("super(");
            Iterator i = superType.getPropertiesIncludingInherited();
            while (i.hasNext()) {
                BeanProperty prop = (BeanProperty)i.next();
                current.setCurrProp(prop);
                // Each superclass argument is named "p_" plus the property name, the same prefix
                // the typed constructor's parameters are expected to carry.
                result.append("p_"+prop_name());
                result.append(",");
            }

            // This relies on hasProperties() meaning the loop above appended at least one argument
            // and its comma.
            result.deleteCharAt(result.length() - 1);   // get rid of trailing comma
            result.append(");").append(EOL);
        }

        // assign the variables from the args
        Iterator j = desc.getProperties();
        // Only the bean's own properties are assigned here; inherited ones were passed on to the
        // super call above.
        while (j.hasNext()) {
            BeanProperty prop = (BeanProperty)j.next();
            current.setCurrProp(prop);
            result.append(parse(getProductionRule("prop_ctor_body")));
        }

        return result.toString();
    }

    /**
     * For a fixed or defaulted property, emits a private static final constant holding the value:
     * primitives get a literal from genLiteral, enums are built with fromValue, and other types
     * with a constructor taking the quoted string.
     */
    public String static_default_value() throws CodeGenerationException {
        BeanProperty prop = current.getCurrProp();
        if (prop.isFixed() || prop.hasDefault()) {
            String val = prop.getValueConstraintValue();
            String value;

            StringBuffer s = new StringBuffer();
            s.append("private static final ");
            s.append(prop_type()).append(" ");
            s.append(static_default_var()); // var name

            // For example, a long property whose default is "7" gets the literal 7L from
            // genLiteral.
            if (prop.isPrimitive()) {
                // value is literal
                value = genLiteral(prop.getType(), val);
            } else {
                // value is instance of complex type
                if (!prop.getType().isEnum()) {
                    value = "new "+ prop_type()+"("+quote(val)+")";
                } else {
                    value = prop_type()+".fromValue("+quote(val)+")";
                }
            }

            s.append(" = ").append(value).append(";");
            return s.toString();
        }


        return "";
    }

    /**
     * A property named x yields the constant name "__wlgen_x_default".
     */
    public String static_default_var() {
        return "__wlgen_"+prop_name()+"_default";
    }

    /**
     * Must test the same fixed-or-default condition as static_default_value, because the field
     * initializer it emits refers to the constant that method declares.
     */
    public String initial_value() {
        BeanProperty prop = current.getCurrProp();
        if (prop.isFixed() || prop.hasDefault()) {
            return " = "+static_default_var();
        }

        return "";
    }

    public String to_string_parts() throws CodeGenerationException {
        BeanDescriptor desc = current.getBeanDescriptor();
        StringBuffer result = new StringBuffer(512);

        Iterator i = desc.getProperties();
        while (i.hasNext()) {
            BeanProperty prop = (BeanProperty)i.next();
            current.setCurrProp(prop);
            String key;
            // In a choice bean, element properties use the choice variants of the toString rules,
            // while attributes and all properties of ordinary beans use the plain ones; arrays get
            // the array variant in both cases.
            if (desc.isChoice() && !prop.isXmlAttribute()) {
                if (prop.isArray()) {
                    key = "choice_property_array_tostring";
                } else {
                    key = "choice_property_tostring";
                }
            } else {
                if (prop.isArray()) {
                    key = "property_array_tostring";
                } else {
                    key = "property_tostring";
                }
            }
            Debug.assertion(key != null);
            result.append(parse(getProductionRule(key)));
        }

        return result.toString();
    }

    public String hash_parts() throws CodeGenerationException {
        StringBuffer result = new StringBuffer(512);

        BeanDescriptor desc = current.getBeanDescriptor();

        Iterator i;
        // For choice beans only attributes are hashed here; the element content is covered by
        // do_choice_hash_part.
        if (desc.isChoice()) {
            i = desc.getAttributeProperties();
        }
        else {
            i = desc.getProperties();
        }

        while (i.hasNext()) {
            BeanProperty prop = (BeanProperty)i.next();
            current.setCurrProp(prop);
            result.append(parse(getProductionRule("property_hash")));
        }
        return result.toString();
    }

    /**
     * Builds a Java expression giving an int hash for the current property. For a long property n
     * it yields "(int)n", for a float f "Float.floatToIntBits(f)", and for an object s "(s==null ?
     * 0 : s.hashCode())", so null objects and arrays contribute 0.
     */
    public String prop_hash_mutation() throws CodeGenerationException {
        BeanProperty prop = current.getCurrProp();
        String hashStem = prop_name();

        if (prop.isPrimitive()) {
            String type = prop.getType().getFullClassName();
            if (int.class.getName().equals(type)) {
                // do nothing
            } else if (short.class.getName().equals(type)) {
                hashStem = "(int)"+hashStem;
            } else if (long.class.getName().equals(type)) {
                hashStem = "(int)"+hashStem;
            } else if (float.class.getName().equals(type)) {
                return "Float.floatToIntBits("+hashStem+")";
            } else if (double.class.getName().equals(type)) {
                hashStem = "(int)"+hashStem;
            } else if (byte.class.getName().equals(type)) {
                hashStem = "(int)"+hashStem;
            } else if (boolean.class.getName().equals(type)) {
                // Booleans map to 0 when true and 1 when false.
                hashStem = "("+hashStem+" ? 0 : 1)";
            } else if (char.class.getName().equals(type)) {
                hashStem = "(int)"+hashStem;
            } else {
                hashStem = "(int)"+hashStem;
            }
        } else {
            if (prop.isArray()) {
                // Arrays are hashed by content through RuntimeUtils.arrayHashCode rather than by
                // identity.
                hashStem = "("+hashStem+"==null ? 0 : "+
                        "weblogic.xml.schema.binding.RuntimeUtils.arrayHashCode("+hashStem+"))";
            } else {
                hashStem = "("+hashStem+"==null ? 0 : "+hashStem+".hashCode())";
            }
        }

        return hashStem;
    }

    public String equals_parts() throws CodeGenerationException {
        StringBuffer primitiveEquals = new StringBuffer(512);
        StringBuffer objectEquals = new StringBuffer(256);

        BeanDescriptor desc = current.getBeanDescriptor();

        Iterator i;
        // As in hash_parts, choice beans compare only attributes here and leave the element
        // content to do_choice_equals_part.
        if (desc.isChoice()) {
            i = desc.getAttributeProperties();
        }
        else {
            i = desc.getProperties();
        }

        while (i.hasNext()) {
            BeanProperty prop = (BeanProperty)i.next();
            current.setCurrProp(prop);       
            // Primitive, array and object properties each have their own comparison rule, and the
            // object and array comparisons are collected separately.
            if (prop.isPrimitive()) {
                primitiveEquals.append(parse(getProductionRule("property_primitive_equals")));
            } else if (prop.isArray()) {
                objectEquals.append(parse(getProductionRule("property_array_equals")));
            } else {
                objectEquals.append(parse(getProductionRule("property_object_equals")));
            }
        }

        // append the object comparisons after the primitive ones
        primitiveEquals.append(objectEquals);
        return primitiveEquals.toString();
    }

    public String do_isset() throws CodeGenerationException {
        // Returns the isSet code for the current property, or the empty string when the property
        // has no unset state to report.
        BeanDescriptor desc = current.getBeanDescriptor();
        BeanProperty prop = current.getCurrProp();

        // properties involved in choices are a bit trickier
        if (desc.isChoice()) {
            // if an element, check both isset flag and if this is the current choice selection
            if ( !prop.isXmlAttribute() ) {
                return parse(getProductionRule("choice_isset"));

            // if an optional attribute (minOccurs == 0), then also check the
            // "setness".  required attributes (minOccurs == 1) by their very
            // nature are always set
            } else if ( prop.getMinOccurs() == 0) {
                return parse(getProductionRule("basic_prop_isset"));
            }

            // else it's a required attribute and no isSet() is generated
            return "";

        }
        // handle the simple case of an isset flag if minOccurs==0
        else if (prop.getMinOccurs() == 0) {
            // Outside choice beans, only optional properties, those with minOccurs 0, carry an
            // isset flag.
            return parse(getProductionRule("basic_prop_isset"));
        }

        return "";
    }

    public String do_set_isset_flag() throws CodeGenerationException {
        BeanDescriptor desc = current.getBeanDescriptor();
        // Choice elements are set by being selected and need no isset flag; other optional
        // (minOccurs 0) properties, the attributes of choice beans included, set theirs.
        if (desc.isChoice() && !current.getCurrProp().isXmlAttribute()) {
            return "";
        } else if (current.getCurrProp().getMinOccurs() == 0) {
            return parse(getProductionRule("set_isset_flag"));
        } else
            return "";
    }

    public String do_choice_block() throws CodeGenerationException {
        BeanDescriptor desc = current.getBeanDescriptor();

        if (desc.isChoice()) {
            // The choice support code from choice_stuff appears only in choice beans.
            return parse(getProductionRule("choice_stuff"));
        }

        return "";
    }

    public String get_choice_content_impl() throws CodeGenerationException
    {
        // Writes one return statement per property, boxing primitives in the wrapper class named
        // by BeanCodecGenerator.getWrapperClass; an int property n gives "return new
        // <wrapper>(n);". The text ends with a throw for when no value is set, and only that last
        // line carries the stem indentation.
        String stem = "    ";
        StringBuffer result = new StringBuffer(512);

        BeanDescriptor desc = current.getBeanDescriptor();
        Iterator i = desc.getProperties();
        while (i.hasNext()) {
            BeanProperty prop = (BeanProperty)i.next();
            current.setCurrProp(prop);

            // primitives have to be wrapped
            if (prop.isPrimitive()) {
                String wrapper = BeanCodecGenerator.getWrapperClass(prop.getClassName());
                result.append("return new ").append(wrapper).append("(").
                        append(prop_name()).append(");").append(EOL);
            } else {
                result.append("return ").append(prop_name()).append(";").append(EOL);
            }
        }
        result.append(stem).append("throw new IllegalStateException(\"no value has been set\");");
        return result.toString();
    }

    public String isset_choice_content_impl() throws CodeGenerationException
    {
        // Always produces "return false;" with the stem indentation; the loop only leaves the last
        // property as the current one.
        String stem = "    ";
        StringBuffer result = new StringBuffer(512);

        BeanDescriptor desc = current.getBeanDescriptor();
        Iterator i = desc.getProperties();
        while (i.hasNext()) {
            BeanProperty prop = (BeanProperty)i.next();
            current.setCurrProp(prop);
        }

        result.append(stem).append("return false;").append(EOL);

        return result.toString();
    }

    public String unset_choice_content_impl() throws CodeGenerationException
    {
        // Assigns null to every non-primitive element property; primitive properties keep their
        // values because null cannot be assigned to them, and attributes lie outside the choice.
        String stem = "    ";
        StringBuffer result = new StringBuffer(512);

        BeanDescriptor desc = current.getBeanDescriptor();
        Iterator i = desc.getProperties();
        while (i.hasNext()) {
            BeanProperty prop = (BeanProperty)i.next();
            current.setCurrProp(prop);

            if (!prop.isPrimitive() && !prop.isXmlAttribute()) {
                result.append(stem).append(prop_name()).append(" = null;").append(EOL);
            }
        }

        return result.toString();
    }

    public String curr_choice_idx() {
        // The index comes from the shared state's current element-property index rather than from
        // any counter in this class.
        return Integer.toString(current.getCurrElemPropIdx());
    }

    /**
     * For an element setter in a choice bean, emits code that clears all choice content and then
     * stores this element's index; for index 2 the text is "unsetChoiceContent();", a line break,
     * then "    __currChoice = 2;".
     */
    public String do_unset_vals()
    {
        BeanDescriptor desc = current.getBeanDescriptor();

        if (!desc.isChoice()) {
            return "";
        }

        // Attributes of a choice bean are set independently of the selected element, so they
        // neither clear the content nor change the index.
        if (current.getCurrProp().isXmlAttribute()) {
            return "";
        }
        String stem = "    ";
        StringBuffer result = new StringBuffer(512);  

        // if choice not attribute
        result.append("unsetChoiceContent();").append(EOL);
        result.append(stem).
            append(CURR_CHOICE_IDX).append(" = ").
            append(curr_choice_idx()).append(";").append(EOL);

        return result.toString();
    }

    public String get_choice_content_cases()
    {
        String stem = "      ";
        BeanDescriptor desc = current.getBeanDescriptor();
        StringBuffer result = new StringBuffer(512);  

        Iterator i = desc.getElementProperties();
        // Case labels count only element properties, starting at 0 and skipping attributes, so the
        // second element property gets "case 1:".
        int elemIdx = 0;

        while (i.hasNext()) {
            BeanProperty prop = (BeanProperty)i.next();
            current.setCurrProp(prop);       

            result.append(stem).append("case ").append(elemIdx).append(":").
                    append(EOL);

            // primitives have to be wrapped
            if (prop.isPrimitive()) {
                String wrapper = BeanCodecGenerator.getWrapperClass(prop.getClassName());
                result.append(stem).append(" return new ").append(wrapper).append("(").
                        append(prop_name()).append(");").append(EOL);
            } else {
                result.append(stem).append(" return ").append(prop_name()).append(";").append(EOL);
            }
            elemIdx++;
        }

        return result.toString();
    }

    public String do_choice_equals_part() throws CodeGenerationException {
        // Pairs with equals_parts, which skips choice element content in choice beans.
        if (!current.getBeanDescriptor().isChoice()) {
            return "";
        }

        return parse(getProductionRule("choice_equals_part"));
    }

    public String do_choice_hash_part() throws CodeGenerationException {
        // Pairs with hash_parts, which hashes only attributes in choice beans.
        if (!current.getBeanDescriptor().isChoice()) {
            return "";
        }

        return parse(getProductionRule("choice_hash_part"));
    }

    // ----------------------------------------------------------------------------
    // helper methods

    protected static String genLiteral(BeanDescriptor type, String value)
            throws CodeGenerationException
    {
        // Turns an XML lexical value into a Java source literal for the type. Primitives are
        // parsed by the XSD converters and printed again with the right suffix: long "12" becomes
        // 12L and float "1.5" becomes 1.5f.
        String className = type.getJavaName();
        if (type.isPrimitive()) {
            if (int.class.getName().equals(className)) {
                return Integer.toString(XSDInt.convertXml(value));
            } else if (short.class.getName().equals(className)) {
                return Short.toString(XSDShort.convertXml(value));
            } else if (long.class.getName().equals(className)) {
                return Long.toString(XSDLong.convertXml(value))+"L";
            } else if (float.class.getName().equals(className)) {
                float f = XSDFloat.convertXml(value);
                // NaN and the infinities print as "NaN" or "Infinity", which are not valid Java
                // source, so they are emitted as the named constants instead.
                if (Float.isNaN(f)) {
                    return "Float.NaN";
                } else if (Float.isInfinite(f)) {
                    if (f == Float.POSITIVE_INFINITY) {
                        return "Float.POSITIVE_INFINITY";
                    } else if (f == Float.NEGATIVE_INFINITY) {
                        return "Float.NEGATIVE_INFINITY";
                    }
                }
                return f+"f";
            } else if (double.class.getName().equals(className)) {
                double d = XSDDouble.convertXml(value);
                if (Double.isNaN(d)) {
                    return "Double.NaN";
                } else if (Double.isInfinite(d)) {
                    if (d == Double.POSITIVE_INFINITY) {
                        return "Double.POSITIVE_INFINITY";
                    } else if (d == Double.NEGATIVE_INFINITY) {
                        return "Double.NEGATIVE_INFINITY";
                    }
                }
                // No suffix is needed here, since an unsuffixed decimal literal is already a
                // double in Java.
                return Double.toString(d);
            } else if (byte.class.getName().equals(className)) {
                return Byte.toString(XSDByte.convertXml(value));
            }
            else if (boolean.class.getName().equals(className)) {
                return Boolean.toString(XSDBoolean.convertXml(value));
            }
            // should never happen
            throw new weblogic.utils.AssertionError("primitive type: "+className+" not supported as base enum type !");
        } else if ("java.lang.String".equals(className)) {
            // Strings need no conversion and are emitted as escaped Java string literals.
            return quote(value);
        } else {
            // QName enums are built through valueOf rather than a constructor
            if (SchemaTypes.XSD_QNAME_ENAME.equals(type.getXmlName())) {
                return  className+".valueOf("+quote(value)+")";
            }
            else {
                // Any other type is built by passing the quoted value to its String constructor.
                return "new "+className+"("+quote(value)+")";
            }
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
     * not doubled again; the value a"b becomes "a\"b" and C:\x becomes "C:\\x".
     */
    protected static String quote(String val) {
        // A null value becomes the bare literal null rather than a quoted string.
        // Backslashes and double quotes are escaped so that the value reads back unchanged.
        if (val == null) {
            return "null";
        } else
            return "\""+val.replace("\\", "\\\\").replace("\"", "\\\"")+"\"";
    }
}
