package org.bratenex.util.regex;

/**
 * An exception that is thrown during parsing of the regular expression.
 */
public class RESyntaxException extends RuntimeException {
    /**
     * Every message is prefixed, so callers pass only the detail.
     */
    public RESyntaxException(final String message) {
        super("Syntax error: " + message);
    }
}
