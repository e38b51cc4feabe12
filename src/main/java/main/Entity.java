/*
 * Plain holder for a name, position, speed and id; the screen argument is not stored.
 */
package main;

public final class Entity {
    public Entity(GameScreen screen, String name, int id) {
        this.speedX = 0;
        this.speedY = 0;
        this.id = 0;
        this.posX = 0;
        this.posY = 0;
        this.name = name;
        this.speedX = 0;
        this.speedY = 0;
        this.id = id;
    }

    String name;
    int posX;
    int posY;
    int speedX;
    int speedY;
    int id;
}
