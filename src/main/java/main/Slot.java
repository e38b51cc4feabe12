/*
 * Holds only the slot index passed to its constructor.
 */
package main;

public final class Slot {
	public Slot(GameScreen master, int index)
	{
		int i = index;
		this.index = i;
	}

	int index = 0;
}
