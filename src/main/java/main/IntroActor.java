/*
 * The actor of the intro cutscene (screen state 4). It plays one model's animation in place,
 * away from the map: only Sprite's frame clock runs, without motion, collisions or AI. The
 * cutscene draws it at the screen centre moved by frameOffset and mirrored by facing.
 */
package main;

public final class IntroActor extends Sprite {

    /** Offset from the point the model is drawn at. */
    int[] frameOffset = new int[2];
    /** Mirrors the model when true. */
    boolean facing = false;

    public IntroActor() {
    }

    /** Clears the sprite, the offset and the facing. */
    final void init() {
        reset();
        frameOffset[0] = 0;
        frameOffset[1] = 0;
        facing = false;
    }

    /** Takes the model's animation (GameState.items), loading its sheet if needed. */
    final void loadModel(short model) {
        type = model;
        animation = GameState.items[model];
        if (!animation.loaded) {
            animation.loadResources();
        }
        flags[3] = true;
    }

    /** Restarts the current action from its first frame. */
    final void resetAnimation() {
        if (animation.loaded) {
            setState(state < 0 ? 0 : state, false);
        }
    }

    /** Starts the action (an animation sequence of the model). */
    final void setAction(int action, boolean applyMotion) {
        if (animation.loaded) {
            setState(action, applyMotion);
        }
    }

    /** Advances the animation by one frame. */
    final void update(boolean unused) {
        if (animation.loaded) {
            nextFrame(unused);
        }
    }

    /** True once the action has played to its end; a model that did not load has nothing to play. */
    final boolean isActionDone() {
        return !animation.loaded || isAnimDone();
    }

    /** Draws the current frame at (x + offsetX, y + offsetY). */
    final void drawAnimation(int x, int y, int offsetX, int offsetY, boolean flip) {
        if (animation.loaded) {
            animation.drawFrame(x + offsetX, y + offsetY, flip, false, frame);
        }
    }
}
