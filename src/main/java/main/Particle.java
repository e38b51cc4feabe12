/*
 * An item picked up, shown as its name flying to the bag (GameScreen.drawParticles). It first
 * rises to timer (20 px above where it starts), then waits, then moves to the top-left corner.
 * The screen argument is not stored.
 */
package main;

public final class Particle {
    public Particle(GameScreen screen, int x, int y, int item, int count, int attrValue, int color, int extra) {
        this.posX = x;
        this.posY = y;
        this.item = item;
        this.count = count;
        this.attrValue = attrValue;
        this.color = color;
        this.extra = extra;
        this.state = 0;
        this.timer = y - 20;
    }

    int posX;
    int posY;
    int item;
    int count;
    int attrValue;
    int color;
    int extra;
    int state;
    int timer;
}
