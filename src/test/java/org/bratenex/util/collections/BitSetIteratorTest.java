/*
 * Checks that BitSetIterator yields the indexes of set bits as Integers in rising order and throws
 * once none are left.
 */
package org.bratenex.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.BitSet;
import java.util.NoSuchElementException;

import org.junit.Test;

public class BitSetIteratorTest {

	@Test
	public void setBitsComeInRisingOrder() {
		BitSet set = new BitSet();
		// Bits are set out of order, and 64 lies past the first 64-bit word, yet they come back as
		// 0, 5, 64.
		set.set(64);
		set.set(0);
		set.set(5);
		BitSetIterator iterator = new BitSetIterator(set);
		assertEquals(Integer.valueOf(0), iterator.next());
		assertEquals(Integer.valueOf(5), iterator.next());
		assertEquals(Integer.valueOf(64), iterator.next());
		assertFalse(iterator.hasNext());
		assertFalse(new BitSetIterator(new BitSet()).hasNext());
	}

	@Test(expected = NoSuchElementException.class)
	public void nextPastTheLastBitThrows() {
		new BitSetIterator(new BitSet()).next();
	}
}
