/*
 * Runs the player actor once per tick. update() first returns early on actor flags and global
 * locks. It then advances any scripted event the actor is in (walk to a target, wait for an
 * animation, or spawn a queued list), heals on a timer, and moves through moveStep. Last it runs a
 * state machine that turns directional and attack input into actions, chains combo stages and
 * steps through multi-stage specials. Most state is inherited Actor fields (state, flags[0]
 * facing, velocities, height), plus statics shared through GameState, World and Stage.
 */
package main;

import unnamed.Cutscene;
import unnamed.Effects;
import unnamed.RandomUtil;
import unnamed.ScreenOverlay;
import unnamed.Stats;
import unnamed.World;

public final class Player extends Actor
{
	/**
	 * Time of the last heal tick, in now() units; starting at 0 means the first update heals as
	 * soon as now() exceeds 3500.
	 */
	private long lastTickTime = 0L;

	/**
	 * Cleared when the death sequence (state 41) finishes while GameState.sessionActive is set.
	 */
	static boolean canContinue = true;

	/**
	 * Actor index returned by the spawn in state 24 and spotlighted in state 25; static, so it is
	 * shared by all Player instances.
	 */
	private static int spawnedIndex = -1;

	/**
	 * Projectiles spawned so far in state 23; capped at 5 and reset to 0 when that animation ends.
	 */
	private int burstCount = 0;

	static boolean pendingFlag = false;

	/**
	 * Returns false when the actor is skipped this tick (flags[3] off, no animation, updates
	 * locked, overlay or cutscene active) and true otherwise; the early returns also skip the
	 * Input.dirty reset at the end.
	 */
	final boolean update()
	{
		if (!super.flags[3])
		{
			return false;
		}

		if (super.animId == -1)
		{
			return false;
		}
		if (GameState.updateLocked)
		{
			return false;
		}

		// Counts down by one per processed update and stops at zero.
		if (super.cooldown > 0)
		{
			super.cooldown--;
		}

		// events[i][0] holds the event kind and writing 99 to events[i][7] marks the event
		// complete, after which eventIndex is set to -1.
		if (isInEvent())
		{
			if (!super.playerControl)
			{
				super.velocityX += super.accelX;
				super.velocityY += super.accelY;
			}
			// An actor with no event and no player control stops here, after its velocity has
			// taken one acceleration step.
			if (super.eventIndex < 0)
			{
				if (!super.playerControl)
				{
					return true;
				}
			}
			else if (GameState.events[super.eventIndex][0] == 6)
			{
				// Kind 6 moves the actor and completes once the current animation finishes.
				moveStep(false);
				if (animationDone())
				{
					GameState.events[super.eventIndex][7] = 99;
					super.eventIndex = -1;
				}
			}
			else if (GameState.events[super.eventIndex][0] == 7)
			{
				moveStep(false);
				// Kind 7 arrives when posX is within |velocityX| of targetX<<8, so a step that
				// overshoots still counts; e.g. targetX 10 and velocityX 300 accept posX from 2260
				// to 2860.
				if ((super.posX >= ((super.targetX << 8) - Math.abs(super.velocityX)))
					&& (super.posX <= ((super.targetX << 8) + Math.abs(super.velocityX))))
				{
					// Arriving in states 4 to 7 plays action state-4, so state 6 plays action 2.
					if ((super.state >= 4) && (super.state <= 7))
					{
						playAction(super.state - 4, true);
					}
					GameState.events[super.eventIndex][7] = 99;
					super.eventIndex = -1;
				}
			}
			else if (GameState.events[super.eventIndex][0] == 8)
			{
				moveStep(false);
				// Kind 8 is the same arrival test on the vertical axis, measured at feetY().
				if ((feetY() >= ((super.targetY << 8) - Math.abs(super.velocityY)))
					&& (feetY() <= ((super.targetY << 8) + Math.abs(super.velocityY))))
				{
					if ((super.state >= 4) && (super.state <= 7))
					{
						playAction(super.state - 4, true);
					}
					GameState.events[super.eventIndex][7] = 99;
					super.eventIndex = -1;
				}
			}
			else if (GameState.events[super.eventIndex][0] == 33)
			{
				// Kind 33 spawns one entry per finished animation from list events[i][3], walking
				// SpawnQueue.entryIndex through it.
				if (animationDone())
				{
					short spawnId;
					// events[i][1] holds an id times ten: 120 spawns id 12, while 125 spawns 12 +
					// idBase + idOffset because integer division drops the 5.
					if ((GameState.events[super.eventIndex][1] % 10) == 0)
					{
						spawnId = (short) (GameState.events[super.eventIndex][1] / 10);
					}
					else
					{
						spawnId = (short) (GameState.events[super.eventIndex][1] / 10
							+ SpawnQueue.idBase + SpawnQueue.idOffset);
					}
					SpawnQueue.spawn(spawnId,
						SpawnQueue.entries()[GameState.events[super.eventIndex][3]][SpawnQueue.entryIndex], true,
						GameState.events[super.eventIndex][4], super.eventIndex);
					SpawnQueue.entryIndex++;
					// After the last entry the shared index wraps to 0 so the next list starts
					// from its beginning.
					if (SpawnQueue.entryIndex >= SpawnQueue.entries()[GameState.events[super.eventIndex][3]].length)
					{
						SpawnQueue.entryIndex = 0;
						GameState.events[super.eventIndex][7] = 99;
						super.eventIndex = -1;
					}
				}
			}

			// Only player-controlled actors go on to animation, healing and input handling.
			if (!super.playerControl)
			{
				return true;
			}
		}

		updateAnimation();

		Stats.update();

		// Regenerate a share of the maximum health every 3.5 seconds, depending on difficulty
		if (now() - this.lastTickTime > 3500L)
		{
			this.lastTickTime = now();
			// Difficulty 0 heals 1% of max HP and 1 or 2 heal 2%; with integer division a max of
			// 250 heals 2 or 5, and a max below 100 heals 0 at difficulty 0.
			switch (Input.difficulty)
			{
				case 0:
					Stats.heal(0, Stats.maxHp(0) / 100);
					break;
				case 1:
					Stats.heal(0, (Stats.maxHp(0) << 1) / 100);
					break;
				case 2:
					Stats.heal(0, (Stats.maxHp(0) << 1) / 100);
					break;
				default:
					break;
			}
		}

		// Movement and input run only when the stage is not holding this actor and it is not
		// disabled.
		if (!Stage.isHeld(super.actorId) && !super.disabled)
		{
			moveStep(false);
			Input.setPointer(-1, -1);
			// An open or pending overlay or a playing cutscene returns after movement has already
			// been applied, skipping the state machine.
			if (ScreenOverlay.isOpen())
			{
				return false;
			}
			if (ScreenOverlay.isPending())
			{
				return false;
			}

			if (Cutscene.isPlaying())
			{
				return false;
			}

			// Only kind 0 has behaviour; other kinds just move.
			switch (super.kind)
			{
				case 0:
				{
					switch (super.state)
					{
						case 0:
						case 7:
						{
							// When checkTimer(5000) reports true, the timer is reset with
							// checkTimer(0) and action 7 starts.
							if (checkTimer(5000))
							{
								checkTimer(0);
								setAction(0, 7);
								break;
							}
							if (!isBlocked())
							{
								int attackStarted;
								if (!Input.attackDisabled && Input.isAttack(true))
								{
									setAction(0, 16);
									super.attackQueued = false;
									attackStarted = 1;
								}
								else
								{
									attackStarted = 0;
								}

								if (attackStarted == 0)
								{
									// A direction counts if pressed, or still down (its released
									// flag unset) while not already in that direction's state;
									// checks run up, down, left, right, so with several held the
									// later setAction calls come after the earlier ones in the
									// same tick.
									if (Input.isUp(false)
										|| (!MainCanvas.upReleased
											&& super.state != 2))
									{
										applyCommand(0);
									}

									if (Input.isDown(false)
										|| (!MainCanvas.downReleased
											&& (super.state != 3)))
									{
										applyCommand(1);
									}

									if (Input.isLeft(false)
										|| (!MainCanvas.leftReleased
											&& (super.state != 1)))
									{
										applyCommand(2);
									}

									if (Input.isRight(false)
										|| (!MainCanvas.rightReleased
											&& (super.state != 1)))
									{
										applyCommand(3);
									}
								}
							}
							break;
						}
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						{
							int currentState = super.state;
							// tryInteract turns an attack press into action 13, so movement
							// handling runs only when it returns false.
							if (!isBlocked() && !tryInteract())
							{
								switch (currentState)
								{
									// Horizontal walk: up or down switches to diagonal states 4
									// and 5; it stops when the key for the current facing
									// (flags[0] true for left) is neither pressed nor still down.
									case 1:
										if (Input.isUp(false))
										{
											setAction(0, 4);
											break;
										}
										if (Input.isDown(false))
										{
											setAction(0, 5);
											break;
										}
										if (super.flags[0] && !Input.isLeft(false)
											&& MainCanvas.leftReleased)
										{
											idle();
											break;
										}
										if (!super.flags[0] && !Input.isRight(false)
											&& MainCanvas.rightReleased)
										{
											idle();
										}
										break;
									// Vertical states 2 and 3 turn into diagonals 4 and 5 on left
									// or right, setting facing first.
									case 2:
										if (Input.isLeft(false))
										{
											setFacing(true);
											setAction(0, 4);
											break;
										}
										if (Input.isRight(false))
										{
											setFacing(false);
											setAction(0, 4);
											break;
										}
										if (!Input.isUp(false) && MainCanvas.upReleased)
										{
											idle();
										}
										break;
									case 3:
										if (Input.isLeft(false))
										{
											setFacing(true);
											setAction(0, 5);
											break;
										}
										if (Input.isRight(false))
										{
											setFacing(false);
											setAction(0, 5);
											break;
										}
										if (!Input.isDown(false) && MainCanvas.downReleased)
										{
											idle();
										}
										break;
									// Up diagonal: letting go of the facing key drops to state 2
									// if up is still down, else idle; letting go of up drops to
									// walk state 1. Both checks can run in one tick.
									case 4:
										if (super.flags[0] && !Input.isLeft(false)
											&& MainCanvas.leftReleased)
										{
											if (!MainCanvas.upReleased)
											{
												setAction(0, 2);
												break;
											}
											idle();
											break;
										}
										if (MainCanvas.upReleased)
										{
											if (super.flags[0] && !Input.isLeft(false)
												&& MainCanvas.leftReleased)
											{
												idle();
											}
											else
											{
												setAction(0, 1);
											}
										}
										if (!super.flags[0] && !Input.isRight(false)
											&& MainCanvas.rightReleased)
										{
											if (!MainCanvas.upReleased)
											{
												setAction(0, 2);
												break;
											}
											idle();
											break;
										}
										if (MainCanvas.upReleased)
										{
											if (super.flags[0] && !Input.isRight(false)
												&& MainCanvas.rightReleased)
											{
												idle();
												break;
											}
											setAction(0, 1);
										}
										break;
									// Mirrors state 4 for the down diagonal, falling back to state
									// 3.
									case 5:
										if (super.flags[0] && !Input.isLeft(false)
											&& MainCanvas.leftReleased)
										{
											if (!MainCanvas.downReleased)
											{
												setAction(0, 3);
												break;
											}
											idle();
											break;
										}
										if (MainCanvas.downReleased)
										{
											if (super.flags[0] && !Input.isLeft(false)
												&& MainCanvas.leftReleased)
											{
												idle();
											}
											else
											{
												setAction(0, 1);
											}
										}
										if (!super.flags[0] && !Input.isRight(false)
											&& MainCanvas.rightReleased)
										{
											if (!MainCanvas.downReleased)
											{
												setAction(0, 3);
												break;
											}
											idle();
											break;
										}
										if (MainCanvas.downReleased)
										{
											if (super.flags[0] && !Input.isRight(false)
												&& MainCanvas.rightReleased)
											{
												idle();
												break;
											}
											setAction(0, 1);
										}
										break;
									default:
										break;
								}
							}
							break;
						}
						case 6:
							if ((!isBlocked())
								&& (animationDone()))
							{
								// A negative groundLevel means airborne, so the fall action 28
								// starts with upward-decaying height velocity; zero HP then
								// overrides with action 14 either way.
								if (groundLevel() < 0)
								{
									playAction(28, true);
									super.heightVelocity = 10;
									super.heightAccel = 1;
								}
								else
								{
									idle();
								}

								if (Stats.hp(0) <= 0)
								{
									setAction(0, 14);
								}
							}
							break;
						case 8:
							if (animationDone())
							{
								// The linked actor index is kept in GameState.linkedActor so
								// isBlocked can detach it on a secondary press.
								GameState.linkedActor = spawnLinked(super.actorId, true, 33, 0, super.flags[0], 0, 1);
								idle();
							}
							break;
						case 12:
							super.effectId = 1;
							if ((!isBlocked())
								&& (!tryInteract())
								&& (animationDone()))
							{
								idle();
							}
							break;
						case 13:
							if (!isBlocked())
							{
								if (animationDone())
								{
									idle();
								}
							}
							break;
						// State 14 hands over to the final sequence 41 once its animation ends.
						case 14:
							if (animationDone())
							{
								playAction(41, true);
							}
							break;
						case 15:
							if (!isBlocked())
							{
								if (animationDone())
								{
									idle();
								}
							}
							break;
						// Combo stages 16, 17 and 18 share one pattern: an attack press sets
						// attackQueued; the direction opposite the facing turns and switches to
						// 15. At the animation end, attack still down restarts at 16 unless
						// ComboState.nextHitQueued advances to the next stage. Released advances
						// only when both queued flags are set.
						case 16:
							if (!isBlocked())
							{
								if (Input.isAttack(false))
								{
									super.attackQueued = true;
								}
								else
								{
									if ((Input.isLeft(true))
										&& (!super.flags[0]))
									{
										setFacing(false);
										setAction(0, 15);
										break;
									}
									if ((Input.isRight(true))
										&& (super.flags[0]))
									{
										setFacing(true);
										setAction(0, 15);
									}
								}
								if (animationDone())
								{
									if (!MainCanvas.attackReleased)
									{
										if (!ComboState.nextHitQueued)
										{
											setAction(0, 16);
										}
										else
										{
											setAction(0, 17);
										}
									}
									else if ((!super.attackQueued)
										|| (!ComboState.nextHitQueued))
									{
										idle();
									}
									else
									{
										setAction(0, 17);
									}
									super.attackQueued = false;
									ComboState.nextHitQueued = false;
								}
							}
							break;
						case 17:
							if (!isBlocked())
							{
								if (Input.isAttack(false))
								{
									super.attackQueued = true;
								}
								else
								{
									if ((Input.isLeft(true))
										&& (!super.flags[0]))
									{
										setFacing(false);
										setAction(0, 15);
										break;
									}
									if ((Input.isRight(true))
										&& (super.flags[0]))
									{
										setFacing(true);
										setAction(0, 15);
									}
								}
								if (animationDone())
								{
									if (!MainCanvas.attackReleased)
									{
										if (!ComboState.nextHitQueued)
										{
											setAction(0, 16);
										}
										else
										{
											setAction(0, 18);
										}
									}
									else if ((!super.attackQueued)
										|| (!ComboState.nextHitQueued))
									{
										// Unlike stage 16, a release with only attackQueued set
										// returns to stage 16 instead of idling.
										if (super.attackQueued)
										{
											setAction(0, 16);
										}
										else
										{
											idle();
										}
									}
									else
									{
										setAction(0, 18);
									}
									super.attackQueued = false;
									ComboState.nextHitQueued = false;
								}
							}
							break;
						case 18:
							if (!isBlocked())
							{
								if (Input.isAttack(false))
								{
									super.attackQueued = true;
								}
								else
								{
									if ((Input.isLeft(true))
										&& (!super.flags[0]))
									{
										setFacing(false);
										setAction(0, 15);
										break;
									}
									if ((Input.isRight(true))
										&& (super.flags[0]))
									{
										setFacing(true);
										setAction(0, 15);
									}
								}
								if (animationDone())
								{
									if (!MainCanvas.attackReleased)
									{
										if (!ComboState.nextHitQueued)
										{
											setAction(0, 16);
										}
										else
										{
											setAction(0, 19);
										}
									}
									else if ((!super.attackQueued)
										|| (!ComboState.nextHitQueued))
									{
										if (super.attackQueued)
										{
											setAction(0, 16);
										}
										else
										{
											idle();
										}
									}
									else
									{
										setAction(0, 19);
									}
									super.attackQueued = false;
									ComboState.nextHitQueued = false;
								}
							}
							break;
						case 19:
							if (animationDone())
							{
								// The finisher spawns actor type 22 and emits particles before the
								// recovery action 20.
								spawn(super.actorId, 22, 0, super.flags[0],
									70, 1);
								Particles.emit(1, 2);
								playAction(20, true);
							}
							break;
						case 20:
							if (animationDone())
							{
								idle();
							}
							break;
						case 21:
							if (animationDone())
							{
								// World.frozen stays set from the end of action 21 until frame 3
								// of action 22.
								World.frozen = true;
								playAction(22, true);
							}
							break;
						case 22:
							if (atFrame(3))
							{
								World.frozen = false;
							}
							if (animationDone())
							{
								GameState.specialActive = true;
								playAction(23, true);
							}
							break;
						case 23:
							// Spawns one projectile per tick, up to five, each with spawn argument
							// 80 plus 0 to 19 and a height raised by nextInt(40)<<8, e.g. 10 adds
							// 2560.
							if (burstCount < 5)
							{
								burstCount++;
								super.effectId = 6;
								int index = spawn(super.actorId, 30, 0,
									super.flags[0],
									80 + RandomUtil.nextInt(20), 1);
								GameState.actors[index].height = (super.height + (RandomUtil
									.nextInt(40) << 8));
							}
							if (animationDone())
							{
								GameState.specialActive = false;
								burstCount = 0;
								super.effectId = -1;
								idle();
							}
							break;
						case 24:
							if (animationDone())
							{
								spawnedIndex = spawn(super.actorId, 8, 0,
									super.flags[0], 0, 0);
								playAction(25, true);
							}
							break;
						case 25:
							// Height is clamped to at most 0 in moveStep, so lower values are
							// higher; at 6400 a tick, starting from 0, -12800 is reached on the
							// second tick, before any heightVelocity moveStep adds.
							super.height -= 6400;
							if (super.height <= -12800)
							{
								World.frozen = true;
								Stage.clearSpotlight();
								Stage.spotlight(0);
								Stage.spotlight(spawnedIndex);
								playAction(26, true);
							}
							break;
						case 26:
							super.effectId = 4;
							if (animationDone())
							{
								World.frozen = false;
								Stage.endSpotlight();
								int index = spawn(super.actorId, 34, 0,
									super.flags[0], 60, -1);
								// The spawned actor starts 5120 height units below the player.
								GameState.actors[index].height = (super.height + 5120);
								GameState.specialActive = true;
								playAction(27, true);
							}
							break;
						case 27:
							if (animationDone())
							{
								GameState.specialActive = false;
								playAction(28, true);
								super.heightVelocity = 10;
								super.heightAccel = 1;
							}
							break;
						case 28:
							// State 28 waits until the fall lands.
							if (groundLevel() >= 0)
							{
								super.effectId = -1;
								idle();
							}
							break;
						case 29:
							// Freeze and spotlight are reapplied every tick until the animation
							// ends.
							World.frozen = true;
							Stage.clearSpotlight();
							Stage.spotlight(0);
							if (animationDone())
							{
								World.frozen = false;
								Stage.endSpotlight();
								GameState.specialActive = true;
								playAction(38, true);
							}
							break;
						case 30:
							if (animationDone())
							{
								World.frozen = true;
								playAction(31, true);
							}
							break;
						case 31:
							super.height -= 6400;
							// Starting from 0, -6400 then -12800 passes the -10240 threshold on
							// the second tick.
							if (super.height <= -10240)
							{
								playAction(32, true);
							}
							break;
						case 32:
							if (animationDone())
							{
								playAction(33, true);
							}
							break;
						case 33:
							if (super.height < 0)
							{
								super.height = 0;
							}
							// Landing emits particles and starts the ground strike, which spawns
							// actor type 39 at frame 2 and unfreezes the world at its end.
							if (groundLevel() >= 0)
							{
								Particles.emit(2, 10);
								GameState.specialActive = true;
								playAction(34, true);
							}
							break;
						case 34:
							super.effectId = 5;
							if (atFrame(2))
							{
								spawn(super.actorId, 39, 0, super.flags[0], 60, 0);
							}
							if (animationDone())
							{
								super.effectId = -1;
								GameState.specialActive = false;
								World.frozen = false;
								idle();
							}
							break;
						case 38:
							super.effectId = 7;
							if (animationDone())
							{
								GameState.specialActive = false;
								super.effectId = -1;
								idle();
							}
							break;
						case 41:
							if (animationDone())
							{
								// With a session active the death sequence only clears
								// canContinue; otherwise it exits to the menu.
								if (GameState.sessionActive)
								{
									canContinue = false;
								}
								else
								{
									Input.exitToMenu();
								}
							}
							break;
						default:
							break;
					}
					break;
				}
				default:
					break;
			}
		}

		// Reached only when update() returns true.
		Input.dirty = false;

		return true;
	}

	/**
	 * Integrates acceleration and height unless physics is paused, then moves in sub-steps with
	 * collision; returns false, with no probing and contacts left as they were, when there is no
	 * velocity and bypassBlock is false.
	 */
	final boolean moveStep(boolean bypassBlock)
	{
		if (!super.physicsPaused)
		{
			super.velocityX += super.accelX;
			super.velocityY += super.accelY;
			super.height += (super.heightVelocity << 8);
			super.heightVelocity += super.heightAccel;

			// Height is kept at or below 0, with 0 as the ground.
			if (super.height > 0)
			{
				super.height = 0;
			}
		}

		if (!bypassBlock && super.velocityX == 0 && super.velocityY == 0)
		{
			return false;
		}

		int curVx = super.velocityX;

		int oldVy = super.velocityY;

		if (super.slowed)
		{
			// Integer division truncates toward zero: a velocity of 5 becomes 1 and -5 becomes -1.
			curVx /= 3;
			oldVy /= 3;
		}

		// Split the movement into tile-sized steps so collisions are not skipped
		int checksX = Math.max(Math.abs(curVx / World.tileWidth) >> 8, Math.abs(
			oldVy / World.tileHeight) >> 8) + 1;

		// The remainder is dropped: 1000 over 3 checks moves 333 a step, 999 in total.
		int movePerCheckX = curVx / checksX;
		int movePerCheckY = oldVy / checksX;

		// A locked actor still runs the collision probes, with zero movement.
		if (isMovementLocked())
		{
			movePerCheckX = 0;
			movePerCheckY = 0;
		}

		// -1 means no contact recorded during this call; sides still at -1 after the loop get a
		// probe with the second argument true.
		super.contactLeft = -1;
		super.contactRight = -1;
		super.contactTop = -1;
		super.contactBottom = -1;

		for (int checks = 0; checks < checksX; checks++)
		{
			super.posX += movePerCheckX;

			if (curVx != 0)
			{
				boolean hitX;

				if (curVx > 0)
				{
					hitX = stepX(1, false);
				}
				else
				{
					hitX = stepX(-1, false);
				}

				// A hit on one axis stops movement on that axis for the remaining sub-steps while
				// the other axis keeps moving.
				if (hitX)
				{
					movePerCheckX = 0;
				}
			}

			super.posY += movePerCheckY;

			if (oldVy != 0)
			{
				boolean hitY;

				if (oldVy > 0)
				{
					hitY = stepY(1, false);
				}
				else
				{
					hitY = stepY(-1, false);
				}

				if (hitY)
				{
					movePerCheckY = 0;
				}
			}
		}

		if (super.contactLeft == -1)
		{
			stepX(-1, true);
		}

		if (super.contactRight == -1)
		{
			stepX(1, true);
		}

		if (super.contactTop == -1)
		{
			stepY(-1, true);
		}

		if (super.contactBottom == -1)
		{
			stepY(1, true);
		}

		return true;
	}

	/**
	 * Consumes an attack press into action 13 and reports whether it did.
	 */
	private boolean tryInteract()
	{
		if (Input.isAttack(true))
		{
			setAction(0, 13);
			return true;
		}
		return false;
	}

	/**
	 * Never blocks when input is suspended or the actor is airborne; a secondary press detaches
	 * the linked actor and unblocks for that tick; otherwise Stats.isBusy() decides.
	 */
	private boolean isBlocked()
	{
		if (isInputSuspended())
		{
			return false;
		}
		if (groundLevel() < 0)
		{
			return false;
		}
		if (GameState.linkedActor != -1 && Input.isSecondary(true))
		{
			GameState.actors[GameState.linkedActor].detach();
			GameState.linkedActor = -1;

			return false;
		}

		return Stats.isBusy();
	}

	/**
	 * Common return to standing: clears effects, resets the timer and sets action 0.
	 */
	private void idle()
	{
		Effects.clear();
		checkTimer(0);
		setAction(0, 0);
	}

	/**
	 * Maps up, down, left, right to states 2, 3, 1 and 1; left and right also set facing true and
	 * false.
	 */
	private void applyCommand(int command)
	{
		switch (command)
		{
			case 0:
				setAction(0, 2);
				break;

			case 1:
				setAction(0, 3);
				break;

			case 2:
				setAction(0, 1);
				setFacing(true);
				break;

			case 3:
				setAction(0, 1);
				setFacing(false);
				break;

			case 4:
				setAction(0, 4);
				break;

			case 5:
				setAction(0, 5);
				break;

			default:
				break;
		}
	}

	/**
	 * Does nothing when the facing is unchanged; otherwise negates horizontal velocity,
	 * acceleration and offset, then recomputes bounds and restarts the animation.
	 */
	private void setFacing(boolean facing)
	{
		if (super.flags[0] == facing)
		{
			return;
		}

		super.flags[0] = facing;
		super.velocityX = -super.velocityX;
		super.accelX = -super.accelX;
		super.offsetX = -super.offsetX;
		updateBounds(false);
		restartAnimation(true);
	}
}
