/*
 * Holds a single mutable int, given at construction.
 */
package main;

public final class ValueHolder {
	int value = 0;

	public ValueHolder(Camera camera, int value) {
		this.value = value;
	}
}
