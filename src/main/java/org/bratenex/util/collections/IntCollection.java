package org.bratenex.util.collections;

import java.util.Collection;

/**
 * Interface for a collection of int values. No wrapped elements are created for
 * this collection.
 * 
 */
public interface IntCollection extends Collection {

	/**
	 * Returns true if the given int value is present in this collection.
	 * 
	 * @param value
	 *            The value to be searched for.
	 * @return True if the value can be found.
	 */
	boolean contains(int value);

	/**
	 * 
	 * @return The content of this collection as an int array.
	 */
	int[] toIntArray();

	/**
	 * Copies the elements of this collection into the given int array.
	 * 
	 * @param array
	 *            The array where the values can be stored.
	 * @return The given int array where the content from the collection was
	 *         filled in.
	 */
	int[] toIntArray(int[] array);

	/**
	 * This method converts the data in the collection in an int array in an
	 * efficient way. If You already have an int array than you can use
	 * this method instead of {@link #toIntArray(int[])} to reuse the array you
	 * already have and thus prevent redundant memory allocation.
	 * 
	 * @param array
	 *            The array where the data should be copied into. Only if the
	 *            capacity of the array is less than the number of elements in the
	 *            set will a new array be allocated to return the result.
	 * @return The array containing the data of this collection. This may be the
	 *         given array or a new allocated array depending on the capacity of
	 *         the given array.
	 */
	int[] toArray(int[] array);

	/**
	 * Add a new value to the collection.
	 * 
	 * @param value
	 *            The new value.
	 * @return True if the value was added.
	 */
	boolean add(int value);

	/**
	 * Remove the given value from the collection.
	 * 
	 * @param value
	 *            The value to remove.
	 * @return True if the value was present in the collection.
	 */
	boolean remove(int value);
}
