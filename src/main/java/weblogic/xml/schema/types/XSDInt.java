/*
 * Converts xsd:int text to a Java int; 2147483648, one past the maximum, is refused.
 */
package weblogic.xml.schema.types;

public class XSDInt
{
    /**
     * Converts an XML Schema lexical value, surrounding white space ignored; anything else is
     * refused with a NumberFormatException.
     */
    public static int convertXml(String xml) {
        return Integer.parseInt(xml.trim());
    }
}
