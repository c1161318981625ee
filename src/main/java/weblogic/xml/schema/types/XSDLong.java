/*
 * Converts xsd:long text to a Java long, so a value such as 5000000000 fits.
 */
package weblogic.xml.schema.types;

public class XSDLong
{
    /**
     * Converts an XML Schema lexical value, surrounding white space ignored; anything else is
     * refused with a NumberFormatException.
     */
    public static long convertXml(String xml) {
        return Long.parseLong(xml.trim());
    }
}
