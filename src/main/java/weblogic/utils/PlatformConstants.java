/*
 * Shares constants; EOL is read once from the system property when the interface is first used.
 */
package weblogic.utils;

public interface PlatformConstants
{
    /** The line separator of the platform, which ends every generated line. */
    String EOL = System.getProperty("line.separator");
}
