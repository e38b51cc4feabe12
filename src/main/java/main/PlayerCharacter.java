package main;

import unnamed.Effects;
import unnamed.PlayerStats;
import unnamed.RandomUtil;
import unnamed.ShopMenu;
import unnamed.TileMap;

public final class PlayerCharacter extends Sprite {
	private long lastTickTime = 0;
	static boolean isActive = true;
	private static int lastSpawnIndex = -1;
	private int spawnCount = 0;
	static boolean paused = false;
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

		if (cooldown > 0)
			--cooldown;

		if (isSkillActive()) {
			if (!frozen) {
				velocityX += accelX;
				deltaY += accelY;
			}

			if (lastState < 0) {
				if (!frozen)
					return true;
			} else {
				if (GameState.levelData[lastState][0] == 6) {
					move(false);

					if (isAnimEnded()) {
						GameState.levelData[lastState][7] = 99;
						lastState = -1;
					}
				} else if (GameState.levelData[lastState][0] == 7) {
					move(false);

					if (posX >= (targetX << 8) - Math.abs(velocityX)
							&& posX <= (targetX << 8) + Math.abs(velocityX)) {
						if (state >= 4 && state <= 7)
							setAction(state - 4, true);

						GameState.levelData[lastState][7] = 99;
						lastState = -1;
					}
				} else if (GameState.levelData[lastState][0] == 8) {
					move(false);

					if (getPosY() >= (targetY << 8) - Math.abs(deltaY)
							&& getPosY() <= (targetY << 8) + Math.abs(deltaY)) {
						if (state >= 4 && state <= 7)
							setAction(state - 4, true);

						GameState.levelData[lastState][7] = 99;
						lastState = -1;
					}
				} else if (GameState.levelData[lastState][0] == 33) {
					if (isAnimEnded()) {
						short actorId = (GameState.levelData[lastState][1] % 10 == 0)
								? (short) (GameState.levelData[lastState][1] / 10)
								: (short) (GameState.levelData[lastState][1] / 10
										+ ScriptManager.segmentStart + ScriptManager.segmentEnd);

						ScriptManager.setActorAction(actorId, ScriptManager
								.getDefaultTriggers()[GameState.levelData[lastState][3]][ScriptManager.scriptCursor],
								true, GameState.levelData[lastState][4], lastState);

						if (++ScriptManager.scriptCursor >= ScriptManager
								.getDefaultTriggers()[GameState.levelData[lastState][3]].length) {
							ScriptManager.scriptCursor = 0;
							GameState.levelData[lastState][7] = 99;
							lastState = -1;
						}
					}
				}
			}

			if (!frozen)
				return true;
		}

		updateTimers();
		PlayerStats.update();

		if (System.currentTimeMillis() - lastTickTime > 3500) {
			lastTickTime = System.currentTimeMillis();

			switch (GameScreen.selectedIndex) {
			case 0:
				PlayerStats.add(0, PlayerStats.getMax(0) / 100);
				break;
			case 1:
				PlayerStats.add(0, (PlayerStats.getMax(0) << 1) / 100);
				break;
			case 2:
				PlayerStats.add(0, (PlayerStats.getMax(0) << 1) / 100);
				break;
			default:
				break;
			}
		}

		if (!Camera.containsMarker(spriteId) && !inputLocked) {
			move(false);
			GameScreen.setBubble(-1, -1);

			if (ShopMenu.openShopEntry())
				return false;

			switch (type) {
			case 0:
				switch (state) {
				case 0:
				case 7:
					if (hasCooldownPassed(5000)) {
						hasCooldownPassed(0);
						changeState(0, 7);
					} else if (!isOffScreenLeft()) {
						randomValue = 0;

						if (!GameScreen.confirmPending) {
							randomValue = GameScreen.isSelectPressed(true) ? 1 : 0;

							if (randomValue != 0) {
								changeState(0, 16);
								selectQueued = false;
							}
						}

						if (randomValue == 0) {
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

					if (!isOffScreenLeft() && !tickDelay()) {
						switch (randomValue) {
						case 1:
							if (GameScreen.isRightPressed(false))
								changeState(0, 4);
							else if (GameScreen.isLeftPressed(false))
								changeState(0, 5);
							else if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld)
								isOffScreenRight();
							else if (!flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld)
								isOffScreenRight();
							break;
						case 2:
							if (GameScreen.isDownPressed(false)) {
								isTargetFacing(true);
								changeState(0, 4);
							} else if (GameScreen.isUpPressed(false)) {
								isTargetFacing(false);
								changeState(0, 4);
							} else if (!GameScreen.isRightPressed(false) && GameCanvas.leftHeld) {
								isOffScreenRight();
							}
							break;
						case 3:
							if (GameScreen.isDownPressed(false)) {
								isTargetFacing(true);
								changeState(0, 5);
							} else if (GameScreen.isUpPressed(false)) {
								isTargetFacing(false);
								changeState(0, 5);
							} else if (!GameScreen.isLeftPressed(false) && GameCanvas.rightHeld) {
								isOffScreenRight();
							}
							break;
						case 4:
							if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld) {
								if (!GameCanvas.leftHeld)
									changeState(0, 2);
								else
									isOffScreenRight();
								break;
							}
							if (GameCanvas.leftHeld) {
								if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld)
									isOffScreenRight();
								else
									changeState(0, 1);
							}

							if (!flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld) {
								if (!GameCanvas.leftHeld)
									changeState(0, 2);
								else
									isOffScreenRight();
								break;
							}
							if (GameCanvas.leftHeld) {
								if (flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld)
									isOffScreenRight();
								else
									changeState(0, 1);
							}
							break;
						case 5:
							if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld) {
								if (!GameCanvas.rightHeld)
									changeState(0, 3);
								else
									isOffScreenRight();
								break;
							}
							if (GameCanvas.rightHeld) {
								if (flags[0] && !GameScreen.isDownPressed(false) && GameCanvas.upHeld)
									isOffScreenRight();
								else
									changeState(0, 1);
							}

							if (!flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld) {
								if (!GameCanvas.rightHeld)
									changeState(0, 3);
								else
									isOffScreenRight();
								break;
							}
							if (GameCanvas.rightHeld) {
								if (flags[0] && !GameScreen.isUpPressed(false) && GameCanvas.downHeld)
									isOffScreenRight();
								else
									changeState(0, 1);
							}
							break;
						default:
							break;
						}
					}
					break;
				case 6:
					if (!isOffScreenLeft()) {
						if (isAnimEnded()) {
							if (getVelocityY() < 0) {
								setAction(28, true);
								jumpSpeed = 10;
								jumpAccel = 1;
							} else {
								isOffScreenRight();
							}

							if (PlayerStats.get(0) <= 0) {
								changeState(0, 14);
							}
						}
					}
					break;
				case 8:
					if (isAnimEnded()) {
						GameState.lastAction = spawnEffect(spriteId, true, 33, 0, flags[0], 0, 1);
						isOffScreenRight();
					}
					break;
				case 12:
					nextAction = 1;

					if (!isOffScreenLeft() && !tickDelay()) {
						if (isAnimEnded()) {
							isOffScreenRight();
						}
					}
					break;
				case 13:
					if (!isOffScreenLeft() && isAnimEnded()) {
						isOffScreenRight();
					}
					break;
				case 14:
					if (isAnimEnded()) {
						setAction(41, true);
					}
					break;
				case 15:
					if (!isOffScreenLeft() && isAnimEnded()) {
						isOffScreenRight();
					}
					break;
				case 16:
					if (!isOffScreenLeft()) {
						if (GameScreen.isSelectPressed(false))
							selectQueued = true;
						else if (GameScreen.isDownPressed(true) && !flags[0]) {
							isTargetFacing(false);
							changeState(0, 15);
							break;
						} else if (GameScreen.isUpPressed(true) && flags[0]) {
							isTargetFacing(true);
							changeState(0, 15);
						}

						if (isAnimEnded()) {
							if (!GameCanvas.fireHeld) {
								if (!SaveManager.dirty)
									changeState(0, 16);
								else
									changeState(0, 17);
							} else {
								if (selectQueued && SaveManager.dirty)
									changeState(0, 17);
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
							changeState(0, 15);
							break;
						} else if (GameScreen.isUpPressed(true) && flags[0]) {
							isTargetFacing(true);
							changeState(0, 15);
						}

						if (isAnimEnded()) {
							if (!GameCanvas.fireHeld) {
								if (!SaveManager.dirty)
									changeState(0, 16);
								else
									changeState(0, 18);
							} else {
								if (selectQueued && SaveManager.dirty)
									changeState(0, 18);
								else if (selectQueued)
									changeState(0, 16);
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
							changeState(0, 15);
							break;
						} else if (GameScreen.isUpPressed(true) && flags[0]) {
							isTargetFacing(true);
							changeState(0, 15);
						}

						if (isAnimEnded()) {
							if (!GameCanvas.fireHeld) {
								if (!SaveManager.dirty)
									changeState(0, 16);
								else
									changeState(0, 19);
							} else {
								if (selectQueued && SaveManager.dirty)
									changeState(0, 19);
								else if (selectQueued)
									changeState(0, 16);
								else
									isOffScreenRight();
							}

							selectQueued = false;
							SaveManager.dirty = false;
						}
					}
					break;
				case 19:
					if (isAnimEnded()) {
						spawnEnemy(spriteId, 22, 0, flags[0], 70, 1);
						MenuDialog.scrollBy(1, 2);
						setAction(20, true);
					}
					break;
				case 20:
					if (isAnimEnded()) {
						isOffScreenRight();
					}
					break;
				case 21:
					if (isAnimEnded()) {
						TileMap.fillBackground = true;
						setAction(22, true);
					}
					break;
				case 22:
					if (isNearEnd(3)) {
						TileMap.fillBackground = false;
					}

					if (isAnimEnded()) {
						GameState.debugMode = true;
						setAction(23, true);
					}
					break;

				case 23:
					if (spawnCount < 5) {
						++spawnCount;
						nextAction = 6;
						int enemyIndex = spawnEnemy(spriteId, 30, 0, flags[0], 80 + RandomUtil.nextInt(20), 1);
						GameState.enemies[enemyIndex].velocityY = velocityY + (RandomUtil.nextInt(40) << 8);
					}

					if (isAnimEnded()) {
						GameState.debugMode = false;
						spawnCount = 0;
						nextAction = -1;
						isOffScreenRight();
					}
					break;
				case 24:
					if (isAnimEnded()) {
						lastSpawnIndex = spawnEnemy(spriteId, 8, 0, flags[0], 0, 0);
						setAction(25, true);
					}
					break;
				case 25:
					velocityY -= 6400;

					if (velocityY <= -12800) {
						TileMap.fillBackground = true;
						Camera.resetMarkers();
						Camera.removeMarker(0);
						Camera.removeMarker(lastSpawnIndex);
						setAction(26, true);
					}
					break;
				case 26:
					nextAction = 4;

					if (isAnimEnded()) {
						TileMap.fillBackground = false;
						Camera.clearMarkers();
						int enemyIndex = spawnEnemy(spriteId, 34, 0, flags[0], 60, -1);
						GameState.enemies[enemyIndex].velocityY = velocityY + 5120;
						GameState.debugMode = true;
						setAction(27, true);
					}
					break;
				case 27:
					if (isAnimEnded()) {
						GameState.debugMode = false;
						setAction(28, true);
						jumpSpeed = 10;
						jumpAccel = 1;
					}
					break;
				case 28:
					if (getVelocityY() >= 0) {
						nextAction = -1;
						isOffScreenRight();
					}
					break;
				case 29:
					TileMap.fillBackground = true;
					Camera.resetMarkers();
					Camera.removeMarker(0);

					if (isAnimEnded()) {
						TileMap.fillBackground = false;
						Camera.clearMarkers();
						GameState.debugMode = true;
						setAction(38, true);
					}
					break;
				case 30:
					if (isAnimEnded()) {
						TileMap.fillBackground = true;
						setAction(31, true);
					}
					break;
				case 31:
					velocityY -= 6400;

					if (velocityY <= -10240) {
						setAction(32, true);
					}
					break;
				case 32:
					if (isAnimEnded()) {
						setAction(33, true);
					}
					break;
				case 33:
					if (velocityY < 0) {
						velocityY = 0;
					}

					if (getVelocityY() >= 0) {
						MenuDialog.scrollBy(2, 10);
						GameState.debugMode = true;
						setAction(34, true);
					}
					break;
				case 34:
					nextAction = 5;

					if (isNearEnd(2))
						spawnEnemy(spriteId, 39, 0, flags[0], 60, 0);

					if (isAnimEnded()) {
						nextAction = -1;
						GameState.debugMode = false;
						TileMap.fillBackground = false;
						isOffScreenRight();
					}
					break;
				case 38:
					nextAction = 7;

					if (isAnimEnded()) {
						GameState.debugMode = false;
						nextAction = -1;
						isOffScreenRight();
					}
					break;
				case 41:
					if (isAnimEnded()) {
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
		GameScreen.hasPendingReward = false;
		return true;
	}
	final boolean move(boolean instant) {
        if (!locked) {
            velocityX += accelX;
            deltaY += accelY;
            velocityY += jumpSpeed << 8;
            jumpSpeed += jumpAccel;
            if (velocityY > 0) velocityY = 0;
        }
        if (!instant && velocityX == 0 && deltaY == 0) return false;

        int effectiveVX = velocityX;
        int effectiveVY = deltaY;
        if (slowed) {
            effectiveVX /= 3;
            effectiveVY /= 3;
        }
        // split the motion into steps of at most one tile each
        int steps = Math.max(Math.abs(effectiveVX / TileMap.tileWidth) >> 8, Math.abs(effectiveVY / TileMap.tileHeight) >> 8) + 1;
        int stepX = effectiveVX / steps;
        int stepY = effectiveVY / steps;
        if (isStunned()) {
            stepX = 0;
            stepY = 0;
        }

        collideLeft = -1; collideRight = -1; collideUp = -1; collideDown = -1;
        boolean blockedX, blockedY;
        for (int step = 0; step < steps; ++step) {
            posX += stepX;
            if (effectiveVX != 0) {
                if (effectiveVX > 0) blockedX = tryMoveX(1, false);
                else blockedX = tryMoveX(-1, false);
                if (blockedX) stepX = 0;
            }
            posY += stepY;
            if (effectiveVY != 0) {
                if (effectiveVY > 0) blockedY = tryMoveY(1, false);
                else blockedY = tryMoveY(-1, false);
                if (blockedY) stepY = 0;
            }
        }
        if (collideLeft == -1) tryMoveX(-1, true);
        if (collideRight == -1) tryMoveX(1, true);
        if (collideUp == -1) tryMoveY(-1, true);
        if (collideDown == -1) tryMoveY(1, true);
        return true;
    }
	private boolean tickDelay() {
        if (GameScreen.isSelectPressed(true)) {
            changeState(0, 13);
            return true;
        }
        return false;
    }

    private boolean isOffScreenLeft() {
        if (getVelocityY() < 0) return false;
        if (GameState.lastAction != -1 && GameScreen.isKey0Pressed(true)) {
            GameState.enemies[GameState.lastAction].stop();
            GameState.lastAction = -1;
            return false;
        }
        return PlayerStats.isBlocking();
    }

    private void isOffScreenRight() {
        Effects.reset();
        hasCooldownPassed(0);
        changeState(0, 0);
    }

    private void setMode(int mode) {
        switch (mode) {
        case 0:
            changeState(0, 2);
            break;
        case 1:
            changeState(0, 3);
            break;
        case 2:
            changeState(0, 1);
            isTargetFacing(true);
            break;
        case 3:
            changeState(0, 1);
            isTargetFacing(false);
            break;
        case 4:
            changeState(0, 4);
            break;
        case 5:
            changeState(0, 5);
            break;
        default:
            break;
        }
    }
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
