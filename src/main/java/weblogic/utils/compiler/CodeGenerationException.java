/*
 * A checked exception, so every generator entry point declares it. Its message names what failed.
 */
package weblogic.utils.compiler;

/**
 * Thrown when code generation cannot go on: a missing production rule or template, an unknown
 * tag, or output that cannot be written.
 */
public class CodeGenerationException extends Exception
{
    public CodeGenerationException(String message) {
        super(message);
    }
}
