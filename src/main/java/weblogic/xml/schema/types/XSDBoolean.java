/*
 * Converts xsd:boolean lexical text to a Java boolean.
 */
package weblogic.xml.schema.types;

public class XSDBoolean
{
    /**
     * Converts an XML Schema lexical value: true, false, 1 or 0, surrounding white space ignored;
     * anything else is refused with an IllegalArgumentException.
     */
    public static boolean convertXml(String xml) {
        String value = xml.trim();
        // Matching is case-sensitive after trimming, so " 1 " gives true while TRUE is refused.
        if (value.equals("true") || value.equals("1")) {
            return true;
        } else if (value.equals("false") || value.equals("0")) {
            return false;
        }
        throw new IllegalArgumentException("not an XML Schema boolean: " + xml);
    }
}
