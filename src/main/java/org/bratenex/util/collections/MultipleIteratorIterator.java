package org.bratenex.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Iterator that runs through several iterators, one after the other.
 * 
 */
public class MultipleIteratorIterator<T> implements Iterator<T> {

	private Vector<Iterator<T>> iterators;

	/**
	 * Index of the iterator that the next element comes from.
	 */
	private int currentIndex = 0;

	/**
	 * @param iterators
	 *            The iterators to run through, in this order.
	 */
	public MultipleIteratorIterator(final Vector<Iterator<T>> iterators) {
		this.iterators = iterators;
	}

	public boolean hasNext() {
		// Skips exhausted and empty iterators.
		while (currentIndex < iterators.size()) {
			if (iterators.get(currentIndex).hasNext()) {
				return true;
			}
			currentIndex++;
		}
		return false;
	}

	/**
	 * @return The next element of the current iterator.
	 */
	public T next() {
		if (hasNext()) {
			return iterators.get(currentIndex).next();
		} else {
			throw new NoSuchElementException();
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
