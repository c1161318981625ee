/*
 * Converts xsd:short text to a Java short; values outside -32768 to 32767 are refused.
 */
package weblogic.xml.schema.types;

public class XSDShort
{
    /**
     * Converts an XML Schema lexical value, surrounding white space ignored; anything else is
     * refused with a NumberFormatException.
     */
    public static short convertXml(String xml) {
        return Short.parseShort(xml.trim());
    }
}
