/*
 * Converts xsd:double text to a Java double after rewriting it into a form that Java's parser
 * accepts. XSDFloat shares the same rewriting.
 */
package weblogic.xml.schema.types;

public class XSDDouble
{
    /**
     * Converts an XML Schema lexical value, surrounding white space ignored and INF, -INF and NaN
     * taken; anything else is refused with a NumberFormatException.
     */
    public static double convertXml(String xml) {
        return Double.parseDouble(toJavaLexical(xml));
    }

    /**
     * The Java form of an xsd:double or xsd:float lexical value, which Java's parsers take.
     */
    static String toJavaLexical(String xml) {
        String value = xml.trim();
        if (value.equals("INF")) {
            return "Infinity";
        } else if (value.equals("-INF")) {
            return "-Infinity";
        } else if (value.equals("NaN")
                || value.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")) {
            return value;
        }
        throw new NumberFormatException("not an XML Schema floating point value: " + xml);
    }
}
