/*
 * Converts xsd:float text to a Java float through the shared rewriting; values beyond float range
 * become infinity.
 */
package weblogic.xml.schema.types;

public class XSDFloat
{
    /**
     * Converts an XML Schema lexical value, surrounding white space ignored and INF, -INF and NaN
     * taken; anything else is refused with a NumberFormatException.
     */
    public static float convertXml(String xml) {
        return Float.parseFloat(XSDDouble.toJavaLexical(xml));
    }
}
