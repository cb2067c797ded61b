/*
 * A fixed ring of five slots that keeps the most recently added objects, overwriting the oldest
 * once full. The write index wraps to zero, and the count stops at five.
 */
package app.reader2;

import java.util.Vector;

/**
	<p>Stack to keep Element objects cached for fast lookup, using
	add() method to add new objects, last() method to retrieve
	last added. Holds at most five objects, older ones are overwritten.</p>

	<p> <b>Operations</b>:<br/>
	add(Object o) - add new element<br/>
	last() - get last element <br/>
	toVector() - retrieve a vector of cached objects, newest first<br/>
	</p>
 **/
public final class ElementStack {
	private Object buffer[];
	private int head;
	private int capacity = 5;
	private int size;

	/**
	 * Starts with an empty buffer, so last() returns null until the first add().
	 */
	public ElementStack() {
		reset();
	}

	/**
	 * Writes at head, then moves head one slot forward. After five adds head is back at 0, and the
	 * sixth add replaces the first object.
	 */
	public final void add(Object o) {
		buffer[head] = o;
		head++;
		size++;
		if (size > capacity)
			size = capacity;
		if (head >= capacity)
			head = 0;
	}

	/**
	 * The newest object sits one slot behind head; when head is 0 that is slot 4.
	 */
	public final Object last() {
		int i = head;
		i--;
		if (i < 0)
			 i = capacity - 1;
		return buffer[i];
	}

	public final void reset() {
		head = 0;
		size = 0;
		buffer = new Object[capacity];
	}

	/**
	 * Walks backward from head, so index 0 is the newest object and the last index is the oldest.
	 * Empty slots are skipped.
	 */
	public final Vector toVector() {
		Vector res = new Vector(capacity);
		int i = head;
		for (int j = 0; j < capacity; j++) {
			i--;
			if (i < 0)
				i = capacity - 1;
			if (buffer[i] != null)
				res.addElement(buffer[i]);
		}
		return res;
	}
	
	public final boolean hasItems() {
		if (size > 0)
			return true;
		else 
			return false;		
	}
}
