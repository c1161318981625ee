/*
 * Turns a BeanDescriptor into a Java source file by expanding a template resource. The template is
 * read once per generator and split at lines that begin with #rule into a main body and named
 * rules. generate sets current to a new GeneratorState and expands the main body, where each tag
 * calls a public no-argument String method of the concrete generator by reflection. Tag methods
 * read current and may expand rules through parse again, so loops such as member_parts move the
 * current property before each expansion. Subclasses supply the template resource name and the
 * output file name.
 */
package weblogic.xml.schema.binding.internal.codegen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import weblogic.utils.Getopt2;
import weblogic.utils.compiler.CodeGenerationException;
import weblogic.xml.schema.binding.BindingConfiguration;

/**
 * Generates a Java source file for a bean from a template read from the class path beside the
 * generator's class. The template is a main body followed by production rules, each starting at a
 * line "#rule name". A tag such as <%prop_name%> in the text is replaced by what the generator's
 * public no-arg method of that name returns.
 */
public abstract class BeanGeneratorBase
{
    private static final String RULE_START = "#rule";
    private static final String TAG_START = "<%";
    private static final String TAG_END = "%>";

    /**
     * Subclasses and tag methods read this to choose what to generate.
     */
    protected BindingConfiguration bindingConfig;
    /**
     * Replaced on every generate call. Tag methods read it, so it must be set before parse runs a
     * tag that needs it.
     */
    protected GeneratorState current;
    private final Getopt2 opts;
    /**
     * mainBody and rules stay null until loadTemplate succeeds; a non-null rules marks the
     * template as loaded.
     */
    private String mainBody;
    private Map rules;

    public BeanGeneratorBase(Getopt2 opts, BindingConfiguration config) {
        this.opts = opts;
        this.bindingConfig = config;
    }

    /**
     * Class.getResourceAsStream resolves this name relative to the package of the concrete class.
     */
    protected abstract String getTemplateFileName();

    /**
     * The simple file name; generate places the file in the bean's package directory.
     */
    protected abstract String getOutputFileName(BeanDescriptor desc);

    /**
     * Generates the bean's source file into the package path below the "-d" directory (the current
     * directory when the option is not given), and returns the file.
     */
    public File generate(BeanDescriptor desc) throws CodeGenerationException {
        // The template is loaded before current is replaced, so a template error leaves the
        // previous state untouched.
        loadTemplate();
        current = new GeneratorState(desc);
        String text = parse(mainBody);
        // Example: for com.acme.Person with -d out, dir is out/com/acme, the parent of
        // out/com/acme/Person. A bean with no package lands directly in the root.
        File root = new File(opts.getOption("d", "."));
        File dir = new File(root, Utils.getGendFileNameBase(desc)).getParentFile();
        File file = new File(dir, getOutputFileName(desc));
        try {
            // Creates any missing package directories. If they cannot be made, the write fails
            // with an IOException, which becomes a CodeGenerationException. An existing file is
            // overwritten.
            dir.mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new CodeGenerationException("cannot write " + file + ": " + e);
        }
        return file;
    }

    /**
     * Loads the template itself, so it works before any generate call. The rule comes back raw,
     * with its tags not yet expanded.
     */
    protected String getProductionRule(String name) throws CodeGenerationException {
        loadTemplate();
        String rule = (String)rules.get(name);
        if (rule == null) {
            throw new CodeGenerationException("no production rule " + name + " in "
                    + getTemplateFileName());
        }
        return rule;
    }

    private void loadTemplate() throws CodeGenerationException {
        // The template is cached per generator instance and read again only if an earlier read
        // failed.
        if (rules != null) {
            return;
        }
        String text;
        // A missing resource gives null rather than an exception, so it is checked by hand.
        // try-with-resources closes the stream.
        try (InputStream in = getClass().getResourceAsStream(getTemplateFileName())) {
            if (in == null) {
                throw new CodeGenerationException("template not found: " + getTemplateFileName());
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new CodeGenerationException("cannot read " + getTemplateFileName() + ": " + e);
        }
        // Splits before every line that starts with #rule and white space, dropping both, so each
        // part after the first begins with its rule name. Text before the first marker, possibly
        // empty, is the main body.
        String[] parts = text.split("(?m)^" + RULE_START + "\\s+");
        Map parsed = new HashMap();
        for (int i = 1; i < parts.length; i++) {
            // The rule name is the rest of the first line, trimmed, so a trailing \r goes too. The
            // rule text runs from after that newline up to the next marker, and a repeated name
            // keeps the later rule.
            int eol = parts[i].indexOf('\n');
            parsed.put(parts[i].substring(0, eol).trim(), parts[i].substring(eol + 1));
        }
        // Assigned only after every rule is parsed, so a failure above leaves the template
        // unloaded.
        mainBody = parts[0];
        rules = parsed;
    }

    /**
     * Replaces each tag in the text with the result of the tag method of that name.
     */
    protected String parse(String text) throws CodeGenerationException {
        // Tags do not nest: everything up to the first %> is the tag name, and a tag's output is
        // inserted without being parsed again here.
        StringBuffer result = new StringBuffer(text.length());
        int pos = 0;
        int start;
        // Example: for a<%prop_name%>b with property grade, start is 1 and end is 12. The name is
        // prop_name, pos moves to 14 and the result is agradeb.
        while ((start = text.indexOf(TAG_START, pos)) >= 0) {
            int end = text.indexOf(TAG_END, start);
            if (end < 0) {
                throw new CodeGenerationException("unterminated tag: " + text.substring(start));
            }
            result.append(text, pos, start);
            result.append(callTag(text.substring(start + TAG_START.length(), end).trim()));
            pos = end + TAG_END.length();
        }
        // Appends the text after the last tag, or the whole text when it has no tag.
        result.append(text.substring(pos));
        return result.toString();
    }

    private String callTag(String name) throws CodeGenerationException {
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, that take no
            // parameters, so tags cannot take arguments.
            method = getClass().getMethod(name, new Class[0]);
        } catch (NoSuchMethodException e) {
            method = null;
        }
        // A tag method must return exactly String; a method returning void or any other type is
        // reported as an unknown tag.
        if (method == null || method.getReturnType() != String.class) {
            throw new CodeGenerationException("unknown tag: " + name);
        }
        try {
            return (String)method.invoke(this, new Object[0]);
        } catch (IllegalAccessException e) {
            throw new CodeGenerationException("cannot call tag " + name + ": " + e);
        } catch (InvocationTargetException e) {
            // Failures inside a tag are unwrapped. A CodeGenerationException, RuntimeException or
            // Error reaches the caller as itself, so errors from a nested parse keep their
            // messages; only other checked exceptions are wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof CodeGenerationException) {
                throw (CodeGenerationException)cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            } else if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw new CodeGenerationException("tag " + name + " failed: " + cause);
        }
    }

    // ----------------------------------------------------------------------------
    // tag generator methods

    public String package_name() {
        // Empty for a bean whose Java name has no dot.
        return current.getBeanDescriptor().getPackageName();
    }

    /** The bean's interface, which the implementation class implements. */
    public String generator_interface() {
        return current.getBeanDescriptor().getFullClassName();
    }

    /** Parses the rule "member_part", the field and accessors, once for each own property. */
    public String member_parts() throws CodeGenerationException {
        // Expands only the bean's own properties, in the order added, and an empty bean gives an
        // empty string. Afterwards the current property is left at the last one.
        StringBuffer result = new StringBuffer(512);
        Iterator i = current.getBeanDescriptor().getProperties();
        while (i.hasNext()) {
            current.setCurrProp((BeanProperty)i.next());
            result.append(parse(getProductionRule("member_part")));
        }
        return result.toString();
    }

    public String prop_name() {
        return current.getCurrProp().getName();
    }

    /** The property name with its first letter in upper case, for setter and isSet names. */
    public String prop_name_cap() {
        // The name must not be empty. Example: grade gives Grade.
        String name = prop_name();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public String prop_type() {
        BeanProperty prop = current.getCurrProp();
        // Example: an array property of java.lang.String gives java.lang.String[].
        return prop.isArray() ? prop.getClassName() + "[]" : prop.getClassName();
    }

    /** The getter's name, or the bare property name for a field-style property. */
    public String prop_getter() {
        BeanProperty prop = current.getCurrProp();
        // Example: grade gives getGrade, or grade alone when the property is field-style.
        return prop.isField() ? prop_name() : "get" + prop_name_cap();
    }
}
