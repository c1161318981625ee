/*
 * Tests that BeanImplGenerator.genLiteral turns a schema lexical value and a bean descriptor into
 * Java source text. Primitives become numerals, suffixed literals or Float/Double constants,
 * objects become quoted strings or construction calls, and unsupported types or malformed text
 * throw.
 */
package weblogic.xml.schema.binding.internal.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import javax.xml.namespace.QName;

import org.junit.Test;

import weblogic.xml.schema.model.SchemaTypes;

public class GenLiteralTest
{
    /**
     * The Java name also serves as the local part of an XSD-namespace QName, so "int" yields
     * {XSD}int.
     */
    static BeanDescriptor type(String javaName) {
        return new BeanDescriptor(new QName("http://www.w3.org/2001/XMLSchema", javaName), javaName);
    }

    static String literal(String javaName, String value) throws Exception {
        return BeanImplGenerator.genLiteral(type(javaName), value);
    }

    @Test
    public void primitivesAreWrittenAsJavaLiterals() throws Exception {
        // Surrounding whitespace is trimmed before parsing, as " -42\n" shows.
        assertEquals("-42", literal("int", " -42\n"));
        // The L suffix lets a value beyond int range compile.
        assertEquals("5000000000L", literal("long", "5000000000"));
        assertEquals("1.5f", literal("float", "1.5"));
        assertEquals("Float.POSITIVE_INFINITY", literal("float", "INF"));
        assertEquals("Float.NEGATIVE_INFINITY", literal("float", "-INF"));
        assertEquals("Float.NaN", literal("float", "NaN"));
        assertEquals("2.5E10", literal("double", "2.5e10"));
        assertEquals("Double.NEGATIVE_INFINITY", literal("double", "-INF"));
        assertEquals("-8", literal("byte", "-8"));
        // The leading plus sign is dropped.
        assertEquals("300", literal("short", "+300"));
        // The schema boolean forms 1 and 0 map to true and false.
        assertEquals("true", literal("boolean", "1"));
        assertEquals("false", literal("boolean", " 0 "));
    }

    @Test
    public void objectsAreQuotedOrConstructed() throws Exception {
        assertEquals("\"a b\"", literal("java.lang.String", "a b"));
        // A null value gives the null literal, not a quoted string.
        assertEquals("null", literal("java.lang.String", null));
        BeanDescriptor qname = new BeanDescriptor(SchemaTypes.XSD_QNAME_ENAME, "javax.xml.namespace.QName");
        assertEquals("javax.xml.namespace.QName.valueOf(\"{urn:x}y\")",
                BeanImplGenerator.genLiteral(qname, "{urn:x}y"));
        assertEquals("new java.math.BigDecimal(\"1.25\")", literal("java.math.BigDecimal", "1.25"));
    }

    @Test
    public void unsupportedOrMalformedValuesAreRefused() {
        assertThrows(weblogic.utils.AssertionError.class, () -> literal("char", "c"));
        assertThrows(NumberFormatException.class, () -> literal("int", "12x"));
        // Only the schema spelling INF is accepted; Java's "Infinity" is refused.
        assertThrows(NumberFormatException.class, () -> literal("float", "Infinity"));
        assertThrows(IllegalArgumentException.class, () -> literal("boolean", "yes"));
    }
}
