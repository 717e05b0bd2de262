/* Stand-in for the host platform's iterable wrapper of a business object set. */
package com.ibm.tivoli.maximo.util.mbo;

import java.util.Iterator;
import java.util.NoSuchElementException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

/**
 * Walks the rows of a set by index with getMbo(i), each iterator with its own index, so nested walks over one
 * set do not disturb each other. Rows marked for deletion and rows just added are included. A row is read only
 * when the walk reaches it.
 */
public class IterableMboSet implements Iterable<MboRemote> {
	private final MboSetRemote set;

	public IterableMboSet(MboSetRemote set) {
		this.set = set;
	}

	public Iterator<MboRemote> iterator() {
		return new Iterator<MboRemote>() {
			private int index;
			private MboRemote next;

			public boolean hasNext() {
				if (next == null)
					next = fetch(index);
				return next != null;
			}

			public MboRemote next() {
				if (!hasNext())
					throw new NoSuchElementException();
				MboRemote current = next;
				next = null;
				index++;
				return current;
			}
		};
	}

	private MboRemote fetch(int index) {
		try {
			return set.getMbo(index);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
