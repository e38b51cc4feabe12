/*
 * Drives the player sprite each tick. update first runs scripted level commands while frozen, then
 * applies timed regeneration and movement, then runs a state machine keyed on type 0 and the
 * current state. Input from GameScreen and GameCanvas moves the sprite between idle (state 0),
 * directional states 1 to 5, a select-driven chain of states 16 to 18 gated by SaveManager.dirty,
 * and animation sequences. Those sequences toggle TileMap.fillBackground, GameState.debugMode and
 * camera markers, and they spawn particles. moveWithCollision advances the position in sub-steps
 * with collision checks, and small private helpers return to idle, cast skills or flip facing.
 */
package main;

import unnamed.Effects;
import unnamed.RandomUtil;
import unnamed.ShopMenu;
import unnamed.TileMap;

public final class PlayerCharacter extends Sprite {
	/**
	 * Time of the last regeneration in milliseconds; update heals once whenever more than 3500 ms
	 * have passed since it.
	 */
	private long lastTickTime = 0;
	/**
	 * Cleared by state 41 when GameState.gameOver is set at the end of that animation.
	 */
	static boolean isActive = true;
	/**
	 * Static, so shared by every instance; state 24 stores its spawn index here and state 25
	 * removes that index's camera marker.
	 */
	private static int lastSpawnIndex = -1;
	/**
	 * Counts spawns during state 23, capping them at five, and is reset to zero when that
	 * animation ends.
	 */
	private int spawnCount = 0;
	static boolean paused = false;
	/**
	 * Returns false without acting when flags[3] is off, frame is -1 or GameState.loaded is set,
	 * and also when a shop entry opens; otherwise returns true after the tick's work.
	 */
	final boolean update() {
		if (!flags[3]) {
			return false;
		}

		if (frame == -1) {
			return false;
		}
		if (GameState.loaded)
			return false;

		int randomValue = 0;

		if (hitCooldown > 0)
			--hitCooldown;

		// While frozen, acceleration still feeds velocityX and moveY unless scripted, and the
		// command in GameState.levelData[scriptIndex] runs; a command is marked finished by
		// writing 99 to column 7 and setting scriptIndex to -1.
		if (isFrozen()) {
			if (!scripted) {
				velocityX += accelX;
				moveY += accelY;
			}

			if (scriptIndex < 0) {
				if (!scripted)
					return true;
			} else {
				// Command 6 keeps moving and finishes when the current animation ends.
				if (GameState.levelData[scriptIndex][0] == 6) {
					moveWithCollision(false);

					if (isAnimDone()) {
						GameState.levelData[scriptIndex][7] = 99;
						scriptIndex = -1;
					}
				} else if (GameState.levelData[scriptIndex][0] == 7) {
					moveWithCollision(false);

					// posX is compared with targetX shifted left by 8, with a tolerance of one
					// tick's speed: targetX 10 and velocityX 300 accept posX from 2260 to 2860, so
					// a fast mover cannot step past the target.
					if (posX >= (targetX << 8) - Math.abs(velocityX)
							&& posX <= (targetX << 8) + Math.abs(velocityX)) {
						// States 4 to 7 drop back by four, for example 5 to 1, once the target is
						// reached.
						if (state >= 4 && state <= 7)
							setState(state - 4, true);

						GameState.levelData[scriptIndex][7] = 99;
						scriptIndex = -1;
					}
				} else if (GameState.levelData[scriptIndex][0] == 8) {
					moveWithCollision(false);

					// Same test as command 7 on the vertical axis, using moveY as the tolerance.
					if (getPosY() >= (targetY << 8) - Math.abs(moveY)
							&& getPosY() <= (targetY << 8) + Math.abs(moveY)) {
						if (state >= 4 && state <= 7)
							setState(state - 4, true);

						GameState.levelData[scriptIndex][7] = 99;
						scriptIndex = -1;
					}
				} else if (GameState.levelData[scriptIndex][0] == 33) {
					if (isAnimDone()) {
						// A column-1 value divisible by 10 gives the actor id as value / 10, so 30
						// gives 3; otherwise, as with 31, the id is 3 plus
						// ScriptManager.segmentStart and segmentEnd.
						short actorId = (GameState.levelData[scriptIndex][1] % 10 == 0)
								? (short) (GameState.levelData[scriptIndex][1] / 10)
								: (short) (GameState.levelData[scriptIndex][1] / 10
										+ ScriptManager.segmentStart + ScriptManager.segmentEnd);

						// Column 3 picks a row of the default trigger table and scriptCursor picks
						// the entry, so one trigger is applied each time the animation ends.
						ScriptManager.setActorAction(actorId, ScriptManager
								.getDefaultTriggers()[GameState.levelData[scriptIndex][3]][ScriptManager.scriptCursor],
								true, GameState.levelData[scriptIndex][4], scriptIndex);

						// Once the cursor passes the row's last entry it wraps to zero and the
						// command is finished; until then the command stays active for later
						// ticks.
						if (++ScriptManager.scriptCursor >= ScriptManager
								.getDefaultTriggers()[GameState.levelData[scriptIndex][3]].length) {
							ScriptManager.scriptCursor = 0;
							GameState.levelData[scriptIndex][7] = 99;
							scriptIndex = -1;
						}
					}
				}
			}

			// Scripted sprites fall through to the normal update below; other sprites stop here
			// for this tick.
			if (!scripted)
				return true;
		}

		updateScript();
		unnamed.GameState.tickCooldowns();

		// Class 0 heals 1% of max HP and classes 1 and 2 heal 2%, with integer division: max HP
		// 250 heals 2 or 5, and below 100 max HP class 0 heals nothing.
		if (System.currentTimeMillis() - lastTickTime > 3500) {
			lastTickTime = System.currentTimeMillis();

			switch (GameScreen.selectedClass) {
			case 0:
				unnamed.GameState.heal(0, unnamed.GameState.getMaxHp(0) / 100);
				break;
			case 1:
				unnamed.GameState.heal(0, (unnamed.GameState.getMaxHp(0) << 1) / 100);
				break;
			case 2:
				unnamed.GameState.heal(0, (unnamed.GameState.getMaxHp(0) << 1) / 100);
				break;
			default:
				break;
			}
		}

		// Input and state handling run only when the camera holds no marker for this sprite and it
		// is not damaged; hasPendingReward is still cleared at the end either way.
		if (!Camera.containsMarker(spriteId) && !damaged) {
			moveWithCollision(false);
			GameScreen.setBubble(-1, -1);

			// Opening a shop ends the tick with false before any state logic runs.
			if (ShopMenu.openShopEntry())
				return false;

			switch (type) {
			case 0:
				switch (state) {
				case 0:
				case 7:
					// After 5000 ms in idle the sprite switches to state 7, calling
					// hasCooldownPassed(0) first just as the return to idle does.
					if (hasCooldownPassed(5000)) {
						hasCooldownPassed(0);
						setType(0, 7);
					} else if (!isOffScreenLeft()) {
						// Reached only when isOffScreenLeft returned false; randomValue records
						// whether select started the chain at state 16, and when it did, the
						// direction checks below are skipped.
						randomValue = 0;

						if (!GameScreen.confirmPending) {
							randomValue = GameScreen.isSelectPressed(true) ? 1 : 0;

							if (randomValue != 0) {
								setType(0, 16);
								selectQueued = false;
							}
						}

						if (randomValue == 0) {
							// && binds before ||, so each line fires on its press or on the
							// combined held-flag and state test; the checks run in the order
							// right, left, down, up, each calling setMode in turn.
							if (GameScreen.isRightPressed(false) || !GameCanvas.leftHeld && state != 2)
								setMode(0);

							if (GameScreen.isLeftPressed(false) || !GameCanvas.rightHeld && state != 3)
								setMode(1);

							if (GameScreen.isDownPressed(false) || !GameCanvas.upHeld && state != 1)
								setMode(2);

							if (GameScreen.isUpPressed(false) || !GameCanvas.downHeld && state != 1)
								setMode(3);
						}
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					randomValue = state;

					// tickDelay switches to state 13 on a select press and returns true, which
					// skips the directional rules below.
					if (!isOffScreenLeft() && !tickDelay()) {
						switch (randomValue) {
						case 1:
							// From state 1, right and left go to states 4 and 5; otherwise the
							// vertical held flag that matches flags[0] returns the sprite to idle.
							if (GameScreen.isRightPressed(false))
								setType(0, 4);
							else if (GameScreen.isLeftPressed(false))
								setType(0, 5);
							else if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld)
								isOffScreenRight();
							else if (!flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld)
								isOffScreenRight();
							break;
						case 2:
							// Down or up sets facing to true or false and then goes to state 4,
							// even when facing is unchanged.
							if (GameScreen.isDownPressed(false)) {
								isTargetFacing(true);
								setType(0, 4);
							} else if (GameScreen.isUpPressed(false)) {
								isTargetFacing(false);
								setType(0, 4);
							} else if (!GameScreen.isRightPressed(false) && GameCanvas.leftHeld) {
								isOffScreenRight();
							}
							break;
						case 3:
							if (GameScreen.isDownPressed(false)) {
								isTargetFacing(true);
								setType(0, 5);
							} else if (GameScreen.isUpPressed(false)) {
								isTargetFacing(false);
								setType(0, 5);
							} else if (!GameScreen.isLeftPressed(false) && GameCanvas.rightHeld) {
								isOffScreenRight();
							}
							break;
						case 4:
							// The breaks inside these ifs leave the switch early: when a vertical
							// test matches, the later leftHeld test is skipped, and when both
							// fail, both leftHeld blocks can run in the same tick.
							if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld) {
								if (!GameCanvas.leftHeld)
									setType(0, 2);
								else
									isOffScreenRight();
								break;
							}
							if (GameCanvas.leftHeld) {
								if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld)
									isOffScreenRight();
								else
									setType(0, 1);
							}

							if (!flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld) {
								if (!GameCanvas.leftHeld)
									setType(0, 2);
								else
									isOffScreenRight();
								break;
							}
							if (GameCanvas.leftHeld) {
								if (flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld)
									isOffScreenRight();
								else
									setType(0, 1);
							}
							break;
						case 5:
							// Mirror of state 4, using rightHeld and leading to state 3 instead of
							// 2.
							if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld) {
								if (!GameCanvas.rightHeld)
									setType(0, 3);
								else
									isOffScreenRight();
								break;
							}
							if (GameCanvas.rightHeld) {
								if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld)
									isOffScreenRight();
								else
									setType(0, 1);
							}

							if (!flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld) {
								if (!GameCanvas.rightHeld)
									setType(0, 3);
								else
									isOffScreenRight();
								break;
							}
							if (GameCanvas.rightHeld) {
								if (flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld)
									isOffScreenRight();
								else
									setType(0, 1);
							}
							break;
						default:
							break;
						}
					}
					break;
				case 6:
					if (!isOffScreenLeft()) {
						if (isAnimDone()) {
							// With velocityY below zero, state 28 starts with jumpAccel 10 and
							// step 1, which moveWithCollision adds until velocityY reaches zero;
							// otherwise the sprite goes idle, and zero HP then overrides either
							// with state 14.
							if (getVelocityY() < 0) {
								setState(28, true);
								jumpAccel = 10;
								jumpAccelStep = 1;
							} else {
								isOffScreenRight();
							}

							if (unnamed.GameState.getHp(0) <= 0) {
								setType(0, 14);
							}
						}
					}
					break;
				case 8:
					if (isAnimDone()) {
						// The linked particle's index is kept in GameState.lastAction so
						// isOffScreenLeft can remove it on a key-0 press.
						GameState.lastAction = spawnParticleLinked(spriteId, true, 33, 0, flags[0], 0, 1);
						isOffScreenRight();
					}
					break;
				case 12:
					element = 1;

					if (!isOffScreenLeft() && !tickDelay()) {
						if (isAnimDone()) {
							isOffScreenRight();
						}
					}
					break;
				case 13:
					if (!isOffScreenLeft() && isAnimDone()) {
						isOffScreenRight();
					}
					break;
				case 14:
					if (isAnimDone()) {
						// State 14 leads to 41, whose end either clears isActive on game over or
						// returns to the title.
						setState(41, true);
					}
					break;
				case 15:
					if (!isOffScreenLeft() && isAnimDone()) {
						isOffScreenRight();
					}
					break;
				case 16:
					// In states 16 to 18 a select press during the animation queues an advance,
					// and down without facing or up with facing turns and cancels into state 15;
					// the down branch breaks out at once, while the up branch still runs the
					// end-of-animation check.
					if (!isOffScreenLeft()) {
						if (GameScreen.isSelectPressed(false))
							selectQueued = true;
						else if (GameScreen.isDownPressed(true) && !flags[0]) {
							isTargetFacing(false);
							setType(0, 15);
							break;
						} else if (GameScreen.isUpPressed(true) && flags[0]) {
							isTargetFacing(true);
							setType(0, 15);
						}

						// When the animation ends with fire not held, the chain advances if
						// SaveManager.dirty is set or else restarts at 16; with fire held it
						// advances only if select was queued and dirty is set, otherwise it goes
						// idle. Both flags are cleared afterwards.
						if (isAnimDone()) {
							if (!GameCanvas.fireHeld) {
								if (!SaveManager.dirty)
									setType(0, 16);
								else
									setType(0, 17);
							} else {
								if (selectQueued && SaveManager.dirty)
									setType(0, 17);
								else
									isOffScreenRight();
							}

							selectQueued = false;
							SaveManager.dirty = false;
						}
					}
					break;
				case 17:
					if (!isOffScreenLeft()) {
						if (GameScreen.isSelectPressed(false))
							selectQueued = true;
						else if (GameScreen.isDownPressed(true) && !flags[0]) {
							isTargetFacing(false);
							setType(0, 15);
							break;
						} else if (GameScreen.isUpPressed(true) && flags[0]) {
							isTargetFacing(true);
							setType(0, 15);
						}

						if (isAnimDone()) {
							if (!GameCanvas.fireHeld) {
								if (!SaveManager.dirty)
									setType(0, 16);
								else
									setType(0, 18);
							} else {
								// Unlike state 16, a queued select without dirty restarts the
								// chain at 16 instead of going idle.
								if (selectQueued && SaveManager.dirty)
									setType(0, 18);
								else if (selectQueued)
									setType(0, 16);
								else
									isOffScreenRight();
							}

							selectQueued = false;
							SaveManager.dirty = false;
						}
					}
					break;
				case 18:
					if (!isOffScreenLeft()) {
						if (GameScreen.isSelectPressed(false))
							selectQueued = true;
						else if (GameScreen.isDownPressed(true) && !flags[0]) {
							isTargetFacing(false);
							setType(0, 15);
							break;
						} else if (GameScreen.isUpPressed(true) && flags[0]) {
							isTargetFacing(true);
							setType(0, 15);
						}

						if (isAnimDone()) {
							if (!GameCanvas.fireHeld) {
								if (!SaveManager.dirty)
									setType(0, 16);
								else
									setType(0, 19);
							} else {
								if (selectQueued && SaveManager.dirty)
									setType(0, 19);
								else if (selectQueued)
									setType(0, 16);
								else
									isOffScreenRight();
							}

							selectQueued = false;
							SaveManager.dirty = false;
						}
					}
					break;
				case 19:
					if (isAnimDone()) {
						// The last chain step spawns particle kind 22 and scrolls the menu dialog
						// before the closing state 20.
						spawnParticle(spriteId, 22, 0, flags[0], 70, 1);
						MenuDialog.scrollBy(1, 2);
						setState(20, true);
					}
					break;
				case 20:
					if (isAnimDone()) {
						isOffScreenRight();
					}
					break;
				case 21:
					if (isAnimDone()) {
						// fillBackground stays on from the end of state 21 until three frames
						// before the end of state 22.
						TileMap.fillBackground = true;
						setState(22, true);
					}
					break;
				case 22:
					if (isFrameFromEnd(3)) {
						TileMap.fillBackground = false;
					}

					if (isAnimDone()) {
						GameState.debugMode = true;
						setState(23, true);
					}
					break;

				case 23:
					// One particle spawns per tick for the first five ticks, each with a random
					// offset and a random extra velocityY added to this sprite's; debugMode stays
					// on for the whole animation.
					if (spawnCount < 5) {
						++spawnCount;
						element = 6;
						int enemyIndex = spawnParticle(spriteId, 30, 0, flags[0], 80 + RandomUtil.nextInt(20), 1);
						GameState.enemies[enemyIndex].velocityY = velocityY + (RandomUtil.nextInt(40) << 8);
					}

					if (isAnimDone()) {
						GameState.debugMode = false;
						spawnCount = 0;
						element = -1;
						isOffScreenRight();
					}
					break;
				case 24:
					if (isAnimDone()) {
						// The spawn index is saved because state 25 needs it to remove that
						// sprite's camera marker.
						lastSpawnIndex = spawnParticle(spriteId, 8, 0, flags[0], 0, 0);
						setState(25, true);
					}
					break;
				case 25:
					// velocityY drops by 6400 per tick; starting from zero it reaches -12800 on
					// the second tick, when the background fill and marker removal happen.
					velocityY -= 6400;

					if (velocityY <= -12800) {
						TileMap.fillBackground = true;
						Camera.resetMarkers();
						Camera.removeMarker(0);
						Camera.removeMarker(lastSpawnIndex);
						setState(26, true);
					}
					break;
				case 26:
					element = 4;

					if (isAnimDone()) {
						TileMap.fillBackground = false;
						Camera.clearMarkers();
						// The spawned particle starts with this sprite's velocityY plus 5120.
						int enemyIndex = spawnParticle(spriteId, 34, 0, flags[0], 60, -1);
						GameState.enemies[enemyIndex].velocityY = velocityY + 5120;
						GameState.debugMode = true;
						setState(27, true);
					}
					break;
				case 27:
					if (isAnimDone()) {
						GameState.debugMode = false;
						setState(28, true);
						// Same jump setup as state 6; state 28 waits for velocityY to come back to
						// zero before going idle.
						jumpAccel = 10;
						jumpAccelStep = 1;
					}
					break;
				case 28:
					if (getVelocityY() >= 0) {
						element = -1;
						isOffScreenRight();
					}
					break;
				case 29:
					// The fill and marker resets repeat on every tick of the animation and are
					// undone at its end, before state 38.
					TileMap.fillBackground = true;
					Camera.resetMarkers();
					Camera.removeMarker(0);

					if (isAnimDone()) {
						TileMap.fillBackground = false;
						Camera.clearMarkers();
						GameState.debugMode = true;
						setState(38, true);
					}
					break;
				case 30:
					if (isAnimDone()) {
						TileMap.fillBackground = true;
						setState(31, true);
					}
					break;
				case 31:
					// With a -10240 threshold, starting from zero it takes two steps of 6400,
					// ending at -12800.
					velocityY -= 6400;

					if (velocityY <= -10240) {
						setState(32, true);
					}
					break;
				case 32:
					if (isAnimDone()) {
						setState(33, true);
					}
					break;
				case 33:
					// A negative velocityY is dropped to zero here, so the rise begun in state 31
					// ends in this state.
					if (velocityY < 0) {
						velocityY = 0;
					}

					if (getVelocityY() >= 0) {
						MenuDialog.scrollBy(2, 10);
						GameState.debugMode = true;
						setState(34, true);
					}
					break;
				case 34:
					element = 5;

					// A particle of kind 39 spawns while the animation is two frames from its end.
					if (isFrameFromEnd(2))
						spawnParticle(spriteId, 39, 0, flags[0], 60, 0);

					if (isAnimDone()) {
						element = -1;
						GameState.debugMode = false;
						TileMap.fillBackground = false;
						isOffScreenRight();
					}
					break;
				case 38:
					element = 7;

					if (isAnimDone()) {
						GameState.debugMode = false;
						element = -1;
						isOffScreenRight();
					}
					break;
				case 41:
					if (isAnimDone()) {
						// On game over the static isActive flag is cleared; otherwise control goes
						// to the title screen.
						if (GameState.gameOver)
							isActive = false;
						else
							GameScreen.goToTitle();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		// Cleared on every tick that gets past the frozen and shop checks.
		GameScreen.hasPendingReward = false;
		return true;
	}
	/**
	 * Moves the sprite by velocityX and moveY with collision checks; returns false only when not
	 * instant and both are zero, and true otherwise.
	 */
	boolean moveWithCollision(boolean instant) {
        // Until frameReached is set, velocityY grows by jumpAccel shifted left 8 and is capped at
        // zero: -12800 with jumpAccel 10 becomes -10240, then -7424 once jumpAccel is 11.
        if (!frameReached) {
            velocityX += accelX;
            moveY += accelY;
            velocityY += jumpAccel << 8;
            jumpAccel += jumpAccelStep;
            if (velocityY > 0) velocityY = 0;
        }
        if (!instant && velocityX == 0 && moveY == 0) return false;

        int effectiveVX = velocityX;
        int effectiveVY = moveY;
        // Slowed sprites move a third as far, so 900 becomes 300; integer division truncates
        // toward zero.
        if (slowed) {
            effectiveVX /= 3;
            effectiveVY /= 3;
        }
        // split the motion into steps of at most one tile each
        int steps = Math.max(Math.abs(effectiveVX / TileMap.tileWidth) >> 8, Math.abs(effectiveVY / TileMap.tileHeight) >> 8) + 1;
        // With tileWidth 16 and effectiveVX 10240, 10240 / 16 is 640, which shifted right 8 gives
        // 2, so steps is 3 and stepX is 3413; the +1 keeps steps at least 1, and the remainder of
        // each division is dropped.
        int stepX = effectiveVX / steps;
        int stepY = effectiveVY / steps;
        // When hit-stopped the sprite does not move, but the loop still runs its collision checks.
        if (isHitStopped()) {
            stepX = 0;
            stepY = 0;
        }

        // The contact fields start at -1 on each call, and any side still at -1 after the loop
        // gets a second check with the flag true.
        contactLeft = -1; contactRight = -1; contactUp = -1; contactDown = -1;
        boolean blockedX, blockedY;
        for (int step = 0; step < steps; ++step) {
            posX += stepX;
            // Horizontal and vertical moves alternate within each step; a blocked axis stops
            // moving for the remaining steps while the other axis continues.
            if (effectiveVX != 0) {
                if (effectiveVX > 0) blockedX = collideHorizontal(1, false);
                else blockedX = collideHorizontal(-1, false);
                if (blockedX) stepX = 0;
            }
            posY += stepY;
            if (effectiveVY != 0) {
                if (effectiveVY > 0) blockedY = collideVertical(1, false);
                else blockedY = collideVertical(-1, false);
                if (blockedY) stepY = 0;
            }
        }
        if (contactLeft == -1) collideHorizontal(-1, true);
        if (contactRight == -1) collideHorizontal(1, true);
        if (contactUp == -1) collideVertical(-1, true);
        if (contactDown == -1) collideVertical(1, true);
        return true;
    }
	/**
	 * A select press interrupts the current state into state 13; true tells the caller to skip its
	 * own input handling.
	 */
	private boolean tickDelay() {
        if (GameScreen.isSelectPressed(true)) {
            setType(0, 13);
            return true;
        }
        return false;
    }

    /**
     * Returns false while getVelocityY() is negative, and also when key 0 removes the particle
     * saved in GameState.lastAction; otherwise returns GameState.tryCastSkill().
     */
    private boolean isOffScreenLeft() {
        if (getVelocityY() < 0) return false;
        if (GameState.lastAction != -1 && GameScreen.isKey0Pressed(true)) {
            GameState.enemies[GameState.lastAction].remove();
            GameState.lastAction = -1;
            return false;
        }
        return unnamed.GameState.tryCastSkill();
    }

    /**
     * The common exit of most states: resets Effects, calls hasCooldownPassed(0) and sets type 0,
     * state 0.
     */
    private void isOffScreenRight() {
        Effects.reset();
        hasCooldownPassed(0);
        setType(0, 0);
    }

    /**
     * Modes 0 to 5 map to states 2, 3, 1, 1, 4 and 5; modes 2 and 3 also set facing to true and
     * false.
     */
    private void setMode(int mode) {
        switch (mode) {
        case 0:
            setType(0, 2);
            break;
        case 1:
            setType(0, 3);
            break;
        case 2:
            setType(0, 1);
            isTargetFacing(true);
            break;
        case 3:
            setType(0, 1);
            isTargetFacing(false);
            break;
        case 4:
            setType(0, 4);
            break;
        case 5:
            setType(0, 5);
            break;
        default:
            break;
        }
    }
    /**
     * Does nothing if facing already matches; otherwise it flips flags[0], negates velocityX,
     * accelX and facingOffset, and only then calls getHitBox and getBodyBox.
     */
    private void isTargetFacing(boolean facing) {
        if (flags[0] == facing) return;
        flags[0] = facing;
        velocityX = -velocityX;
        accelX = -accelX;
        facingOffset = -facingOffset;
        getHitBox(false);
        getBodyBox(true);
    }
}
