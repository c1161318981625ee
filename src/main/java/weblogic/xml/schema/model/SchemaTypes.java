/*
 * Holds the qualified names of XML Schema built-in types as shared constants.
 */
package weblogic.xml.schema.model;

import javax.xml.namespace.QName;

public class SchemaTypes
{
    /** The XML name of the schema type xsd:QName. */
    public static final QName XSD_QNAME_ENAME = new QName("http://www.w3.org/2001/XMLSchema", "QName");
}
