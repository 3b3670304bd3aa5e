package org.bratenex.util.collections;

import java.util.BitSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator to traverse all set bits in a BitSet.
 * 
 */
public class BitSetIterator implements Iterator<Integer> {

	private BitSet set;

	private int currentIndex = -1;

	/**
	 * @param set
	 *            The BitSet to traverse.
	 */
	public BitSetIterator(final BitSet set) {
		this.set = set;
		// Holds the index to return next, or -1 once exhausted, which is what nextSetBit returns
		// when no set bit remains; hasNext depends on that.
		this.currentIndex = getNextIndex();
	}

	private int getNextIndex() {
		// Starts one past the current index so each set bit is returned once. A new iterator
		// starts at bit 0.
		return set.nextSetBit(currentIndex + 1);
	}

	public boolean hasNext() {
		if (currentIndex != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return The next element of the BitSet.
	 */
	public Integer next() {
		if (hasNext()) {
			int result = currentIndex;
			currentIndex = getNextIndex();
			return result;
		} else {
			throw new NoSuchElementException();
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
