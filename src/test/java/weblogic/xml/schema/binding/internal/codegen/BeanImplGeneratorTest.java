/*
 * Tests the bean implementation generator end to end. Each test describes beans, generates their
 * sources into a temporary -d folder and compiles them with the system Java compiler against the
 * class path entry the generator came from. It then loads the classes through a URLClassLoader
 * over that folder and drives them by reflection. The checks cover constructors, accessors,
 * equals, hashCode, toString, inheritance, separate interfaces, initial values, isSet methods,
 * choice beans and template errors.
 */
package weblogic.xml.schema.binding.internal.codegen;

import static org.junit.Assert.*;
import static weblogic.xml.schema.binding.internal.codegen.GenLiteralTest.type;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;
import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weblogic.utils.Getopt2;
import weblogic.utils.compiler.CodeGenerationException;
import weblogic.xml.schema.binding.BindingConfiguration;

public class BeanImplGeneratorTest
{
    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The -d folder shared by the build calls of one test. A test may set it first and place
     * hand-written sources there, which build then compiles along with the generated ones.
     */
    private File out;
    /**
     * Each test gets its own configuration, because JUnit makes a new instance of the class for
     * each test method.
     */
    private BindingConfiguration config = new BindingConfiguration();

    /**
     * Every test bean lives in package com.acme, so Person is generated as com/acme/Person.java.
     */
    static BeanDescriptor bean(String name) {
        return new BeanDescriptor(new QName("urn:acme", name), "com.acme." + name);
    }

    /**
     * Returns the property so the caller can go on to set its array, attribute, occurrence or
     * value options.
     */
    static BeanProperty prop(BeanDescriptor bean, String name, String javaName) {
        BeanProperty prop = new BeanProperty(name, type(javaName));
        bean.addProperty(prop);
        return prop;
    }

    /** Generates the beans into a new -d directory, compiles them and loads them. */
    private ClassLoader build(BeanDescriptor... beans) throws Exception {
        // Creates the folder lazily, so a folder a test has already prepared is kept.
        if (out == null) {
            out = tmp.newFolder();
        }
        // The generator takes the current config, so a test must change the config before it calls
        // build.
        BeanImplGenerator gen = new BeanImplGenerator(new Getopt2(new String[] {"-d", out.getPath()}), config);
        for (BeanDescriptor bean : beans) {
            gen.generate(bean);
        }
        // The class path is the location the generator's class was loaded from, so generated code
        // can refer to classes found there.
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", out.getPath(), "-cp",
                BeanImplGenerator.class.getProtectionDomain().getCodeSource().getLocation().getPath()));
        // Every .java file under the folder is compiled, hand-written ones included. The try
        // closes the stream that Files.walk opened.
        try (Stream<Path> files = Files.walk(out.toPath())) {
            args.addAll(files.map(Path::toString).filter(f -> f.endsWith(".java")).collect(Collectors.toList()));
        }
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // The compiler returns 0 on success; on failure the captured diagnostics become the
        // assertion message.
        assertEquals(errors.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, null, errors, args.toArray(new String[0])));
        // The test's own class loader is the parent, so generated classes resolve the generator's
        // classes through it.
        return new URLClassLoader(new URL[] {out.toURI().toURL()}, getClass().getClassLoader());
    }

    /**
     * Takes the first public constructor with a matching argument count, so constructors that
     * differ only in parameter types cannot be told apart. Primitive arguments arrive boxed, and
     * reflection unboxes them.
     */
    static Object create(Class<?> c, Object... args) throws Exception {
        for (Constructor<?> ctor : c.getConstructors()) {
            if (ctor.getParameterCount() == args.length) {
                return ctor.newInstance(args);
            }
        }
        throw new NoSuchMethodException(c + " with " + args.length + " arguments");
    }

    /**
     * Uses the same rule for public methods, inherited ones included. An exception thrown by the
     * method arrives wrapped in InvocationTargetException.
     */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void plainBeanHasConstructorsAccessorsEqualsHashCodeAndToString() throws Exception {
        BeanDescriptor person = bean("Person");
        // Constructor arguments follow the order of the properties: age, name, nick, then the
        // attribute id.
        prop(person, "age", "int");
        prop(person, "name", "java.lang.String");
        prop(person, "nick", "java.lang.String").setArray(true);
        prop(person, "id", "java.lang.String").setXmlAttribute(true);
        Class<?> c = build(person).loadClass("com.acme.Person");
        // With separate interfaces off, both the file and the class carry the bean's own name.
        assertTrue(new File(out, "com/acme/Person.java").isFile());

        // a and b get distinct but equal nick arrays, so equals and hashCode must compare array
        // contents.
        Object a = create(c, 30, "Ann", new String[] {"A", "Annie"}, "p1");
        Object b = create(c, 30, "Ann", new String[] {"A", "Annie"}, "p1");
        assertEquals(30, call(a, "getAge"));
        assertArrayEquals(new String[] {"A", "Annie"}, (String[])call(a, "getNick"));
        assertEquals("p1", call(a, "getId"));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Expects each property as name=value in declaration order, with arrays in the form
        // Arrays.toString gives.
        assertEquals("Person[ age=30 name=Ann nick=[A, Annie] id=p1 ]", a.toString());

        // The cast passes the array as a single argument instead of as the varargs array itself.
        call(b, "setNick", (Object)new String[] {"A"});
        assertNotEquals(a, b);
        call(b, "setNick", (Object)new String[] {"A", "Annie"});
        // With nick restored, only age differs, which shows that primitive fields take part in
        // equals.
        call(b, "setAge", 31);
        assertEquals(31, call(b, "getAge"));
        assertNotEquals(a, b);
    }

    @Test
    public void subtypeExtendsSupertypeAndPassesInheritedValuesToIt() throws Exception {
        BeanDescriptor shape = bean("Shape");
        // Shape is abstract and Fault is an exception type; all three beans are compiled together
        // because Square extends Shape.
        shape.setAbstract(true);
        prop(shape, "name", "java.lang.String");
        prop(shape, "sides", "int");
        BeanDescriptor square = bean("Square");
        square.setSuperType(shape);
        prop(square, "edge", "double");
        BeanDescriptor fault = bean("Fault");
        fault.setException(true);
        ClassLoader loader = build(shape, square, fault);

        Class<?> c = loader.loadClass("com.acme.Square");
        assertTrue(Modifier.isAbstract(c.getSuperclass().getModifiers()));
        assertEquals(Exception.class, loader.loadClass("com.acme.Fault").getSuperclass());
        // The constructor takes the inherited values first, in supertype order (name, sides), then
        // the bean's own edge.
        Object a = create(c, "sq", 4, 2.5);
        assertEquals("sq", call(a, "getName"));
        assertEquals(4, call(a, "getSides"));
        assertEquals(2.5, call(a, "getEdge"));
        Object b = create(c, "sq", 4, 2.5);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Changing an inherited field alone must break equality.
        call(b, "setSides", 5);
        assertNotEquals(a, b);
    }

    @Test
    public void separateInterfacesGiveImplClassesThatImplementThem() throws Exception {
        // Set before build, because build hands the config to the generator.
        config.setSeparateBeanInterfaces(true);
        out = tmp.newFolder();
        // The interfaces are written by hand for the generated Impl classes to implement; Dog
        // extends Animal, just as the descriptors do.
        new File(out, "com/acme").mkdirs();
        Files.writeString(new File(out, "com/acme/Animal.java").toPath(), "package com.acme; public interface Animal {}");
        Files.writeString(new File(out, "com/acme/Dog.java").toPath(), "package com.acme; public interface Dog extends Animal {}");
        BeanDescriptor animal = bean("Animal");
        prop(animal, "legs", "int");
        BeanDescriptor dog = bean("Dog");
        dog.setSuperType(animal);
        ClassLoader loader = build(animal, dog);

        // With separate interfaces on, generated files and classes get Impl appended to the bean's
        // simple name.
        assertTrue(new File(out, "com/acme/DogImpl.java").isFile());
        Class<?> c = loader.loadClass("com.acme.DogImpl");
        assertEquals(loader.loadClass("com.acme.AnimalImpl"), c.getSuperclass());
        assertTrue(loader.loadClass("com.acme.Dog").isAssignableFrom(c));
        assertTrue(java.io.Serializable.class.isAssignableFrom(c));
    }

    @Test
    public void fixedAndDefaultValuesAreInitialValues() throws Exception {
        BeanDescriptor limits = bean("Limits");
        // 5000000000 is beyond int range, so the long must keep all of it. INF and 1 are the XML
        // Schema lexical forms for infinity and true.
        prop(limits, "max", "long").setFixedValue("5000000000");
        prop(limits, "ceiling", "float").setDefaultValue("INF");
        prop(limits, "strict", "boolean").setDefaultValue("1");
        prop(limits, "unit", "java.lang.String").setDefaultValue("kg");
        // Uses the no-argument constructor, so the values must come from initializers.
        Object l = create(build(limits).loadClass("com.acme.Limits"));
        assertEquals(5000000000L, call(l, "getMax"));
        assertEquals(Float.POSITIVE_INFINITY, call(l, "getCeiling"));
        assertEquals(true, call(l, "getStrict"));
        assertEquals("kg", call(l, "getUnit"));

        BeanDescriptor letter = bean("Letter");
        prop(letter, "initial", "char").setDefaultValue("a");
        // callTag rethrows an Error from a tag unchanged, so a char default is expected to surface
        // as weblogic.utils.AssertionError itself rather than as a CodeGenerationException.
        assertThrows(weblogic.utils.AssertionError.class, () -> build(letter));
    }

    @Test
    public void optionalPropertiesTellWhetherTheyAreSet() throws Exception {
        BeanDescriptor order = bean("Order");
        prop(order, "qty", "int");
        // Only the optional note gets isSetNote; qty keeps the default minOccurs of 1 and gets no
        // such method.
        prop(order, "note", "java.lang.String").setMinOccurs(0);
        Class<?> c = build(order).loadClass("com.acme.Order");
        Object o = create(c);
        assertEquals(false, call(o, "isSetNote"));
        // Setting null still counts as set, so isSet records that the setter was called, not what
        // value it got.
        call(o, "setNote", (Object)null);
        assertEquals(true, call(o, "isSetNote"));
        // The full constructor marks the optional property as set.
        assertEquals(true, call(create(c, 1, "n"), "isSetNote"));
        assertThrows(NoSuchMethodException.class, () -> c.getMethod("isSetQty"));
    }

    @Test
    public void choiceBeanHoldsOneSelectedElement() throws Exception {
        BeanDescriptor pick = bean("Pick");
        // Setting one element property of a choice bean clears the others; the attribute lang
        // stays outside the choice.
        pick.setChoice(true);
        prop(pick, "num", "int");
        prop(pick, "text", "java.lang.String");
        BeanProperty lang = prop(pick, "lang", "java.lang.String");
        lang.setXmlAttribute(true);
        lang.setMinOccurs(0);
        BeanDescriptor wide = bean("Wide");
        // A constructor taking 255 ints would need 256 parameter slots counting this, over the
        // JVM's limit of 255, so Wide is expected to have only one constructor.
        for (int i = 0; i < 255; i++) {
            prop(wide, "p" + i, "int");
        }
        ClassLoader loader = build(pick, wide);
        Class<?> c = loader.loadClass("com.acme.Pick");
        assertEquals(1, c.getConstructors().length);
        assertEquals(1, loader.loadClass("com.acme.Wide").getConstructors().length);

        Object p = create(c);
        // Reading the content before any element is selected throws IllegalStateException, which
        // reaches the test wrapped by reflection.
        InvocationTargetException none = assertThrows(InvocationTargetException.class, () -> call(p, "getChoiceContent"));
        assertTrue(none.getCause() instanceof IllegalStateException);
        call(p, "setText", "hi");
        // setNum replaces the earlier text selection, so text reads null and is no longer set.
        call(p, "setNum", 7);
        assertEquals(7, call(p, "getChoiceContent"));
        assertNull(call(p, "getText"));
        assertEquals(false, call(p, "isSetText"));
        call(p, "setLang", "en");
        assertEquals(true, call(p, "isSetLang"));
        assertEquals(true, call(p, "isSetNum"));
        // toString shows only the selected element and the attribute.
        assertEquals("Pick[ num=7 lang=en ]", p.toString());

        Object q = create(c);
        call(q, "setLang", "en");
        call(q, "setNum", 7);
        // q reaches the same selection by a different sequence of calls, so the replaced selection
        // leaves no trace in equals or hashCode.
        assertEquals(p, q);
        assertEquals(p.hashCode(), q.hashCode());
        // Selecting text 7 differs from selecting num 7, even though the printed values look
        // alike.
        call(q, "setText", "7");
        assertNotEquals(p, q);
        call(p, "unsetChoiceContent");
        assertEquals(false, call(p, "isSetChoiceContent"));
    }

    @Test
    public void templateErrorsNameWhatIsMissing() throws Exception {
        // No -d option is needed because nothing is written.
        BeanImplGenerator gen = new BeanImplGenerator(new Getopt2(new String[0]), config);
        // An unknown tag is reported by callTag before any template is read.
        assertTrue(assertThrows(CodeGenerationException.class, () -> gen.parse("x <%no_such_tag%>"))
                .getMessage().contains("no_such_tag"));
        // getProductionRule loads the real template first, then reports the missing rule by name.
        assertTrue(assertThrows(CodeGenerationException.class, () -> gen.getProductionRule("no_such_rule"))
                .getMessage().contains("no_such_rule"));

        // Points to a resource that does not exist, so loadTemplate fails the first time it is
        // used.
        BeanImplGenerator noTemplate = new BeanImplGenerator(new Getopt2(new String[0]), config) {
            protected String getTemplateFileName() {
                return "missing.j";
            }
        };
        BeanDescriptor choice = bean("Choice");
        choice.setChoice(true);
        // current is set by hand because generate is never called; the field is protected and the
        // test shares its package.
        noTemplate.current = new GeneratorState(choice);
        // Expects the message to name the template that could not be found; callTag passes a tag's
        // CodeGenerationException through unchanged.
        assertTrue(assertThrows(CodeGenerationException.class, () -> noTemplate.parse("<%do_choice_block%>"))
                .getMessage().contains("missing.j"));
    }
}
