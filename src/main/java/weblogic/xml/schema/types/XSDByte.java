/*
 * Converts xsd:byte text to a Java byte; values outside -128 to 127 are refused.
 */
package weblogic.xml.schema.types;

public class XSDByte
{
    /**
     * Converts an XML Schema lexical value, surrounding white space ignored; anything else is
     * refused with a NumberFormatException.
     */
    public static byte convertXml(String xml) {
        return Byte.parseByte(xml.trim());
    }
}
