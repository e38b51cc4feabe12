/*
 * The shop's record of one NPC: its sprite slot and its row in ShopMenu.shopItems. The shop
 * argument is not stored.
 */
package unnamed;

public final class ShopEntry {
    public ShopEntry(ShopMenu menu, int actorId, int actorType) {
        this.actorId = actorId;
        this.actorType = actorType;
    }

    int actorId;
    int actorType;
}
