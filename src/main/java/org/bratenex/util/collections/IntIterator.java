package org.bratenex.util.collections;

import java.util.Iterator;

/**
 * An iterator of int values.
 *
 */
public interface IntIterator extends Iterator {

	/**
	 * Returns the next int value.
	 */
	int nextInt();
}
