/*
 * Runs the world view and its sprite slots. allocateSlots splits the level record array spriteX
 * into fixed-size slot records and builds a pool of Sprite objects. update and updateCamera spawn
 * sprites for slots whose anchor nears the view and release far ones, and drawIndicators sorts and
 * draws the visible sprites with edge arrows and count badges. The view origin lives in the shared
 * fields bonusCount (x) and bonusTotal (y): it follows the sprite at menuIndex, or, while soundOn
 * is set, steps toward a scripted target, and either way is clamped to minX..maxX and minY..maxY.
 * Countdown markers pause a sprite's update and animation, and allocateSlots must run first
 * because it creates the per-slot arrays.
 */
package main;

import java.util.Vector;

import unnamed.DrawUtil;
import unnamed.GraphicsUtil;
import unnamed.SoulEffect;
import unnamed.TileMap;

public final class Camera extends GameState {
    /**
     * Added to each badge's x, cycling 0, 1, 2, so the count badges jitter by one pixel per frame.
     */
    private int blinkPhase = 0;
    /**
     * Draw rank per sorted position, taken from attackPower.
     */
    private static int[] ranks;
    /**
     * Secondary sort key per sorted position, taken from posY.
     */
    private static int[] keys;
    /**
     * order[0] marks each sorted position drawable (0) or not (-1); order[1] holds the slot drawn
     * at that position.
     */
    private static int[][] order;
    private static boolean sortEnabled = true;
    /**
     * Countdown entries; while a sprite's spriteId matches a marker index, its update and frame
     * advance are skipped.
     */
    private static Vector markers = new Vector(1, 1);
    /**
     * ValueHolder entries holding slot numbers, rebuilt on each updateCamera call.
     */
    static Vector visibleSprites = new Vector(1, 1);
    private static int targetX;
    private static int targetY;
    /**
     * True steps the view toward targetX/targetY gradually; false jumps there in one frame.
     */
    private static boolean targetSmooth;
    /**
     * Set by setBounds and cleared by resetBounds; while true, moveCameraToSprite keeps slots 0
     * and 1 horizontally inside the bounds.
     */
    static boolean clampEnabled = false;
    static boolean resetRequested = false;
    /**
     * View origin after the last move, compared each frame to tell whether the view moved and so
     * set vibrateOn.
     */
    private static int lastX;
    private static int lastY;
    static int minX;
    static int maxX;
    static int minY;
    static int maxY;
    static int lastTargetX;
    static int lastTargetY;
    static int spanX;
    static int spanY;

    /**
     * Takes the first pool entry with spriteVisible false, records the owning slot in spriteY so
     * updateCamera can free it later, resets it and initialises it from the slot's record at
     * tileIndex[slot].
     */
    private static Sprite spawnSprite(int slot) {
        int owner = slot;
        Sprite sprite = null;

        // take the first free pooled sprite and mark it as owned by this slot
        for(int i = 0; i < levelIndex; ++i) {
            if(!spriteVisible[i]) {
                spriteY[i] = (short)owner;
                spriteVisible[i] = true;
                enemies[i].reset();
                sprite = enemies[i];
                break;
            }
        }

        // From here the same object is reachable both at its pool index and at slot.
        enemies[slot] = sprite;
        sprite.init(spriteX, tileIndex[slot], slot);
        return sprite;
    }

    /**
     * Clears each item, drops the non-persistent sprites (spawnFlag 0) from slot 1 up, and marks
     * every pool entry free with no owner; slot 0, the player, is kept.
     */
    public static void releaseSlots() {
        int i;
        if(items != null) {
            for(i = 0; i < items.length; ++i) {
                if(items[i] != null) {
                    items[i].clear();
                }
            }
        }

        if(enemies != null) {
            for(i = 0; i < levelIndex; ++i) {
                // Slot 0 and sprites with spawnFlag set survive the release.
                if(enemies[i] != null && i >= 1 && enemies[i].spawnFlag == 0) {
                    enemies[i] = null;
                }
            }
        }

        for(i = 0; i < levelIndex; ++i) {
            spriteY[i] = (short)(-1);
            spriteVisible[i] = false;
        }

    }

    /**
     * Re-initialises sprites whose data item is loaded and applies pending script state. It then
     * moves the player, snaps the view onto the focus sprite, and spawns sprites near the new
     * view.
     */
    public final void update() {
        enemyFactory.reset();

        for(int i = 0; i < 1; ++i) {
            enemies[0].reset();
        }

        for(int slot = 0; slot < levelIndex; ++slot) {
            Sprite sprite;
            // The first int of a slot's record selects the item it depends on.
            if((sprite = enemies[slot]) != null && items[spriteX[tileIndex[slot]]] != null && items[spriteX[tileIndex[slot]]].loaded) {
                sprite.init(spriteX, tileIndex[slot], slot);
            }
        }

        ScriptManager.applyPendingState();
        enemies[0].moveWithCollision(true);
        // The view is snapped before the spawn loop so isSlotNearView tests against the new
        // origin.
        moveCameraToSprite(true, enemies[menuIndex]);

        for(int slot = 0; slot < levelIndex; ++slot) {
            if(isSlotNearView(bonusCount, bonusTotal, slot) && enemies[slot] == null) {
                spawnSprite(slot);
            }
        }

    }

    /**
     * Each slot owns maxLevel ints of spriteX, starting at tileIndex[slot]; for example,
     * dataLength 90 and maxLevel 9 give 10 slots at offsets 0, 9, ..., 81. Always returns 0.
     */
    public static int allocateSlots(int dataLength) {
        tileIndex = new int[levelIndex = dataLength / maxLevel];
        ranks = new int[levelIndex];
        keys = new int[levelIndex];
        order = new int[2][levelIndex];
        tileMap = new int[levelIndex][];
        enemies = new Sprite[levelIndex];
        int count;
        enemies = new Sprite[count = levelIndex];
        enemyCount = count;
        spriteY = new short[count];
        spriteVisible = new boolean[count];

        // Every entry starts as a free pool sprite with no owner.
        for(int i = 0; i < count; ++i) {
            enemies[i] = new Sprite();
            spriteY[i] = (short)(-1);
            spriteVisible[i] = false;
        }

        int offset = 0;

        for(int slot = 0; slot < levelIndex; ++slot) {
            tileIndex[slot] = offset;
            // Slot 0 always holds the player character.
            if(slot < 1) {
                enemies[slot] = new PlayerCharacter();
            } else if((spriteX[slot * maxLevel + 2] & 16) != 0 || (spriteX[slot * maxLevel + 2] & 16) != 1 || (spriteX[slot * maxLevel + 2] & 16) != 2) {
                enemies[slot] = new Sprite();
                // spawnFlag 1 keeps this sprite from being released by releaseSlots and
                // updateCamera.
                enemies[slot].spawnFlag = 1;
            }

            // Record fields 7 and 8 become the slot's map anchor x and y, which isSlotNearView
            // tests.
            tileMap[slot] = new int[2];
            tileMap[slot][0] = spriteX[slot * maxLevel + 7];
            tileMap[slot][1] = spriteX[slot * maxLevel + 8];
            offset += maxLevel;
        }

        return 0;
    }

    /**
     * Syncs partner sprites to the player, sorts the drawable sprites, ticks the markers, draws
     * the sprites with their status and animation, draws edge arrows and count badges for tracked
     * groups, and finally draws souls. Returns at once while TileMap.released is set.
     */
    public final void drawIndicators() {
        if(TileMap.released) {
            return;
        }

        Sprite player = enemies[0];
        if(unnamed.GameState.partnerSlots != null) {
            for(int i = 0; i < unnamed.GameState.partnerSlots.length; ++i) {
                // Partners are shown only while the player's type is 0.
                enemies[unnamed.GameState.partnerSlots[i]].flags[3] = player.type == 0;
                if(enemies[unnamed.GameState.partnerSlots[i]].flags[3]) {
                    Sprite linked;
                    (linked = enemies[unnamed.GameState.partnerSlots[i]]).flags[0] = player.flags[0];
                    linked.flags[3] = player.flags[3];
                    // Row i of presets gives offsets from the player: [2] x, [3] y, [4] velocityY,
                    // and [1] becomes the draw rank.
                    linked.posX = player.posX + unnamed.GameState.presets[i][2];
                    linked.posY = player.posY + unnamed.GameState.presets[i][3];
                    linked.velocityY = player.velocityY + unnamed.GameState.presets[i][4];
                    linked.state = player.state;
                    linked.frameIndex = player.frameIndex;
                    // The frame is recomputed from the partner's own animation, because only state
                    // and frameIndex are copied.
                    linked.frame = linked.animation.getOffsetX(linked.state, linked.frameIndex);
                    linked.attackPower = unnamed.GameState.presets[i][1];
                }
            }
        }

        // When sortEnabled is false, the previous frame's order arrays are reused as they stand.
        if(sortEnabled) {
            for(int slot = levelIndex - 1; slot >= 0; --slot) {
                if(enemies[slot] != null && enemies[slot].flags[3] && isOnScreen(enemies[slot])) {
                    // Slots that are drawable, on screen and not null get position 0; all others
                    // get -1 and are skipped by the sorts.
                    ranks[slot] = enemies[slot].attackPower;
                    keys[slot] = enemies[slot].posY;
                    order[1][slot] = slot;
                    order[0][slot] = 0;
                } else {
                    order[1][slot] = slot;
                    order[0][slot] = -1;
                }
            }

            // order visible sprites by rank
            for(int slot = levelIndex - 1; slot >= 1; --slot) {
                if(order[0][slot] >= 0) {
                    int other = slot - 1;

                    while(other >= 0) {
                        if(order[0][other] >= 0 && ranks[slot] > ranks[other]) {
                            int swap = ranks[slot];
                            ranks[slot] = ranks[other];
                            ranks[other] = swap;
                            swap = keys[slot];
                            keys[slot] = keys[other];
                            keys[other] = swap;
                            swap = order[1][slot];
                            order[1][slot] = order[1][other];
                            order[1][other] = swap;
                        }

                        --other;
                    }
                }
            }

            // sprites of rank 100 are further ordered by their y position
            for(int slot = levelIndex - 1; slot >= 1; --slot) {
                if(order[0][slot] >= 0 && ranks[slot] == 100) {
                    for(int other = slot - 1; other >= 0; --other) {
                        if(order[0][other] >= 0 && ranks[other] == 100 && keys[slot] > keys[other]) {
                            int swap = keys[slot];
                            keys[slot] = keys[other];
                            keys[other] = swap;
                            swap = order[1][slot];
                            order[1][slot] = order[1][other];
                            order[1][other] = swap;
                        }
                    }
                }
            }
        }

        int leftCount = 0;
        int rightCount = 0;

        // Positive countdowns drop by one per call and zero ones are removed; negative ones, such
        // as the -1 from resetMarkers, never change. For example, 2 becomes 1, then 0, and is
        // removed on the third call.
        for(int i = 0; i < markers.size(); ++i) {
            if(getMarkerCount(i) > 0) {
                int remaining = getMarkerCount(i) - 1;
                ((Countdown)markers.elementAt(i)).countdown = remaining;
            } else if(getMarkerCount(i) == 0) {
                markers.removeElementAt(i);
                // Steps back so the element shifted into position i is not skipped.
                --i;
            }
        }

        Sprite sprite;
        for(int i = levelIndex - 1; i >= 0; --i) {
            if(order[0][i] >= 0) {
                if((sprite = enemies[order[1][i]]) != null && sprite.flags[3]) {
                    int viewX = bonusCount;
                    int viewY = bonusTotal;
                    sprite.drawShake();
                    sprite.draw(viewX, viewY);
                    // Status and frame advance run only in screenState 7 when nothing is loaded,
                    // paused or camera-locked, or in screenStates 4 and 19.
                    if(screenState == 7 && !loaded && !paused && !GameScreen.cameraLocked || screenState == 4 || screenState == 19) {
                        sprite.drawDefaultStatus();
                        sprite.drawStatus(1);
                        sprite.drawStatus(2);
                        if(!containsMarker(sprite.spriteId) && !sprite.damaged) {
                            sprite.nextFrame(false);
                        }
                    }
                }
            } else if((sprite = enemies[order[1][i]]) != null && sprite.flags[3] && (screenState == 7 && !loaded && !paused && !GameScreen.cameraLocked || screenState == 4 || screenState == 19)) {
                sprite.drawDefaultStatus();
                sprite.drawStatus(1);
                sprite.drawStatus(2);
                if(!containsMarker(sprite.spriteId) && !sprite.damaged) {
                    sprite.nextFrame(false);
                }
            }

            // off-screen arrows for the tracked sprite groups
            if(i >= ScriptManager.groupStartG && i < ScriptManager.groupEndG || i >= ScriptManager.groupStartE && i < ScriptManager.groupEndE) {
                int viewX = bonusCount;
                int viewY = bonusTotal;
                if((sprite = enemies[i]) != null && sprite.flags[3] && (sprite.type == 9 || sprite.type == 16 && sprite.state != 23 && sprite.state != 24 || sprite.type == 17 || sprite.type == 18 || sprite.type == 20 && sprite.state != 24 || sprite.type == 41 || sprite.type == 42 || sprite.type == 72 && sprite.state != 19 && sprite.state != 20 && sprite.state != 21 && sprite.state != 22) && sprite.state != 18) {
                    graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    int fade;
                    // posX is fixed point with 8 fraction bits, so >> 8 gives pixels; for example,
                    // 25600 gives 100.
                    if((sprite.posX >> 8) - viewX < 0) {
                        // Fade drops by 1 for every 3 pixels past the edge and floors at 0; for
                        // example, 60 px left of the view gives 255 - 20 = 235.
                        fade = 255 - Math.abs((sprite.posX >> 8) - viewX) / 3;
                        if(fade < 0) {
                            fade = 0;
                        }

                        // Shifting by 16 moves the fade value into the red byte of a 0xRRGGBB
                        // colour.
                        fade = fade << 8 << 8;
                        graphics.setColor(fade);
                        fade -= 1157627904;
                        int[] pixels = new int[]{fade, fade, 16777215, fade, fade, fade, fade, fade, 16777215};
                        // The host's drawRGB does not clip: a marker off the top or bottom is not drawn.
                        if ((sprite.posY >> 8) - viewY - 5 >= 0 && (sprite.posY >> 8) - viewY - 2 <= GameScreen.screenHeight)
                        graphics.drawRGB(pixels, 0, 3, 0, (sprite.posY >> 8) - viewY - 5, 3, 3, true);
                        // The count rises even when the marker is skipped vertically, so it counts
                        // every tracked sprite past the left edge.
                        ++leftCount;
                    } else if((sprite.posX >> 8) - viewX > GameScreen.screenWidth) {
                        fade = 255 - Math.abs((sprite.posX >> 8) - viewX - GameScreen.screenWidth) / 3;
                        if(fade < 0) {
                            fade = 0;
                        }

                        fade = fade << 8 << 8;
                        graphics.setColor(fade);
                        fade -= 1157627904;
                        int[] pixels = new int[]{16777215, fade, fade, fade, fade, fade, 16777215, fade, fade};
                        // The host's drawRGB does not clip: a marker off the top or bottom is not drawn.
                        if ((sprite.posY >> 8) - viewY - 5 >= 0 && (sprite.posY >> 8) - viewY - 2 <= GameScreen.screenHeight)
                        graphics.drawRGB(pixels, 0, 3, GameScreen.screenWidth - 3, (sprite.posY >> 8) - viewY - 5, 3, 3, true);
                        ++rightCount;
                    }
                }
            }
        }

        // The count badges are drawn only while musicOn is false.
        if(!musicOn) {
            int badgeY = GameScreen.screenHeight / 3;
            String leftText = (new StringBuffer(String.valueOf(leftCount))).toString();
            // Digit width plus 10 px padding gives both the badge's width and its height.
            int leftSize = GraphicsUtil.getStringWidth((new StringBuffer(String.valueOf(leftCount))).toString()) + 10;
            String rightText = (new StringBuffer(String.valueOf(rightCount))).toString();
            int rightSize = GraphicsUtil.getStringWidth((new StringBuffer(String.valueOf(rightCount))).toString()) + 10;
            if(leftCount > 0) {
               drawCountBadge(leftText, 3 + blinkPhase, badgeY, leftSize);
            }

            if(rightCount > 0) {
                drawCountBadge(rightText, GameScreen.screenWidth - rightSize + blinkPhase - 3, badgeY, rightSize);
            }

            ++blinkPhase;
            if(blinkPhase > 2) {
                blinkPhase = 0;
            }
        }

        // Souls are placed from the player's pixel position relative to the view origin; the clip
        // is then reset to the full screen.
        sprite = enemies[0];
        SoulEffect.drawSouls(graphics, sprite.posX >> 8, sprite.getPosYFull() >> 8, bonusCount, bonusTotal);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * The outer oval is drawn at full size and the inner oval is inset by 1 px on each side; the
     * text is centred on x + size / 2, one pixel below the top.
     */
    private static void drawCountBadge(String text, int x, int y, int size) {
        DrawUtil.drawBorderedOval(graphics, x, y, size, size, 0, 360, 229082);
        DrawUtil.drawBorderedOval(graphics, x + 1, y + 1, size - 2, size - 2, 0, 360, 0);
        graphics.setColor(16777215);
        GraphicsUtil.drawAligned(graphics, text, x + size / 2, y + 1, 17);
    }

    /**
     * True when the slot's anchor lies inside the view rectangle grown by 150 px on every side;
     * for example, with viewX 0 and width 240, anchor x values from -150 to 390 pass.
     */
    private static boolean isSlotNearView(int viewX, int viewY, int slot) {
        if(viewX <= tileMap[slot][0] + 150 && viewY <= tileMap[slot][1] + 150 && viewX + GameScreen.screenWidth >= tileMap[slot][0] - 150 && viewY + GameScreen.screenHeight >= tileMap[slot][1] - 150) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the animation bounds at the sprite's pixel position against the view using strict
     * inequalities, so a sprite that only touches an edge fails; any sprite with hp <= 0 also
     * counts as on screen.
     */
    public static boolean isOnScreen(Sprite sprite) {
        if(sprite != null) {
            if((sprite.posX >> 8) + sprite.animation.minX < bonusCount + GameScreen.screenWidth && (sprite.posX >> 8) + sprite.animation.maxX > bonusCount && (sprite.getPosY() >> 8) + sprite.animation.minY < bonusTotal + GameScreen.screenHeight && (sprite.getPosY() >> 8) + sprite.animation.maxY > bonusTotal) {
                return true;
            }

            if(sprite.hp <= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * The bodyBox edges, [0] left, [2] right, [1] top and [3] bottom, are compared inclusively
     * against the view. With useWideWindow the view is extended by half a screen on each side,
     * otherwise by a full screen.
     */
    public static boolean isInExtendedView(Sprite sprite) {
        if(sprite.useWideWindow) {
            if((sprite.posX >> 8) + sprite.bodyBox[0] <= bonusCount + GameScreen.screenWidth + (GameScreen.screenWidth >> 1) && (sprite.posX >> 8) + sprite.bodyBox[2] >= bonusCount - (GameScreen.screenWidth >> 1) && (sprite.getPosY() >> 8) + sprite.bodyBox[1] <= bonusTotal + GameScreen.screenHeight + (GameScreen.screenHeight >> 1) && (sprite.getPosY() >> 8) + sprite.bodyBox[3] >= bonusTotal - (GameScreen.screenHeight >> 1)) {
                return true;
            }
        } else if((sprite.posX >> 8) + sprite.bodyBox[0] <= bonusCount + GameScreen.screenWidth + GameScreen.screenWidth && (sprite.posX >> 8) + sprite.bodyBox[2] >= bonusCount - GameScreen.screenWidth && (sprite.getPosY() >> 8) + sprite.bodyBox[1] <= bonusTotal + GameScreen.screenHeight + GameScreen.screenHeight && (sprite.getPosY() >> 8) + sprite.bodyBox[3] >= bonusTotal - GameScreen.screenHeight) {
            return true;
        }

        return false;
    }

    private static int getMarkerIndex(int position) {
        return ((Countdown)markers.elementAt(position)).index;
    }

    private static int getMarkerCount(int position) {
        return ((Countdown)markers.elementAt(position)).countdown;
    }

    /**
     * Linear search on marker index; a match counts whatever its countdown is.
     */
    public static boolean containsMarker(int index) {
        int wanted = index;
        if(markers.size() <= 0) {
            return false;
        } else {
            for(int i = 0; i < markers.size(); ++i) {
                if(getMarkerIndex(i) == wanted) {
                    return true;
                }
            }

            return false;
        }
    }

    public static void clearMarkers() {
        markers.removeAllElements();
    }

    /**
     * Adds a never-expiring marker (-1) for every slot without removing existing ones, so all
     * sprites stay paused until clearMarkers or removeMarker.
     */
    public static void resetMarkers() {
        fillMarkers(-1);
    }

    /**
     * Appends one marker per slot, index equal to the slot; a count of c is removed on call c + 1
     * of drawIndicators, and 0 on the first call.
     */
    public static void fillMarkers(int count) {
        for(int slot = levelIndex - 1; slot >= 0; --slot) {
            Camera owner = new Camera();
            Countdown marker = new Countdown(owner, slot, count);
            markers.addElement(marker);
        }

    }

    /**
     * Removes only the first marker with this index; duplicates remain.
     */
    public static void removeMarker(int index) {
        for(int i = 0; i < markers.size(); ++i) {
            if(getMarkerIndex(i) == index) {
                markers.removeElementAt(i);
                break;
            }
        }

    }

    /**
     * Returns the slot number stored by updateCamera at this list position.
     */
    public static int getVisibleSpriteIndex(int position) {
        return ((ValueHolder)visibleSprites.elementAt(position)).value;
    }

    /**
     * Lists the drawable slots in the C group range, then walks every slot from last to first,
     * spawning sprites near the view, releasing far ones and updating the rest. Finally it scrolls
     * toward the scripted target while soundOn is set, otherwise toward the focus sprite.
     */
    public final void updateCamera(boolean force) {
        visibleSprites.removeAllElements();

        // Covers slots from groupStartC up to, but not including, groupStartD.
        for(int slot = ScriptManager.groupStartC; slot < ScriptManager.groupStartD; ++slot) {
            Sprite sprite;
            if((sprite = enemies[slot]).flags[3]) {
                ValueHolder holder = new ValueHolder(this, slot);
                visibleSprites.addElement(holder);
            }
        }

        int slot = levelIndex - 1;

        while(slot >= 0) {
            Sprite sprite = enemies[slot];
            if(isSlotNearView(bonusCount, bonusTotal, slot)) {
                if(sprite == null) {
                    sprite = spawnSprite(slot);
                }
            } else if(sprite != null && sprite.spawnFlag == 0 && slot >= 1 && !sprite.flags[2] && !sprite.equals(enemyFactory)) {
                // give the pooled sprite owned by this slot back
                for(int i = 0; i < levelIndex; ++i) {
                    if(spriteY[i] == slot) {
                        spriteVisible[i] = false;
                        enemies[i].reset();
                        break;
                    }
                }

                enemies[slot] = null;
                --slot;
                continue;
            }

            if(sprite != null) {
                // lastSceneId holds the slot only while its sprite updates, and is -1 otherwise.
                ScriptManager.lastSceneId = slot;
                if(!containsMarker(sprite.spriteId)) {
                    sprite.update();
                }

                ScriptManager.lastSceneId = -1;
            }

            --slot;
        }

        if(soundOn) {
            // The goal is the origin that centres the target; for example, targetX 400 with width
            // 240 gives 280.
            int goalX = targetX - (GameScreen.screenWidth >> 1);
            int goalY = targetY - (GameScreen.screenHeight >> 1);
            int dx = goalX - bonusCount;
            int dy = goalY - bonusTotal;
            if(!targetSmooth) {
                TileMap.firstDraw = true;
                bonusCount += dx;
                bonusTotal += dy;
            } else {
                // Velocity 0 makes the step depend only on the remaining distance.
                int stepX = computeScrollStep(dx, 0);
                int stepY = computeScrollStep(dy, 0);
                bonusCount += stepX;
                bonusTotal += stepY;
                // shake: alternate the offset while the counters run down
                if(mapWidth > 0) {
                    bonusTotal += mapWidth % 2 == 1?mapOffset:-mapOffset;
                    --mapWidth;
                }

                if(mapHeight > 0) {
                    bonusCount += mapHeight % 2 == 1?mapOffset:-mapOffset;
                    --mapHeight;
                }
            }

            if(bonusCount < minX) {
                bonusCount = minX;
            }

            if(bonusCount > maxX) {
                bonusCount = maxX;
            }

            if(bonusTotal < minY) {
                bonusTotal = minY;
            }

            if(bonusTotal > maxY) {
                bonusTotal = maxY;
            }

            // vibrateOn ends up true only when the origin changed this frame; setFocusIndex and
            // resetFocus read it to detect a settled view.
            if(lastX == bonusCount && lastY == bonusTotal) {
                vibrateOn = false;
                return;
            }

            lastX = bonusCount;
            lastY = bonusTotal;
            vibrateOn = true;
        } else {
            moveCameraToSprite(false, enemies[menuIndex]);
        }

    }

    /**
     * Returns distance when it is within |velocity|, so the view lands exactly. Otherwise it
     * removes a same-direction velocity, buckets the rest into a power-of-two step from 1 to 32,
     * and adds the velocity back. For example, distance 40 and velocity 4 gives 36, bucketed to 8,
     * plus 4 = 12; -100 and 0 gives -16.
     */
    private static int computeScrollStep(int distance, int velocity) {
        if(Math.abs(distance) > Math.abs(velocity)) {
            int step = distance;
            if(velocity != 0 && distance / velocity > 0) {
                step = distance - velocity;
            }

            if(step > 0) {
                if(step < 8) {
                    step = 1;
                } else if(step < 16) {
                    step = 2;
                } else if(step < 32) {
                    step = 4;
                } else if(step < 64) {
                    step = 8;
                } else if(step < 128) {
                    step = 16;
                } else {
                    step = 32;
                }

                if(velocity > 0) {
                    step += velocity;
                }
            } else {
                if(step > -8) {
                    step = -1;
                } else if(step > -16) {
                    step = -2;
                } else if(step > -32) {
                    step = -4;
                } else if(step > -64) {
                    step = -8;
                } else if(step > -128) {
                    step = -16;
                } else {
                    step = -32;
                }

                if(velocity < 0) {
                    step += velocity;
                }
            }

            return step;
        } else {
            return distance;
        }
    }

    /**
     * The base origin centres the sprite. For spriteId < 1 it adds facingOffset, doubled in
     * debugMode, and bodyTop. With immediate the view jumps; otherwise it steps, shakes, clamps
     * and reports movement the same way updateCamera does.
     */
    static void moveCameraToSprite(boolean immediate, Sprite sprite) {
        int baseX = (sprite.posX >> 8) - (GameScreen.screenWidth >> 1);
        int baseY = (sprite.getPosYFull() >> 8) - (GameScreen.screenHeight >> 1);
        int dx;
        int dy;
        if(sprite.spriteId < 1) {
            dx = baseX + (sprite.facingOffset * (debugMode?2:1) - bonusCount);
            dy = baseY + (sprite.bodyTop - bonusTotal);
        } else {
            dx = baseX - bonusCount;
            dy = baseY - bonusTotal;
        }

        if(immediate) {
            TileMap.firstDraw = true;
            bonusCount += dx;
            bonusTotal += dy;
        } else {
            int stepX;
            if(debugMode) {
                // same stepping as computeScrollStep, with finer thresholds
                int velocity = sprite.velocityX >> 8;
                int step = dx;
                if(Math.abs(dx) > Math.abs(velocity)) {
                    if(velocity != 0 && step / velocity > 0) {
                        step -= velocity;
                    }

                    if(step > 0) {
                        if(step <= 2) {
                            step = 1;
                        } else if(step <= 4) {
                            step = 2;
                        } else if(step <= 8) {
                            step = 4;
                        } else if(step <= 16) {
                            step = 8;
                        } else if(step <= 32) {
                            step = 16;
                        } else {
                            step = 32;
                        }

                        if(velocity > 0) {
                            step += velocity;
                        }
                    } else {
                        if(step >= -2) {
                            step = -1;
                        } else if(step >= -4) {
                            step = -2;
                        } else if(step >= -8) {
                            step = -4;
                        } else if(step >= -16) {
                            step = -8;
                        } else if(step >= -32) {
                            step = -16;
                        } else {
                            step = -32;
                        }

                        if(velocity < 0) {
                            step += velocity;
                        }
                    }
                }

                stepX = step;
            } else {
                stepX = computeScrollStep(dx, sprite.velocityX >> 8);
            }

            // The vertical step uses moveY as its velocity.
            int stepY = computeScrollStep(dy, sprite.moveY >> 8);
            bonusCount += stepX;
            bonusTotal += stepY;
            if(mapWidth > 0) {
                bonusTotal += mapWidth % 2 == 1?mapOffset:-mapOffset;
                --mapWidth;
            }

            if(mapHeight > 0) {
                bonusCount += mapHeight % 2 == 1?mapOffset:-mapOffset;
                --mapHeight;
            }
        }

        if(bonusCount < minX) {
            bonusCount = minX;
        }

        if(bonusCount > maxX) {
            bonusCount = maxX;
        }

        if(bonusTotal < minY) {
            bonusTotal = minY;
        }

        if(bonusTotal > maxY) {
            bonusTotal = maxY;
        }

        // Keeps slots 0 and 1 at least 12 px inside the left bound and under maxX + screenWidth -
        // 12. The result is written back as fixed point, since + binds before <<; minX 0 gives
        // posX 3072.
        if(clampEnabled) {
            for(int i = 0; i < 2; ++i) {
                if(enemies[i] != null) {
                    if(enemies[i].posX >> 8 < minX + 12) {
                        enemies[i].posX = minX + 12 << 8;
                    } else if(enemies[i].posX >> 8 >= maxX + GameScreen.screenWidth - 12) {
                        enemies[i].posX = maxX + GameScreen.screenWidth - 12 << 8;
                    }
                }
            }
        }

        if(lastX == bonusCount && lastY == bonusTotal) {
            vibrateOn = false;
            return;
        }

        lastX = bonusCount;
        lastY = bonusTotal;
        vibrateOn = true;
    }

    /**
     * Arguments (-1, -1) lock horizontal scrolling at the current origin. Otherwise minX is left
     * floored at 0, and maxX is right - screenWidth capped to the map's last full screen; for
     * example, right 1000 with width 240 gives 760. Vertical limits are left unchanged.
     */
    public static void setBounds(int left, int right) {
        if(left == -1 && right == -1) {
            minX = bonusCount;
            maxX = bonusCount;
        } else {
            minX = left;
            if(left < 0) {
                minX = 0;
            }

            maxX = right - GameScreen.screenWidth;
            if(maxX > TileMap.mapWidth * TileMap.tileWidth - GameScreen.screenWidth) {
                maxX = TileMap.mapWidth * TileMap.tileWidth - GameScreen.screenWidth;
            }
        }

        clampEnabled = true;
    }

    /**
     * Limits span the whole map in pixels, one screen short of its right and bottom edges.
     */
    public static void resetBounds() {
        minX = 0;
        maxX = TileMap.mapWidth * TileMap.tileWidth - GameScreen.screenWidth;
        minY = 0;
        maxY = TileMap.mapHeight * TileMap.tileHeight - GameScreen.screenHeight;
        clampEnabled = false;
    }

    /**
     * Cancels any scripted move and switches the followed slot. Returns true only when this slot
     * was already focused and the view did not move in the last update.
     */
    static boolean setFocusIndex(int index) {
        soundOn = false;
        if(menuIndex != index) {
            menuIndex = index;
        } else if(!vibrateOn) {
            return true;
        }

        return false;
    }

    /**
     * Same settle check for slot 0, but it leaves soundOn untouched.
     */
    static boolean resetFocus() {
        if(menuIndex != 0) {
            menuIndex = 0;
        } else if(!vibrateOn) {
            return true;
        }

        return false;
    }

    /**
     * Ignored while a scripted move is active; vibrateOn is set so the view reads as moving until
     * it arrives.
     */
    static void setTargetPosition(int x, int y, boolean smooth) {
        if(!soundOn) {
            soundOn = true;
            vibrateOn = true;
            targetX = x;
            targetY = y;
            targetSmooth = smooth;
        }

    }

    /**
     * Ends the scripted move, so the next updateCamera follows the focus sprite again.
     */
    static void cancelMove() {
        if(soundOn) {
            soundOn = false;
            vibrateOn = true;
        }

    }
}
