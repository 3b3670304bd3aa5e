package org.bratenex.util.regex;

/**
 * Used to iterate over a list of characters. This allows the succinct
 * specification of regular expressions over objects other than strings, e.g.,
 * classes or methods annotated as <it>Deprecated</it>.
 */
public interface CharacterIterator {

    /**
     * Retrieves the substring starting at a specified location up to a
     * specified index.
     * 
     * @param beginIndex -
     *            Index at which the substring should start.
     * @param endIndex -
     *            Index up to which the substring should span.
     * 
     */
    public String substring(int beginIndex, int endIndex);

    /**
     * Retrieves the substring starting at a specified location up to the
     * end of this character iterator.
     * @param start Index at which the string should start.
     */
    String substring(int start);

    /**
     * Retrieves the character at a specified location.
     * 
     * @param pos -
     *            Index of the character to return.
     */
    public char charAt(int pos);

    /**
     * Checks whether the given position is behind the last character in this
     * iterator.
     * 
     * @param pos -
     *            the given position.
     */
    public boolean isEnd(int pos);

}
