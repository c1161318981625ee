/*
 * Parses arguments that start with a dash, each followed by one value, into a map that generators
 * query by the name without its dash.
 */
package weblogic.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the command-line options of a generator run, given as pairs such as "-d outdir".
 */
public class Getopt2
{
    private final Map options = new HashMap();

    public Getopt2(String[] args) {
        // A final dash argument with nothing after it is dropped, as are words with no dash before
        // them. An option given twice keeps its last value.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].startsWith("-")) {
                options.put(args[i].substring(1), args[++i]);
            }
        }
    }

    public String getOption(String name, String defaultValue) {
        String value = (String)options.get(name);
        return (value == null) ? defaultValue : value;
    }
}
