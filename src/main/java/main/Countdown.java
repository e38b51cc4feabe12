/*
 * Pairs a sprite index with a frame countdown for Camera markers.
 */
package main;

public final class Countdown {
    int index = 0;
    int countdown = 0;

    public Countdown(Camera owner, int index, int countdown) {
        this.index = index;
        this.countdown = countdown;
    }
}
