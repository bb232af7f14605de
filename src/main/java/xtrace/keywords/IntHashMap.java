/*
 * Maps int keys to objects using a fixed number of buckets, each chained through next, plus one
 * doubly linked list through before and after that orders all entries newest first. put rejects an
 * existing key and links the new entry at the head of its bucket and of the list. remove unlinks
 * the entry from both and keeps up to 1000 removed entries for later puts to reuse. forEachValue
 * walks that list starting at tail, which holds the newest entry.
 */
package xtrace.keywords;

public final class IntHashMap {
	public int count = 0;

	private final IntHashEntry[] pool = new IntHashEntry[1000];

	private int poolSize = 0;

	private final int capacity;

	public final IntHashEntry[] buckets;

	private IntHashEntry tail = null;

	public IntHashMap(int capacity) {
		this.capacity = capacity;
		buckets = new IntHashEntry[capacity];
	}

	private int hashIndex(int key) {
		// Negative remainders are negated so each index lies in 0..capacity-1: with capacity 10,
		// key -23 gives -3 and then 3. Capacity must be positive.
		if (key >= 0)
			return key % capacity;
		else
			return -(key % capacity);
	}

	public final Object get(int key) {
		int i = hashIndex(key);
		IntHashEntry ptr;
		for (ptr = buckets[i]; ptr != null; ptr = ptr.next) {
			if (ptr.key == key) {
				return ptr.value;
			}
		}
		return null;
	}

	public final boolean containsKey(int key) {
		int i = hashIndex(key);
		IntHashEntry ptr;
		for (ptr = buckets[i]; ptr != null; ptr = ptr.next) {
			if (ptr.key == key) // found it
				return true;
		}
		return false;
	}

	public final Object put(int key, Object value) {
		int i = hashIndex(key);
		{ // check for duplicates
			IntHashEntry hashPtr;
			for (hashPtr = buckets[i]; hashPtr != null; hashPtr = hashPtr.next) {
				if (hashPtr.key == key) {
					throw new RuntimeException("entry with key '" + key
							+ "' already exists in HashInt.");
				}
			}
		}
		IntHashEntry entry;
		if (poolSize > 0) {
			entry = pool[--poolSize];
		} else {
			entry = new IntHashEntry();
		}
		entry.key = key;
		entry.value = value;
		// The entry goes first in its bucket and becomes the new newest entry, with the previous
		// newest after it.
		entry.next = buckets[i];
		entry.before = null;
		entry.after = tail;
		buckets[i] = entry;
		if (tail != null) {
			tail.before = entry;
		}
		tail = entry;
		++count;
		return entry.value;
	}

	public final void remove(int key) {
		int i = hashIndex(key);
		IntHashEntry ptrPrev = null;
		IntHashEntry ptr = null;
		for (ptr = buckets[i]; ptr != null; ptr = ptr.next) {
			if (ptr.key == key) { // found it
				if (ptrPrev == null)
					buckets[i] = ptr.next;
				else
					ptrPrev.next = ptr.next;
				ptr.next = null;
				ptr.value = null; // avoid memory leaks
				if (ptr.before != null) {
					ptr.before.after = ptr.after;
				} else {
					// An entry with nothing before it was the newest, so the next older one
					// becomes tail.
					tail = ptr.after;
				}
				if (ptr.after != null) {
					ptr.after.before = ptr.before;
				}
				ptr.before = null;
				ptr.after = null;
				if (poolSize < pool.length)
					pool[poolSize++] = ptr;
				--count;
				return;
			}
			ptrPrev = ptr;
		}
	}

	public final void forEachValue(Sink sink) {
		IntHashEntry ptr = tail;
		while (ptr != null) {
			sink.accept(ptr.value);
			ptr = ptr.after;
		}
	}
}
