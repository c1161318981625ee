/*
 * Builds descriptors for three beans in the urn:acme namespace and runs the bean implementation
 * generator over each of them. The xsd:int and xsd:string types are described as simple types
 * whose Java names are int and java.lang.String, so properties of those types become primitive or
 * String members. Generated files are written below the directory given as the first argument, and
 * each returned file is printed.
 */
import javax.xml.namespace.QName;

import weblogic.utils.Getopt2;
import weblogic.xml.schema.binding.BindingConfiguration;
import weblogic.xml.schema.binding.internal.codegen.BeanDescriptor;
import weblogic.xml.schema.binding.internal.codegen.BeanImplGenerator;
import weblogic.xml.schema.binding.internal.codegen.BeanProperty;

/**
 * Generates a bean with a supertype, a default and an optional property, and a choice bean, into
 * the directory named on the command line, and prints the files written.
 */
public class GenerateBeans
{
    public static void main(String[] args) throws Exception {
        String xsd = "http://www.w3.org/2001/XMLSchema";
        // Simple types have no properties; isPrimitive is true for int, because getWrapperClass
        // knows the name, and false for java.lang.String.
        BeanDescriptor xsdInt = new BeanDescriptor(new QName(xsd, "int"), "int");
        BeanDescriptor xsdString = new BeanDescriptor(new QName(xsd, "string"), "java.lang.String");

        BeanDescriptor person = new BeanDescriptor(new QName("urn:acme", "Person"), "com.acme.Person");
        person.addProperty(new BeanProperty("name", xsdString));

        BeanDescriptor employee = new BeanDescriptor(new QName("urn:acme", "Employee"), "com.acme.Employee");
        // Because of the supertype, Employee's inherited property list is name, grade, email, in
        // that order.
        employee.setSuperType(person);
        BeanProperty grade = new BeanProperty("grade", xsdInt);
        // The default is kept as the schema's lexical text; the tests expect such text to become
        // the property's initial value.
        grade.setDefaultValue("3");
        employee.addProperty(grade);
        BeanProperty email = new BeanProperty("email", xsdString);
        // A minOccurs of 0 makes email optional, which the tests expect to give an isSetEmail
        // method.
        email.setMinOccurs(0);
        employee.addProperty(email);

        BeanDescriptor contact = new BeanDescriptor(new QName("urn:acme", "Contact"), "com.acme.Contact");
        // A choice bean holds one of its element properties at a time.
        contact.setChoice(true);
        contact.addProperty(new BeanProperty("phone", xsdString));
        contact.addProperty(new BeanProperty("extension", xsdInt));

        // A new BindingConfiguration has separate interfaces off, so each bean gets one class
        // named after it. The program needs args[0]; without it this line throws.
        BeanImplGenerator generator = new BeanImplGenerator(new Getopt2(new String[] {"-d", args[0]}),
                new BindingConfiguration());
        BeanDescriptor[] beans = {person, employee, contact};
        for (int i = 0; i < beans.length; i++) {
            // Only the first generate call reads the template; later calls reuse the cached rules.
            System.out.println(generator.generate(beans[i]));
        }
    }
}
