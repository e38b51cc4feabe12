/*
 * Runs one pooled actor per GameState.enemies entry: the slot-0 sprite the code treats as the
 * player, enemies, bosses, pickups, effects and triggers, with positions held in 24.8 fixed point.
 * Each tick, update() first handles frozen and scripted movement, culls far sprites and counts
 * down cooldowns. It then moves the sprite through updateMotion and moveWithCollision and runs a
 * per-type state machine that mostly advances once nextFrame has set animDone. Every state change
 * goes through setState, which restarts the animation and loads that state's motion and boxes from
 * the shared ActorAnimation. New sprites are taken from fixed index ranges of the shared array
 * using static search cursors, and draw, drawStatus and drawShake render the result.
 */
package main;

import unnamed.Effects;
import unnamed.RandomUtil;
import unnamed.TileMap;

public class Sprite {
	/**
	 * Shared animation data for the current type, taken from GameState.items. It supplies frame
	 * ids, frame durations, per-state motion (sequenceOffsets) and per-frame boxes (frameBounds).
	 */
	ActorAnimation animation;
	/**
	 * Index of this sprite in GameState.enemies; spawners write it so the sprite can refer to
	 * itself and serve as a parent for attached spawns.
	 */
	public int spriteId;
	private int spawnType;
	/**
	 * Current type; it selects the animation and the branch of update() that runs. spawnType keeps
	 * the value init started with.
	 */
	public int type;
	private int initialState;
	public int state;
	public int attackPower;
	/**
	 * flags[0] mirrors horizontally (facing left) and flags[1] mirrors vertically. flags[3] marks
	 * the slot as active and is what every pool search and update() test. flags[2] is only copied
	 * on to spawns here. init fills the first four from record bits 1, 2, 4 and 8.
	 */
	public boolean[] flags;
	/**
	 * Positions are 24.8 fixed point: posX >> 8 is the pixel column, so 25600 is 100 px. posY is
	 * the ground-plane position; the drawn height comes from adding velocityY.
	 */
	public int posX;
	public int posY;
	/**
	 * An airborne offset, not a speed. moveWithCollision adds jumpAccel << 8 each tick and clamps
	 * the result to at most 0, so negative means above the ground and 0 means landed. getPosYFull
	 * adds it to posY.
	 */
	int velocityY;
	/**
	 * Current frame id from the animation; -1 means no frame, which stops both nextFrame and
	 * update().
	 */
	int frame;
	/**
	 * Ticks spent on the current frame; nextFrame compares it with the frame's duration plus
	 * hitStop.
	 */
	byte frameTick;
	int frameIndex;
	/**
	 * When set, the sequence holds its last frame instead of wrapping to the first; setState
	 * clears it.
	 */
	private boolean loopHold;
	/**
	 * Set by nextFrame when the sequence runs past its end and cleared only by setState. The AI's
	 * animation-done checks therefore see it on every tick after the end until the next state
	 * change.
	 */
	private boolean animDone;
	/**
	 * Per-tick horizontal move in fixed point, loaded by setState and negated when facing left.
	 */
	int velocityX;
	/**
	 * Per-tick move along the ground plane's vertical axis, negated when flags[1] is set;
	 * collideVertical stops it.
	 */
	int moveY;
	/**
	 * jumpAccel is added to velocityY (shifted by 8) each tick, and jumpAccelStep is added to
	 * jumpAccel, giving an arc. Example: jumpAccel -12 with step 1 lifts the sprite by 12, 11, 10
	 * px and so on, then brings it back once jumpAccel turns positive, until the clamp to 0 lands
	 * it.
	 */
	int jumpAccel;
	/**
	 * accelX and accelY are added to velocityX and moveY in update() before each move.
	 */
	int accelX;
	int accelY;
	int jumpAccelStep;
	/**
	 * Boxes are {left, top, right, bottom} in pixels relative to the sprite's position. hitBox is
	 * where the sprite can be hit, attackBox is where it hurts, and bodyBox is its footprint for
	 * tile collision and shadows.
	 */
	private int[] hitBox;
	private int[] attackBox;
	int[] bodyBox;
	/**
	 * Stationary sprites don't move and run updateStationary instead of the type AI.
	 */
	boolean stationary;
	/**
	 * noClip skips every tile and blocker test and makes updateMotion move twice per tick.
	 */
	private boolean noClip;
	/**
	 * Horizontal offset of plus or minus facingBase; its sign follows the facing, and setFacing
	 * flips it.
	 */
	int facingOffset = 32;
	int facingBase = 32;
	int bodyTop = -44;
	int targetX = 0;
	int targetY = 0;
	/**
	 * Row of GameState.levelData this sprite executes while frozen, or -1. Column 0 of the row
	 * holds the command, and writing 99 to column 7 marks it done.
	 */
	int scriptIndex;
	/**
	 * Stored as state << 8 by init. updateTrigger and the type-64 branch force the state to
	 * fixedState >> 8 on every tick.
	 */
	int fixedState;
	int level;
	int hp;
	int hpBefore;
	int attribute;
	/**
	 * Ticks before another hit can register; checkHit and attackPlayer set it and update() counts
	 * it down.
	 */
	int hitCooldown;
	boolean useWideWindow;
	private boolean linked;
	byte contactUp;
	byte contactDown;
	byte contactLeft;
	byte contactRight;
	private byte animFillCount;
	/**
	 * Wall-clock start time in milliseconds for hasCooldownPassed; 0 means no timer is running.
	 */
	private long roundCounter;
	/**
	 * Two values from the spawn record. Coins and items reuse params[0] as the amount and
	 * params[1] as an age counter compared with lifetime, while triggers pass both on as
	 * destination arguments.
	 */
	int[] params;
	/**
	 * Set to 1 on the spawning sprite after any successful spawn; the culling test in update()
	 * never skips a sprite with it set.
	 */
	int spawnFlag;
	boolean scripted = false;
	private int prevState;
	private int prevType;
	/**
	 * Decremented by updateScript once per change of type or state; the pending script only
	 * completes once it is 0.
	 */
	int scriptCooldown = 0;
	int pendingScript;
	/**
	 * Index of the sprite this one is attached to, or -1. While it is set, updateMotion pins this
	 * sprite to the parent's position plus attachOffsetX and attachOffsetY pixels.
	 */
	private int parentId = -1;
	private int attachOffsetX = 0;
	private int attachOffsetY = 0;
	boolean holding = false;
	/**
	 * Element index handed on to spawns, -1 for none. Damage from an attacker with an element goes
	 * through GameState.getDiscountedCost.
	 */
	public int element = -1;
	public boolean scriptDone = true;
	/**
	 * Slow and stun (damaged) each pair a flag with a timer and its starting value. drawStatus
	 * counts the timer down, draws a bar scaled by timer over max, and clears the flag at zero.
	 */
	boolean slowed = false;
	private int slowTimer = 0;
	private int slowMax = 0;
	boolean damaged = false;
	private int damageTimer = 0;
	private int damageMax = 0;
	private int team;
	/**
	 * Copied on to minions. onDeath takes the exp path instead of the coin path when it is set.
	 */
	boolean boss;
	/**
	 * Counts down in draw while a ring is drawn around the sprite. attackPlayer does no damage
	 * while the slot-0 sprite's ringTimer is positive.
	 */
	private int ringTimer = 0;
	/**
	 * Vertical offset and visibility flag for the rising heal number drawn in draw().
	 */
	private int healTextOffset;
	private boolean healShowing = false;
	public boolean levelUpShowing = false;
	/**
	 * Animation state for the level-up column in draw(): its width, a phase from 0 to 3, and how
	 * far the text has risen.
	 */
	private byte levelUpOffset = 50;
	private byte levelUpPhase = 0;
	private int levelUpCounter = 0;
	/**
	 * Extra ticks the current frame is held in nextFrame; while it is positive, moveWithCollision
	 * moves by zero-length steps.
	 */
	private int hitStop;
	private int slowTick = 0;
	/**
	 * True while nextFrame holds a frame past its normal duration because of hitStop;
	 * moveWithCollision skips the jump arc then.
	 */
	boolean frameReached = false;
	/**
	 * wander() sets a random limit, and decisionElapsed counts ticks towards it while waiting is
	 * true.
	 */
	private int decisionTick = 0;
	private int decisionLimit = 0;
	private boolean waiting = false;
	/**
	 * Search offsets into the effect, minion, particle and drop ranges. They are static, so all
	 * sprites share them, and each returns to 0 after a spawn succeeds or its range is exhausted.
	 */
	private static int effectCursor = 0;
	private static int minionCursor = 0;
	private static int particleCursor = 0;
	private static int dropCursor = 0;
	private int lifeTicks = 0;
	/**
	 * Coin size tier. Coin states are phase + tier * 10, so tier 1 in phase 3 is state 13.
	 */
	private int dropTier = 0;
	private int savedVelX = 0;
	private int savedVelY = 0;
	private int lifetime = 0;
	/**
	 * Item drop data (item id, amount, quality, bonus and -1), handed to GameScreen.addParticle on
	 * pickup.
	 */
	private int[] itemData;
	/**
	 * Set to 3 by collideHorizontal when a blocker sprite stops the move, and back to 1 at the
	 * start of each moveWithCollision. While it is 3, later horizontal checks in the same move
	 * report a solid hit.
	 */
	private int collideState = 0;
	private boolean critical = false;
	private byte hitMode = 0;
	private int invulnTimer = 0;
	/**
	 * Player state of the last attack that landed. When the player moves to a different state,
	 * checkHit clears hitCooldown so the new attack can land at once.
	 */
	private int lastHitState = -1;
	boolean selectQueued = false;
	/**
	 * Random percentage consumed by roll(); each AI tick starts with a fresh value.
	 */
	private int rollValue = 0;
	private boolean dodgeQueued = false;
	/**
	 * Activation distances in fixed point: 38400 is 150 px across and 25600 is 100 px vertically
	 * (see checkActivation).
	 */
	private int activateRangeX = 38400;
	private int activateRangeY = 25600;
	/**
	 * Entry in GameScreen's sprite list, or -1 when not registered; die and onDeath remove it.
	 */
	int slot = -1;
	/**
	 * Ticks spent on the ground while knocked down in state 11.
	 */
	private int groundTicks = 0;
	/**
	 * Boss attack variant; it decides the next tick's attack range and which attack state is
	 * chosen.
	 */
	private int attackMode = 0;
	private int targetSlot = -1;
	/**
	 * Reset when a charge or spread begins. updateChargerBoss counts ticks in state 15 with it and
	 * uses it to place spawned pieces.
	 */
	private int chargeCount = 0;
	private int summonCount = 0;
	/**
	 * False only for boss types after init; takeHit runs the one-time boss defeat sequence while
	 * it is false.
	 */
	private boolean rewarded = false;
	/**
	 * Set when a save or teleport prompt is opened, so the select key doesn't reopen it on every
	 * tick.
	 */
	private boolean savePrompted = false;
	int maxHp = 1;
	/**
	 * Set to 30 on each hit; drawStatus(0) counts it down.
	 */
	private int hurtTimer = 0;
	private boolean shaking = false;
	/**
	 * State of the column drawn by drawShake: its width, stage and progress.
	 */
	private byte shakeWidth = 50;
	private byte shakeStage = 0;
	private int shakeProgress = 0;

	/**
	 * Sets a 150-tick stun. The attached marker (type 21, state 0) is spawned only on the first
	 * stun, so repeated stuns don't stack markers. While damaged, update() skips the AI and only
	 * checks hits, and drawStatus(1) ends the stun.
	 */
	private void stun(int duration) {
		damageTimer = 150;
		damageMax = damageTimer;
		if (!damaged) {
			spawnParticleLinked(spriteId, true, 21, 0, flags[0], 0, 1);
		}
		damaged = true;
		// With damaged set, an empty frame box is replaced by the fallback box, so the stunned
		// sprite stays hittable.
		getHitBox(false);
	}

	/**
	 * Arrays are allocated once. Pooled sprites are reused through reset, init and setType, which
	 * only overwrite the contents.
	 */
	public Sprite() {
		flags = new boolean[8];
		hitBox = new int[4];
		attackBox = new int[4];
		bodyBox = new int[4];
		params = new int[2];
	}

	/**
	 * Returns the sprite to an inactive blank: state -1, no script and all flags off. animation
	 * stays null, so init or setType must run before draw or nextFrame.
	 */
	final void reset() {
		animation = null;
		this.posX = 0;
		posY = 0;
		velocityY = 0;
		targetX = 0;
		targetY = 0;
		velocityX = 0;
		moveY = 0;
		accelX = 0;
		accelY = 0;
		roundCounter = 0L;
		for (int i = 0; i < flags.length; i++) {
			flags[i] = false;
		}
		for (int i = 0; i < 4; i++) {
			flags[i] = false;
			hitBox[i] = 0;
			attackBox[i] = 0;
			bodyBox[i] = 0;
		}
		frame = 0;
		frameTick = 0;
		state = -1;
		frameIndex = 0;
		type = 0;
		animFillCount = 0;
		team = 0;
		loopHold = false;
		animDone = false;
		hitCooldown = 0;
		scriptIndex = -1;
		useWideWindow = false;
		linked = false;
		stationary = false;
		boss = false;
		damaged = false;
		slowed = false;
	}

	public final int getPosX() {
		return posX;
	}

	public final int getPosY() {
		return posY;
	}

	public final int getVelocityY() {
		return velocityY;
	}

	/**
	 * The vertical position used for drawing and hit tests: ground position plus the non-positive
	 * airborne offset.
	 */
	public final int getPosYFull() {
		return posY + velocityY;
	}

	/**
	 * Builds an 11-entry spawn record for a bare type. It uses state 0 and flag bits 20, of which
	 * init reads bit 4 (flags[2]). Attack power is 101 and position 0, which becomes posY -256
	 * after init's one-pixel lift.
	 */
	final void init(short typeId) {
		short[] data = new short[11];
		data[0] = typeId;
		data[2] = 20;
		data[10] = 101;
		init(data, 0, 0);
	}

	/**
	 * Record layout from offset: type, state, flag bits, level, attribute, param0, param1, x, y,
	 * fixed state, attack power.
	 */
	final void init(short[] data, int offset, int id) {
		new ActorAnimation();
		this.spriteId = id;
		spawnType = data[offset++];
		type = spawnType;
		// Loads the type's shared animation resources on first use.
		animation = GameState.items[type];
		if (!GameState.items[type].loaded) {
			GameState.items[type].loadResources();
		}
		this.initialState = data[offset++];
		state = this.initialState;
		prevType = type;
		prevState = state;
		short bits = data[offset++];
		flags[0] = (bits & 1) != 0;
		flags[1] = (bits & 2) != 0;
		flags[2] = (bits & 4) != 0;
		flags[3] = (bits & 8) != 0;
		// Bits 0x20 and 0x80 give stationary and noClip; bits 0x10 and 0x40 are not read.
		stationary = (bits & 0x20) != 0;
		noClip = (bits & 0x80) != 0;
		facingOffset = flags[0] ? -facingBase : facingBase;
		level = data[offset++];
		attribute = data[offset++];
		params[0] = data[offset++];
		params[1] = data[offset++];
		// Pixel coordinates become fixed point. y is lifted by one pixel first, so y = 100 gives
		// 99 << 8 = 25344.
		this.posX = data[offset++] << 8;
		posY = data[offset++] - 1 << 8;
		velocityY = 0;
		fixedState = data[offset++] << 8;
		attackPower = data[offset];
		// Reads the body box as it stands before setState below refreshes it.
		bodyTop = bodyBox[1];
		scriptIndex = -1;
		team = 0;
		attachOffsetX = 0;
		attachOffsetY = 0;
		damaged = false;
		slowed = false;
		// Types 16, 20 and 72 are bosses. Only they start unrewarded, which arms the one-time
		// defeat handling in takeHit.
		switch (type) {
			case 16:
			case 20:
			case 72:
				boss = true;
				rewarded = false;
				break;
			default:
				boss = false;
				rewarded = true;
				break;
		}
		// Health comes from SaveManager, based on level and the boss flag.
		hp = SaveManager.computeOffset(level, boss);
		maxHp = hp;
		// Restarts the animation and loads the starting state's motion and boxes.
		setState(state, true);
	}

	/**
	 * Draws only when the camera reports the sprite on screen; the body box sizes the shadow.
	 */
	final void draw(int camX, int camY) {
		if (Camera.isOnScreen(this)) {
			int x = this.posX >> 8;
			int y = posY >> 8;
			int width = getBodyBox(true)[2] - getBodyBox(true)[0];
			int height = getBodyBox(true)[3] - getBodyBox(true)[1];
			// shadow under the types that cast one
			if (type == 9 || type == 16 || type == 17 || type == 18 || type == 0 || type == 20 || type == 21
					|| type == 22 || type == 24 || type == 29 || type == 32 || type == 41 || type == 42
					|| type == 45 || type == 63 || type == 65 || type == 70 || type == 71 || type == 72
					|| type == 73 || type == 74 || type == 77) {
				// Types 32, 42 and 20 get a half-size shadow, and type 45's shadow is raised 7 px.
				if (type != 32 && type != 42) {
					if (type == 20) {
						width /= 2;
						height /= 2;
					} else if (type == 45) {
						y -= 7;
					}
				} else {
					width /= 2;
					height /= 2;
				}
				// The ellipse's box starts half a width to the left of the sprite, and the ellipse
				// is skipped when it lies entirely off screen.
				int shadowX = x - camX - width / 2;
				int shadowY = y - camY;
				if (shadowX - width / 2 < GameScreen.screenWidth && shadowX + width / 2 > 0
						&& shadowY - height / 2 < GameScreen.screenHeight && shadowY + height / 2 > 0) {
					int shadowHeight;
					// Height changes by one pixel per 32 px of height above the ground and never
					// drops below 2. Example: the default 30 x 10 body at velocityY -64 << 8 gives
					// 10 + (-64 / 32) = 8.
					if ((shadowHeight = height + (velocityY >> 8) / 32) < 2) {
						shadowHeight = 2;
					}
					GameState.graphics.setColor(0);
					GameState.graphics.setClip(shadowX, shadowY, width, shadowHeight);
					GameState.graphics.fillArc(shadowX, shadowY, width, shadowHeight, 0, 360);
				}
			}
			// The heal text shows a tenth of maxHp and rises 5 px per frame. It is drawn at
			// offsets 0 to -25, 6 frames, and disappears when the offset reaches -30. Screen
			// positions subtract GameState.bonusCount and bonusTotal, as the other overlays do.
			if (healShowing) {
				GameState.graphics.setColor(65280);
				GameState.graphics.setClip((posX >> 8) - GameState.bonusCount - 15,
						(posY >> 8) + healTextOffset - 60 - GameState.bonusTotal, GameScreen.screenWidth, 50);
				GameState.graphics.drawString(new StringBuffer("+").append(maxHp / 10).toString(),
						(posX >> 8) - GameState.bonusCount - 15,
						(posY >> 8) + healTextOffset - 60 - GameState.bonusTotal, 0);
				healTextOffset -= 5;
				if (healTextOffset <= -30) {
					healTextOffset = 0;
					healShowing = false;
				}
			}
			int drawX = (this.posX >> 8) - camX;
			int drawY = (getPosYFull() >> 8) - camY;
			try {
				// Level-up column. Phase 0 waits one frame, and phase 1 draws the 50 px column
				// once and narrows it. Phase 2 narrows it 10 px per frame while the text rises (4
				// frames from 40). Phase 3 keeps the text rising 10 px per frame until it has
				// travelled the screen height, then everything resets.
				if (levelUpShowing) {
					if (levelUpPhase == 0) {
						levelUpPhase++;
					} else if (levelUpPhase == 1) {
						GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
						GameState.graphics.setColor(16306264);
						GameState.graphics.fillRect((posX >> 8) - GameState.bonusCount - levelUpOffset / 2 - 4, 0,
								levelUpOffset + 8, (getPosYFull() >> 8) - GameState.bonusTotal + 10);
						GameState.graphics.setColor(16316664);
						GameState.graphics.fillRect((posX >> 8) - GameState.bonusCount - levelUpOffset / 2, 0,
								levelUpOffset, (getPosYFull() >> 8) - GameState.bonusTotal + 10);
						levelUpPhase++;
						levelUpOffset -= 10;
					} else if (levelUpPhase == 2) {
						GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
						GameState.graphics.setColor(16306264);
						GameState.graphics.fillRect((posX >> 8) - GameState.bonusCount - levelUpOffset / 2 - 4, 0,
								levelUpOffset + 8, (getPosYFull() >> 8) - GameState.bonusTotal + 10);
						GameState.graphics.setColor(16316664);
						GameState.graphics.fillRect((posX >> 8) - GameState.bonusCount - levelUpOffset / 2, 0,
								levelUpOffset, (getPosYFull() >> 8) - GameState.bonusTotal + 10);
						TextPager.drawCenteredOutlinedText(GameState.graphics, "\u5347\u7ea7",
								(posX >> 8) - GameState.bonusCount - 10,
								(getPosYFull() >> 8) - GameState.bonusTotal - 9 - 33 - levelUpCounter, 15853841,
								14618892, 0);
						levelUpCounter += 10;
						levelUpOffset -= 10;
						if (levelUpOffset <= 0) {
							levelUpPhase++;
							levelUpOffset = 50;
						}
					} else {
						TextPager.drawCenteredOutlinedText(GameState.graphics, "\u5347\u7ea7",
								(posX >> 8) - GameState.bonusCount - 10,
								(getPosYFull() >> 8) - GameState.bonusTotal - 9 - 33 - levelUpCounter, 15853841,
								14618892, 0);
						levelUpCounter += 10;
						if (levelUpCounter >= GameScreen.screenHeight) {
							levelUpShowing = false;
							levelUpOffset = 50;
							levelUpPhase = 0;
							levelUpCounter = 0;
						}
					}
				}
				// Drawn 6 px below the position and mirrored by flags[0] and flags[1].
				animation.drawFrame(drawX, drawY + 6, flags[0], flags[1], frame);
				// Type 45 shows its label and overlay until it reaches state 2.
				if (type == 45) {
					int markerX = this.posX >> 8;
					int markerY = posY >> 8;
					boolean activated = state == 2;
					if (!activated) {
						unnamed.DrawUtil.drawAnchoredRect(GameState.graphics, 0, 0, GameScreen.screenWidth,
								GameScreen.screenHeight, 0);
						unnamed.DrawUtil.drawOutlinedString(GameState.graphics, "\u5b58\u6863\u70b9",
								markerX - GameState.bonusCount, markerY - GameState.bonusTotal - 70, 65280, 0, 3);
					}
				}
				// The ring's width pulses between 36 and 40 px as ringTimer falls, from 40 -
				// ringTimer % 5.
				if (ringTimer > 0) {
					ringTimer--;
					if (ringTimer <= 0) {
						ringTimer = 0;
					}
					int ringWidth = 40 - ringTimer % 5;
					unnamed.DrawUtil.drawRingOval(GameState.graphics, drawX - ringWidth / 2, drawY - 70 + 10,
							ringWidth, 70, 0, 360, 16777215);
					unnamed.DrawUtil.drawRingOval(GameState.graphics, drawX - ringWidth / 2 + 1,
							drawY - 70 + 1 + 10, ringWidth - 2, 68, 0, 360, 14542064);
				}
				return;
			} catch (Exception e) {
				System.out.println("-----------------------------------------------");
				System.out.println(new StringBuffer("\u7cbe\u7075").append(spriteId).append("->\u51fa\u9519").toString());
				System.out.println(new StringBuffer("\u7c7b\u578b").append(type).toString());
				System.out.println(new StringBuffer("\u72b6\u6001").append(state).toString());
				System.out.println(new StringBuffer("\u5e27").append(frame).toString());
				System.out.println("-----------------------------------------------");
				return;
			}
		}
	}

	public final boolean isHitStopped() {
		if (hitStop > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Advances the animation by one tick. A frame lasts its duration from the animation plus
	 * hitStop, and frameReached is true during the hitStop extension. Example: with duration 3 and
	 * hitStop 2, ticks 1 and 2 are normal, ticks 3 and 4 set frameReached, and tick 5 moves on.
	 * Passing the last frame wraps to 0, or stays on the last frame with loopHold, and sets
	 * animDone either way.
	 */
	final int nextFrame(boolean unused) {
		frameReached = false;
		if (slowed) {
			if (slowTick >= 1) {
				slowTick = 0;
			} else {
				slowTick++;
			}
		}
		if (frame == -1) {
			return -1;
		}
		if (frameTick < 0) {
			return -1;
		}
		int duration = animation.getOffsetY(state, frameIndex);
		frameTick++;
		if (frameTick < duration + hitStop) {
			if (frameTick >= duration) {
				frameReached = true;
			}
			return frame;
		}
		// hitStop delays only one frame change; it is cleared as soon as the frame advances.
		hitStop = 0;
		frameIndex++;
		if (frameIndex >= animation.sequenceLengths[state]) {
			if (loopHold) {
				frameIndex--;
			} else {
				frameIndex = 0;
			}
			animDone = true;
		}
		frame = animation.getOffsetX(state, frameIndex);
		frameTick = 0;
		return frame;
	}

	final boolean isAnimDone() {
		return animDone;
	}

	/**
	 * True while the frame index is count frames from the end, so count 1 is the last frame.
	 * Callers run every tick, so whatever they do here repeats on each tick that frame is shown.
	 */
	final boolean isFrameFromEnd(int count) {
		if (frameIndex == animation.sequenceLengths[state] - count) {
			return true;
		}
		return false;
	}

	/**
	 * Counts one tick towards decisionLimit and restarts at 0 when it is reached.
	 */
	private boolean decisionElapsed() {
		decisionTick++;
		if (decisionTick >= decisionLimit) {
			decisionTick = 0;
			return true;
		}
		return false;
	}

	/**
	 * Probes one pixel beyond the side the sprite faces. The probe also refreshes contactLeft or
	 * contactRight and can snap posX out of a wall.
	 */
	private boolean blockedAhead(boolean facingLeft) {
		if (collideHorizontal(-1, true) && facingLeft || collideHorizontal(1, true) && !facingLeft) {
			return true;
		}
		return false;
	}

	/**
	 * The view starts at GameState.bonusCount and spans the screen width. Any part of the body box
	 * outside it counts as off screen.
	 */
	private boolean isOffScreen() {
		if ((posX >> 8) + bodyBox[2] < GameState.bonusCount + GameScreen.screenWidth
				&& (posX >> 8) + bodyBox[0] > GameState.bonusCount) {
			return false;
		}
		return true;
	}

	/**
	 * The same test with a 50 px margin on each side.
	 */
	private boolean isFarOffScreen() {
		if ((posX >> 8) + bodyBox[2] < GameState.bonusCount + GameScreen.screenWidth + 50
				&& (posX >> 8) + bodyBox[0] > GameState.bonusCount - 50) {
			return false;
		}
		return true;
	}

	/**
	 * True when a wall is ahead, or when the point 16 px ahead lies beyond the camera's limits
	 * (Camera.minX on the left, Camera.maxX plus a screen width on the right).
	 */
	private boolean atEdgeAhead() {
		if (!blockedAhead(flags[0])) {
			int x = this.posX >> 8;
			boolean movingRight = !flags[0];
			int ahead = x + (movingRight ? 16 : -16);
			if (!(ahead >= Camera.maxX + GameScreen.screenWidth && movingRight || ahead <= Camera.minX && !movingRight)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A target to the right requires facing right, and otherwise facing left; at equal x the
	 * sprite counts as facing only when it faces left.
	 */
	private boolean isFacingTarget(Sprite target) {
		if (posX - target.posX < 0 ? !flags[0] : flags[0]) {
			return true;
		}
		return false;
	}

	/**
	 * True when the slot-0 sprite is within range px across, within 10 px vertically, and faced.
	 */
	private boolean canHit(int range, int unused) {
		Sprite player = GameState.enemies[0];
		if (isNearX(range, 0) && isNearY(10, 0) && isFacingTarget(player)) {
			return true;
		}
		return false;
	}

	/**
	 * The new effect takes this sprite's level.
	 */
	final int spawnEffect(int parent, boolean attach, int newType, int newState, int power, boolean facing, int offX,
			int offY) {
		return spawnEffectWithLevel(parent, attach, newType, newState, power, facing, offX, offY, level);
	}

	/**
	 * Takes the first inactive slot in [groupEndE, groupStartF), stepping effectCursor by
	 * recursion, and returns -1 once the range is used up. Facing left mirrors offX, so offsets
	 * lie ahead of the spawner in either direction.
	 */
	private int spawnEffectWithLevel(int parent, boolean attach, int newType, int newState, int power, boolean facing,
			int offX, int offY, int spawnLevel) {
		int index;
		if ((index = ScriptManager.groupEndE + effectCursor) >= ScriptManager.groupStartF) {
			effectCursor = 0;
			return -1;
		}
		if (GameState.enemies[index].flags[3]) {
			effectCursor++;
			return spawnEffect(parent, attach, newType, newState, power, facing, offX, offY);
		}
		if (attach) {
			GameState.enemies[index].parentId = parent;
		} else {
			GameState.enemies[index].parentId = -1;
		}
		// A negative parent means offX and offY are absolute pixel coordinates; otherwise they are
		// relative to this sprite.
		if (parent < 0) {
			GameState.enemies[index].flags[0] = facing;
			GameState.enemies[index].posX = offX << 8;
			GameState.enemies[index].posY = offY << 8;
		} else {
			GameState.enemies[index].flags[0] = facing;
			GameState.enemies[index].flags[1] = flags[1];
			GameState.enemies[index].flags[2] = flags[2];
			// Copying flags[3] activates the child when the spawner is active.
			GameState.enemies[index].flags[3] = flags[3];
			if (facing) {
				GameState.enemies[index].posX = this.posX - (offX << 8);
			} else {
				GameState.enemies[index].posX = this.posX + (offX << 8);
			}
			GameState.enemies[index].posY = posY + (offY << 8);
			GameState.enemies[index].velocityY = velocityY;
			if (attach) {
				GameState.enemies[index].attachOffsetX = offX;
				GameState.enemies[index].attachOffsetY = offY;
			} else {
				GameState.enemies[index].attachOffsetX = 0;
				GameState.enemies[index].attachOffsetY = 0;
			}
			GameState.enemies[index].element = element;
			GameState.enemies[index].attribute = attribute;
			GameState.enemies[index].team = team;
			GameState.enemies[index].level = spawnLevel;
			// setType restarts the animation and loads the new state's motion.
			GameState.enemies[index].setType(newType, newState);
			GameState.enemies[index].attackPower = power;
			effectCursor = 0;
			spawnFlag = 1;
		}
		return index;
	}

	public final int spawnMinion(int parent, boolean attach, int newType, int newState, int power, boolean facing,
			int offX, int offY) {
		return doSpawnMinion(parent, attach, newType, newState, power, facing, offX, offY);
	}

	/**
	 * Works like spawnEffect but over [groupStartE, groupEndE). The child also inherits boss,
	 * element, team and attribute, and always gets its type and state whatever the parent.
	 */
	final int doSpawnMinion(int parent, boolean attach, int newType, int newState, int power, boolean facing, int offX,
			int offY) {
		int index;
		if ((index = ScriptManager.groupStartE + minionCursor) >= ScriptManager.groupEndE) {
			minionCursor = 0;
			return -1;
		}
		if (GameState.enemies[index].flags[3]) {
			minionCursor++;
			return spawnMinion(parent, attach, newType, newState, power, facing, offX, offY);
		}
		if (attach) {
			GameState.enemies[index].parentId = parent;
		} else {
			GameState.enemies[index].parentId = -1;
		}
		if (parent < 0) {
			GameState.enemies[index].flags[0] = facing;
			GameState.enemies[index].posX = offX << 8;
			GameState.enemies[index].posY = offY << 8;
		} else {
			GameState.enemies[index].flags[0] = facing;
			if (facing) {
				GameState.enemies[index].posX = this.posX - (offX << 8);
			} else {
				GameState.enemies[index].posX = this.posX + (offX << 8);
			}
			GameState.enemies[index].posY = posY + (offY << 8);
		}
		GameState.enemies[index].spriteId = index;
		GameState.enemies[index].flags[1] = flags[1];
		GameState.enemies[index].flags[2] = flags[2];
		GameState.enemies[index].flags[3] = flags[3];
		if (attach) {
			GameState.enemies[index].attachOffsetX = offX;
			GameState.enemies[index].attachOffsetY = offY;
		} else {
			GameState.enemies[index].attachOffsetX = 0;
			GameState.enemies[index].attachOffsetY = 0;
		}
		GameState.enemies[index].element = element;
		GameState.enemies[index].boss = boss;
		GameState.enemies[index].velocityY = velocityY;
		GameState.enemies[index].attribute = attribute;
		GameState.enemies[index].team = team;
		// A minion spawned by slot 0 takes its level from unnamed.GameState.getLevel(0) rather
		// than from this sprite's field.
		if (spriteId == 0) {
			GameState.enemies[index].level = unnamed.GameState.getLevel(0);
		} else {
			GameState.enemies[index].level = level;
		}
		// A reused slot with no health left gets 1, so the AI's hp <= 0 checks don't fire on the
		// fresh spawn.
		if (GameState.enemies[index].hp <= 0) {
			GameState.enemies[index].hp = 1;
		}
		GameState.enemies[index].setType(newType, newState);
		GameState.enemies[index].attackPower = power;
		minionCursor = 0;
		spawnFlag = 1;
		return index;
	}

	final int spawnParticle(int parent, int newType, int newState, boolean facing, int offX, int offY) {
		return spawnParticleLinked(parent, false, newType, newState, facing, offX, offY);
	}

	/**
	 * Particles live in [groupStartC, groupStartD). When that range is exhausted, the first slot
	 * is forcibly freed and reused, so unlike the other spawners this one always returns a slot
	 * index.
	 */
	final int spawnParticleLinked(int parent, boolean attach, int newType, int newState, boolean facing, int offX,
			int offY) {
		int index;
		if ((index = ScriptManager.groupStartC + particleCursor) >= ScriptManager.groupStartD) {
			// pool exhausted: recycle the first slot
			particleCursor = 0;
			index = ScriptManager.groupStartC + particleCursor;
			GameState.enemies[index].flags[3] = false;
		}
		if (GameState.enemies[index].flags[3]) {
			particleCursor++;
			return spawnParticleLinked(parent, attach, newType, newState, facing, offX, offY);
		}
		if (attach) {
			GameState.enemies[index].parentId = parent;
		} else {
			GameState.enemies[index].parentId = -1;
		}
		GameState.enemies[index].spriteId = index;
		if (parent < 0) {
			GameState.enemies[index].flags[0] = facing;
			GameState.enemies[index].posX = offX << 8;
			// Absolute spawns are placed one fixed-point unit lower and start on the ground.
			GameState.enemies[index].posY = (offY << 8) + 1;
			GameState.enemies[index].velocityY = 0;
		} else {
			GameState.enemies[index].flags[0] = facing;
			if (facing) {
				GameState.enemies[index].posX = this.posX - (offX << 8);
			} else {
				GameState.enemies[index].posX = this.posX + (offX << 8);
			}
			GameState.enemies[index].posY = posY + (offY << 8);
			GameState.enemies[index].velocityY = velocityY;
		}
		if (attach) {
			GameState.enemies[index].attachOffsetX = offX;
			GameState.enemies[index].attachOffsetY = offY;
		} else {
			GameState.enemies[index].attachOffsetX = 0;
			GameState.enemies[index].attachOffsetY = 0;
		}
		GameState.enemies[index].attackPower = 100;
		GameState.enemies[index].element = element;
		GameState.enemies[index].flags[0] = facing;
		GameState.enemies[index].flags[2] = flags[2];
		GameState.enemies[index].flags[3] = flags[3];
		GameState.enemies[index].level = level;
		GameState.enemies[index].attribute = attribute;
		GameState.enemies[index].team = team;
		GameState.enemies[index].linked = linked;
		GameState.enemies[index].setType(newType, newState);
		particleCursor = 0;
		spawnFlag = 1;
		return index;
	}

	/**
	 * Drops use [groupStartF, groupEndF) and start at the spawner's position with no parent.
	 */
	private int spawnDrop(int parent, int newType, int newState, boolean facing) {
		int index;
		if ((index = ScriptManager.groupStartF + dropCursor) >= ScriptManager.groupEndF) {
			dropCursor = 0;
			return -1;
		}
		if (GameState.enemies[index].flags[3]) {
			dropCursor++;
			return spawnDrop(parent, newType, newState, facing);
		}
		GameState.enemies[index].parentId = -1;
		GameState.enemies[index].flags[1] = flags[1];
		GameState.enemies[index].posX = this.posX;
		GameState.enemies[index].posY = posY;
		GameState.enemies[index].attackPower = 100;
		GameState.enemies[index].flags[0] = facing;
		GameState.enemies[index].flags[2] = flags[2];
		GameState.enemies[index].flags[3] = flags[3];
		GameState.enemies[index].level = level;
		GameState.enemies[index].attribute = attribute;
		GameState.enemies[index].team = team;
		GameState.enemies[index].linked = linked;
		GameState.enemies[index].setType(newType, newState);
		dropCursor = 0;
		spawnFlag = 1;
		return index;
	}

	/**
	 * Leaves the AI sprite list and enters the death state, 9 for type 72 and 17 otherwise. Those
	 * states call onDeath when their animation ends.
	 */
	private void die() {
		if (slot != -1) {
			GameScreen.removeSprite(slot);
		}
		switch (type) {
			case 72:
				setState(9, true);
				return;
			default:
				setState(17, true);
				return;
		}
	}

	/**
	 * Pays out and frees the slot. Non-boss sprites drop coins and souls, while bosses grant exp
	 * and leave behind a type-83 sprite that updateChest drives.
	 */
	private void onDeath() {
		if (slot != -1) {
			GameScreen.removeSprite(slot);
		}
		Sprite self = GameState.enemies[spriteId];
		for (int i = ScriptManager.groupStartG; i < ScriptManager.groupEndG; i++) {
			Sprite other;
			if ((other = GameState.enemies[i]).flags[3] && spriteId != other.spriteId) {
				other.getClass();
			}
		}
		if (!boss) {
			SaveManager.spawnEncounter(self);
			int reward;
			// Type 42 pays a fixed 1 soul and 10 coins.
			if (type == 42) {
				reward = 1;
				dropCoins(10);
			} else if (boss) {
				reward = level / 2;
				dropCoins(SaveManager.computeRollRange(level));
			} else {
				int factor;
				// The payout scales with the level gap. A player more than 5 levels above gives
				// factor 1, more than 5 below gives 10, and otherwise 3; souls get double the
				// factor. Example: player 12 against enemy 5 gives factor 1 and 2 souls.
				if (unnamed.GameState.getLevel(0) > level + 5) {
					factor = 1;
				} else if (unnamed.GameState.getLevel(0) < level - 5) {
					factor = 10;
				} else {
					factor = 3;
				}
				reward = factor << 1;
				dropCoins(SaveManager.computeRollRange(level));
			}
			unnamed.SoulEffect.addSouls(0, this.posX >> 8, (posY >> 8) - 50, reward, 1, 0, 0);
			flags[3] = false;
			return;
		}
		SaveManager.spawnEncounter(self);
		int factor;
		if (unnamed.GameState.getLevel(0) > level + 5) {
			factor = 1;
		} else if (unnamed.GameState.getLevel(0) < level - 5) {
			factor = 10;
		} else {
			factor = 3;
		}
		// The type-83 sprite spawns in state 3, one pixel above the boss.
		if (type != 42) {
			spawnEffectWithLevel(spriteId, false, 83, 3, 100, false, 0, -1, level);
		}
		unnamed.GameState.gainExp(0, factor);
		flags[3] = false;
	}

	/**
	 * Per-tick update. Returns false when the sprite did nothing this tick because it is inactive,
	 * has no frame, or was culled.
	 */
	boolean update() {
		if (!this.flags[3]) {
			return false;
		}
		if (frame == -1) {
			return false;
		}
		// While frozen (see isFrozen), the type AI is skipped. Only type 83, finished type-34
		// sprites and the current levelData command are handled, and unscripted sprites return
		// here.
		if (isFrozen()) {
			if (type == 83) {
				updateChest();
			} else if (type == 34 && isAnimDone()) {
				this.flags[3] = false;
			}
			if (!scripted) {
				velocityX += accelX;
				moveY += accelY;
			}
			if (scriptIndex < 0) {
				if (!scripted) {
					return true;
				}
			} else {
				// Command 6 plays the animation to its end. Commands 7 and 8 move until x or y is
				// within one step of the target, then snap onto it and turn moving states 4-7 into
				// 0-3. Command 41 plays to the end, then deactivates the sprite and clears type
				// 23's animation. Example for 7: velocityX 512 with targetX 100 finishes once posX
				// is within 25088..26112 and sets it to 25600.
				if (GameState.levelData[scriptIndex][0] == 6) {
					updateMotion();
					if (isAnimDone()) {
						GameState.levelData[scriptIndex][7] = 99;
						scriptIndex = -1;
					}
				} else if (GameState.levelData[scriptIndex][0] == 7) {
					updateMotion();
					if (this.posX >= (targetX << 8) - Math.abs(velocityX)
							&& this.posX <= (targetX << 8) + Math.abs(velocityX)) {
						this.posX = targetX << 8;
						if (state >= 4 && state <= 7) {
							setState(state - 4, true);
						}
						GameState.levelData[scriptIndex][7] = 99;
						scriptIndex = -1;
					}
				} else if (GameState.levelData[scriptIndex][0] == 8) {
					updateMotion();
					if (getPosY() >= (targetY << 8) - Math.abs(moveY) && getPosY() <= (targetY << 8) + Math.abs(moveY)) {
						posY = targetY << 8;
						if (state >= 4 && state <= 7) {
							setState(state - 4, true);
						}
						GameState.levelData[scriptIndex][7] = 99;
						scriptIndex = -1;
					}
				} else if (GameState.levelData[scriptIndex][0] == 41) {
					updateMotion();
					if (isAnimDone()) {
						GameState.levelData[scriptIndex][7] = 99;
						this.flags[3] = false;
						scriptIndex = -1;
						GameState.items[23].clear();
					}
				}
				if (!scripted) {
					return true;
				}
			}
		}
		// Sprites in [groupStartF, groupEndG) that didn't spawn anything and lie outside Camera's
		// extended view are skipped this tick. Dying types in state 17 and type 21 are exempt, so
		// their animations can finish.
		if (this.spriteId >= ScriptManager.groupStartF && this.spriteId < ScriptManager.groupEndG && spawnFlag != 1
				&& (type != 9 || state != 17) && (type != 16 || state != 17) && (type != 17 || state != 17)
				&& (type != 18 || state != 17) && (type != 20 || state != 17) && (type != 29 || state != 17)
				&& (type != 70 || state != 17) && (type != 72 || state != 17) && (type != 77 || state != 17)
				&& (type != 78 || state != 17) && type != 21 && !Camera.isInExtendedView(this)) {
			return false;
		}
		if (hitCooldown > 0) {
			hitCooldown--;
		}
		if (invulnTimer > 0) {
			invulnTimer--;
		}
		updateScript();
		// A sprite marked in Camera, or a stunned one, stays put and only checks hits. Stationary
		// sprites run updateStationary instead of the AI.
		if (!Camera.containsMarker(this.spriteId) && !damaged) {
			if (!stationary) {
				// Acceleration is applied before moving, so a state's accelX already affects the
				// first tick's move.
				velocityX += accelX;
				moveY += accelY;
				updateMotion();
				behavior: switch (type) {
					// One-shot effects, removed when their animation ends.
					case 3:
					case 4:
					case 8:
					case 23:
					case 35:
					case 59:
					case 76:
						if (isAnimDone()) {
							remove();
						}
						break;
					case 6:
						updateTrigger();
						break;
					// Item drop. Even states are the flight; on landing the sprite switches to the
					// odd resting state for its item and stops dead. At rest it is picked up by
					// overlapping the player or when StageController.bonusActive is set, and it is
					// removed unclaimed after lifetime ticks.
					case 7: {
						if (state % 2 == 0) {
							if (velocityY >= 0) {
								savedVelX = velocityX;
								savedVelY = moveY;
								// (skill << 1) + 1 is the resting state for the item; for example,
								// skill 2 gives state 5.
								setState((unnamed.ItemCatalog.getRequiredSkill(itemData[0]) << 1) + 1, true);
								velocityX = savedVelX;
								moveY = savedVelY;
								velocityX = 0;
								moveY = 0;
								accelX = 0;
								accelY = 0;
								velocityY = 0;
							}
							break;
						}
						if (StageController.bonusActive) {
							GameScreen.addParticle((posX >> 8) - GameState.bonusCount,
									(posY >> 8) - GameState.bonusTotal - 50, itemData[0], itemData[1], itemData[2],
									itemData[3], itemData[4]);
							itemData = null;
							params[1] = 0;
							remove();
							break;
						}
						if (overlapsPlayer()) {
							GameScreen.addParticle((posX >> 8) - GameState.bonusCount,
									(posY >> 8) - GameState.bonusTotal - 50, itemData[0], itemData[1], itemData[2],
									itemData[3], itemData[4]);
							itemData = null;
							params[1] = 0;
							remove();
							break;
						}
						if (params[1] < lifetime) {
							params[1]++;
							break;
						}
						if (params[1] >= lifetime) {
							params[1] = 0;
							remove();
						}
						break;
					}
					case 9:
					case 17:
					case 41: {
						// Each AI tick starts with a fresh rollValue. Being hit ends the tick,
						// possibly queuing a dodge, and a true result from checkActivation means
						// it has already changed the state this tick.
						rollValue = RandomUtil.randomInt(100);
						int sightRange = GameScreen.screenWidth;
						attackPlayer();
						if (checkHit(true)) {
							tryDodge();
							break;
						}
						performDodge(13);
						if (!checkActivation()) {
							Sprite player = GameState.enemies[0];
							switch (state) {
								case 0:
									// Acts only once the idle animation is done and the player is
									// in sight: a screen width ahead or 180 px behind, and within
									// 600 px vertically (isNearY triples the 200).
									if (isAnimDone() && (isInFrontRange(player, sightRange, 200)
											|| isBehindRange(player, 180, 200))) {
										if (!isFacingTarget(player)) {
											setFacing(!flags[0]);
										}
										if (canHit(65, 10)) {
											if (state == 0) {
												// Every roll() call redraws rollValue, so roll(0,
												// 15) followed by roll(40, 70) tests two separate
												// draws rather than two slices of one.
												if (roll(0, 15)) {
													setState(14, true);
												} else if (roll(40, 70)) {
													wander();
												}
											} else if (roll(0, 25)) {
												setState(14, true);
											} else if (roll(40, 70)) {
												wander();
											}
										} else if (roll(0, 40)) {
											if (isAnimDone()) {
												approach(player, 65);
											}
										} else if (roll(70, 80)) {
											setState(3, true);
										} else if (roll(80, 90)) {
											setState(4, true);
										} else {
											roll(90, 100);
										}
									}
									break behavior;
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
									// After wander(), the sprite keeps moving until the random
									// decision time passes. It picks a new move whenever a
									// horizontal state (1, 2, 5) reaches an edge, or a vertical
									// one (3, 4, 6, 7) touches a wall above or below.
									if (waiting) {
										if (decisionElapsed()) {
											setState(0, true);
											waiting = false;
											break behavior;
										}
										if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
												|| (collideVertical(-1, true) || collideVertical(1, true))
														&& (state == 3 || state == 4 || state == 6 || state == 7)) {
											wander();
										}
										break behavior;
									}
									if (canHit(65, 10)) {
										if (roll(0, 25)) {
											setState(14, true);
											break behavior;
										}
										if (roll(40, 70)) {
											wander();
										}
										break behavior;
									}
									if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
											|| (collideVertical(-1, true) || collideVertical(1, true))
													&& (state == 3 || state == 4 || state == 6 || state == 7)) {
										wander();
										break behavior;
									}
									if (isAnimDone()) {
										approach(player, 65);
									}
									break behavior;
								// Hurt. When the animation ends, an airborne sprite starts falling
								// (state 10, arc 2 with step 1), and a grounded one returns to
								// idle and dies if its health is gone; takeHit itself doesn't kill
								// non-boss sprites.
								case 8:
									if (isAnimDone()) {
										if (velocityY != 0) {
											setState(10, true);
											jumpAccel = 2;
											jumpAccelStep = 1;
										} else {
											setState(0, true);
											if (hp <= 0) {
												die();
											}
										}
									}
									break behavior;
								case 9:
									if (isAnimDone()) {
										setState(10, true);
										jumpAccel = 2;
										jumpAccelStep = 1;
									}
									break behavior;
								// Falling ends on landing in the get-up state 12, or in death when
								// health is gone.
								case 10:
									if (velocityY >= 0) {
										velocityY = 0;
										setState(12, true);
										if (hp <= 0) {
											die();
										}
									}
									break behavior;
								// Knocked down. After more than 10 grounded ticks, or as soon as
								// it leaves the screen or meets a wall, it bounces into the fall
								// state.
								case 11:
									if (getVelocityY() == 0) {
										groundTicks++;
										if (groundTicks > 10) {
											groundTicks = 0;
											setState(10, true);
											jumpAccel = 2;
											jumpAccelStep = 1;
											MenuDialog.scrollBy(1, 1);
											break behavior;
										}
										if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
											break behavior;
										}
										groundTicks = 0;
										setState(10, true);
										jumpAccel = 2;
										jumpAccelStep = 1;
										MenuDialog.scrollBy(1, 1);
										break behavior;
									}
									if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
										break behavior;
									}
									groundTicks = 0;
									setState(10, true);
									jumpAccel = 2;
									jumpAccelStep = 1;
									MenuDialog.scrollBy(1, 1);
									break behavior;
								case 12:
									if (isAnimDone()) {
										setState(0, true);
									}
									break behavior;
								case 13:
									if (isAnimDone()) {
										wander();
									}
									break behavior;
								case 14:
									if (isAnimDone()) {
										setState(15, true);
									}
									break behavior;
								case 15:
									if (isAnimDone()) {
										setState(16, true);
										if (type == 17) {
											MenuDialog.scrollBy(1, 1);
										} else if (type == 42) {
											break;
										}
									}
									break behavior;
								case 16:
									if (isAnimDone()) {
										wander();
									}
									break behavior;
								// The death animation has finished, so the sprite pays out and
								// frees its slot.
								case 17:
									if (isAnimDone()) {
										onDeath();
									}
									break behavior;
								case 18:
									holding = false;
									break behavior;
								// Revived: back on its feet with half its maximum health, and with
								// the camera focus and markers reset.
								case 19:
									if (isAnimDone()) {
										hp = maxHp / 2;
										Camera.resetFocus();
										Camera.clearMarkers();
										wander();
										stationary = false;
									}
									break behavior;
								// Lands from state 21 with all motion cleared.
								case 21:
									if (velocityY >= 0) {
										setState(0, true);
										velocityX = 0;
										moveY = 0;
										accelX = 0;
										accelY = 0;
										velocityY = 0;
									}
									break behavior;
								// Leaving the screen or meeting a wall in state 22 falls through
								// to the deactivation below.
								case 22:
									if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
										break behavior;
									}
									break;
								default:
									break behavior;
							}
							flags[3] = false;
						}
						break;
					}
					case 16:
						updateSummonerBoss();
						break;
					// Type 18 uses attackMode to pick its range: 210 px in mode 0, 300 in mode 1,
					// and 65 otherwise. At half health or below it can switch to mode 1 and its
					// alternate attack, state 21.
					case 18: {
						rollValue = RandomUtil.randomInt(100);
						int attackRange = 65;
						int sightRange = GameScreen.screenWidth;
						switch (attackMode) {
							case 0:
								attackRange = 210;
								break;
							case 1:
								attackRange = 300;
								break;
							default:
								break;
						}
						attackPlayer();
						if (checkHit(true)) {
							tryDodge();
							break;
						}
						performDodge(13);
						if (!checkActivation()) {
							Sprite player = GameState.enemies[0];
							switch (state) {
								case 0:
									if (isAnimDone() && (isInFrontRange(player, sightRange, 360)
											|| isBehindRange(player, 360, 360))) {
										if (!isFacingTarget(player)) {
											setFacing(!flags[0]);
										}
										if (canHit(attackRange, 10)) {
											if (roll(0, 25)) {
												if (attackMode == 0) {
													setState(14, true);
												} else if (attackMode == 1) {
													setState(21, true);
												}
											}
											if (roll(0, 50)) {
												attackMode = 0;
												break;
											}
											if (hp <= maxHp / 2) {
												if (roll(0, 50)) {
													attackMode = 0;
													break;
												}
												if (roll(50, 75)) {
													attackMode = 1;
												}
												break;
											}
											attackMode = 2;
											break;
										}
										if (roll(0, 40)) {
											if (isAnimDone()) {
												approach(player, attackRange);
											}
											break;
										}
										if (roll(70, 80)) {
											setState(3, true);
											break;
										}
										if (roll(80, 90)) {
											setState(4, true);
											break;
										}
										roll(90, 100);
									}
									break;
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
									if (waiting) {
										if (decisionElapsed()) {
											setState(0, true);
											waiting = false;
											break;
										}
										if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
												|| (collideVertical(-1, true) || collideVertical(1, true))
														&& (state == 3 || state == 4 || state == 6 || state == 7)) {
											wander();
										}
										break;
									}
									if (canHit(attackRange, 10)) {
										if (roll(0, 25)) {
											if (attackMode == 0) {
												setState(14, true);
											} else if (attackMode == 1) {
												setState(21, true);
											}
										}
										if (roll(0, 50)) {
											attackMode = 0;
											break;
										}
										if (hp <= maxHp / 2) {
											if (roll(0, 50)) {
												attackMode = 0;
												break;
											}
											if (roll(50, 75)) {
												attackMode = 1;
											}
											break;
										}
										attackMode = 2;
										break;
									}
									if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
											|| (collideVertical(-1, true) || collideVertical(1, true))
													&& (state == 3 || state == 4 || state == 6 || state == 7)) {
										wander();
										break;
									}
									if (!roll(0, 10)) {
										if (hp <= maxHp / 2) {
											if (roll(0, 10)) {
												setState(14, true);
												break;
											}
											if (roll(10, 20)) {
												setState(21, true);
											}
											break;
										}
										if (isAnimDone()) {
											approach(player, attackRange);
										}
									}
									break;
								case 8:
									if (isAnimDone()) {
										if (velocityY != 0) {
											setState(10, true);
											jumpAccel = 2;
											jumpAccelStep = 1;
											break;
										}
										setState(0, true);
										if (hp <= 0) {
											die();
											break;
										}
										if (roll(25, 50)) {
											setState(14, true);
										}
									}
									break;
								case 9:
									if (isAnimDone()) {
										setState(10, true);
										jumpAccel = 12;
										jumpAccelStep = 1;
									}
									break;
								case 10:
									if (velocityY >= 0) {
										velocityY = 0;
										setState(12, true);
										if (hp <= 0) {
											die();
										}
									}
									break;
								case 11:
									if (getVelocityY() == 0) {
										groundTicks++;
										if (groundTicks > 10) {
											groundTicks = 0;
											setState(10, true);
											jumpAccel = 2;
											jumpAccelStep = 1;
											MenuDialog.scrollBy(1, 1);
											break;
										}
										if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
											break;
										}
										groundTicks = 0;
										setState(10, true);
										jumpAccel = 2;
										jumpAccelStep = 1;
										MenuDialog.scrollBy(1, 1);
										break;
									}
									if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
										break;
									}
									groundTicks = 0;
									setState(10, true);
									jumpAccel = 2;
									jumpAccelStep = 1;
									MenuDialog.scrollBy(1, 1);
									break;
								case 12:
									if (isAnimDone()) {
										if (hp < maxHp / 2) {
											if (roll(50, 75)) {
												setState(14, true);
												break;
											}
											if (roll(75, 100)) {
												setState(21, true);
											}
											break;
										}
										if (roll(50, 75)) {
											setState(14, true);
										}
									}
									break;
								case 13:
									if (isAnimDone()) {
										wander();
									}
									break;
								case 14:
									if (isAnimDone()) {
										setState(15, true);
										MenuDialog.scrollByChecked(2, 2, false);
										chargeCount = 0;
									}
									break;
								case 15:
									if (isAnimDone()) {
										setState(16, true);
									}
									break;
								case 16:
									if (isAnimDone()) {
										// Casting is finished. It attaches a type-18 state-24
										// piece above itself and adds a type-42 helper while no
										// more than 4 are active, so at most 5 exist.
										spawnMinion(spriteId, true, 18, 24, 101, flags[0], 0, -20);
										int helperCount = 0;
										for (int i = ScriptManager.groupStartE; i < ScriptManager.groupEndE; i++) {
											if (GameState.enemies[i].flags[3] && GameState.enemies[i].type == 42) {
												helperCount++;
											}
										}
										if (helperCount <= 4) {
											doSpawnMinion(spriteId, false, 42, 0, attackPower, flags[0], 0, 0);
										}
										wander();
									}
									break;
								case 17:
									if (isAnimDone()) {
										onDeath();
									}
									break;
								case 18:
									holding = false;
									break;
								case 19:
									if (isAnimDone()) {
										hp = maxHp / 2;
										Camera.resetFocus();
										Camera.clearMarkers();
										wander();
										stationary = false;
									}
									break;
								case 21:
									if (isAnimDone()) {
										setState(22, true);
									}
									break;
								// During the first two frames it spawns one attached piece per
								// tick at a random offset.
								case 22:
									if (frameIndex < 2) {
										spawnMinion(spriteId, true, 18, 25, 101, flags[0], RandomUtil.randomBelow(40),
												-30 + RandomUtil.randomBelow(40));
									}
									if (isAnimDone()) {
										setState(23, true);
									}
									break;
								// Heals 10% of maximum health, capped at the maximum, and shows
								// the amount.
								case 23:
									if (isAnimDone()) {
										if (hp < maxHp) {
											hp += maxHp / 10;
										}
										if (hp > maxHp) {
											hp = maxHp;
										}
										healShowing = true;
										wander();
									}
									break;
								// States 24 and 25 are the spawned pieces; they vanish when their
								// animation ends.
								case 24:
									if (isAnimDone()) {
										remove();
									}
									break;
								case 25:
									if (isAnimDone()) {
										remove();
									}
									break;
								case 26:
									if (isAnimDone()) {
										setState(27, true);
									}
									break;
								case 27:
									if (isAnimDone()) {
										setState(28, true);
									}
									break;
								case 28:
									if (isAnimDone()) {
										wander();
									}
									break;
								default:
									break;
							}
						}
						break;
					}
					case 20:
						updateChargerBoss();
						break;
					// Type 21 covers attached markers and area spells. States 1 and 16 vanish once
					// the parent is no longer stunned. States 3, 14 and 17 act at their end on
					// every active enemy of the listed types that isn't far off screen, then
					// vanish.
					case 21: {
						switch (state) {
							case 0:
								if (isAnimDone()) {
									setState(1, true);
								}
								break;
							case 1:
								if (!GameState.enemies[parentId].damaged) {
									remove();
								}
								break;
							case 3:
								if (isAnimDone()) {
									Camera.clearMarkers();
									for (int i = GameState.enemyCount - 1; i >= 0; i--) {
										Sprite target;
										if ((target = GameState.enemies[i]).flags[3] && !target.isFarOffScreen()) {
											switch (target.type) {
												case 9:
												case 16:
												case 17:
												case 18:
												case 20:
												case 29:
												case 41:
												case 42:
												case 70:
												case 71: {
													int effectState = RandomUtil.randomInt(3) + 8;
													// The target borrows this spell's element for the
													// particle it spawns, then its element goes back to
													// -1.
													target.element = element;
													target.spawnParticleLinked(target.spriteId, false, 21, effectState, false,
															0, 0);
													target.element = -1;
													break;
												}
												default:
													break;
											}
										}
									}
									element = -1;
									flags[3] = false;
								}
								break;
							case 4:
							case 5:
							case 6:
							case 7:
							case 11:
							case 12:
								if (isAnimDone()) {
									flags[3] = false;
								}
								break;
							case 8:
							case 9:
							case 10:
								// A finished burst moves to a random state from
								// RandomUtil.randomInt(4) + 4 and spawns one more type-21 piece in
								// state 11 or 12.
								if (isAnimDone()) {
									setState(RandomUtil.randomInt(4) + 4, true);
									setFacing(RandomUtil.randomInt(2) != 0);
									int nextState = RandomUtil.randomInt(2) + 11;
									spawnEffect(spriteId, false, 21, nextState, 99, RandomUtil.randomInt(2) != 0, 0, 0);
								}
								break;
							case 13:
								if (isAnimDone()) {
									flags[3] = false;
								}
								break;
							case 14:
								if (isAnimDone()) {
									Camera.clearMarkers();
									for (int i = GameState.enemyCount - 1; i >= 0; i--) {
										Sprite target;
										if ((target = GameState.enemies[i]).flags[3] && !target.isFarOffScreen()) {
											switch (target.type) {
												case 9:
												case 16:
												case 17:
												case 18:
												case 20:
												case 29:
												case 41:
												case 42:
												case 70:
												case 71: {
													RandomUtil.randomInt(3);
													Camera.clearMarkers();
													// The stun lasts 150 ticks; see stun.
													target.stun(150);
													target.getHitBox(false);
													break;
												}
												default:
													break;
											}
										}
									}
									flags[3] = false;
								}
								break;
							case 15:
								if (isAnimDone()) {
									setState(16, true);
								}
								break;
							case 16:
								if (!GameState.enemies[parentId].damaged) {
									flags[3] = false;
								}
								break;
							case 17:
								if (isAnimDone()) {
									Camera.clearMarkers();
									for (int i = GameState.enemyCount - 1; i >= 0; i--) {
										Sprite target;
										if ((target = GameState.enemies[i]).flags[3] && !target.isFarOffScreen()) {
											switch (target.type) {
												case 9:
												case 16:
												case 17:
												case 18:
												case 20:
												case 29:
												case 41:
												case 42:
												case 70:
												case 71: {
													RandomUtil.randomInt(3);
													Camera.clearMarkers();
													// The slow lasts 300 ticks, and a marker is spawned
													// only if the target wasn't already slowed.
													target.slowTimer = 300;
													target.slowMax = target.slowTimer;
													if (!target.slowed) {
														target.spawnParticleLinked(target.spriteId, true, 44, 0, false, 20, 0);
													}
													target.slowed = true;
													target.getHitBox(false);
													target.getHitBox(false);
													break;
												}
												default:
													break;
											}
										}
									}
									flags[3] = false;
								}
								break;
							case 18:
								if (isAnimDone()) {
									setState(19, true);
								}
								break;
							// The marker vanishes at the end of its animation once the parent is
							// missing, inactive or no longer slowed.
							case 19:
								if (isAnimDone()) {
									Sprite parent;
									if ((parent = GameState.enemies[parentId]) == null) {
										flags[3] = false;
									} else if (!parent.flags[3]) {
										flags[3] = false;
									} else if (!GameState.enemies[parentId].slowed) {
										flags[3] = false;
									}
								}
								break;
							default:
								break;
						}
						break;
					}
					case 22: {
						checkHit(true);
						if (isAnimDone()) {
							remove();
						}
						break;
					}
					case 30:
						switch (state) {
							case 0:
								if (isAnimDone()) {
									setState(1, true);
								}
								break;
							case 1:
								if (isAnimDone()) {
									remove();
								}
								break;
							default:
								break;
						}
						break;
					case 31:
						mirrorPlayer();
						break;
					case 32:
						updateCoin();
						break;
					case 33:
						updateCompanion();
						break;
					// In state 0, type 34 drops 24 px per tick (6144); on landing it spawns a copy
					// in state 2 and plays state 1. State 2 throws four type-40 particles at 30 px
					// diagonals on each tick of its fourth frame, and four at 50 px when it ends.
					case 34: {
						checkHit(true);
						switch (state) {
							case 0:
								velocityY += 6144;
								if (velocityY >= 0) {
									spawnParticle(spriteId, 34, 2, flags[0], 0, 0);
									setState(1, true);
								}
								break;
							case 1:
								if (isAnimDone()) {
									remove();
								}
								break;
							case 2:
								if (frameIndex == 3) {
									spawnParticle(spriteId, 40, 0, flags[0], 30, -30);
									spawnParticle(spriteId, 40, 0, flags[0], -30, -30);
									spawnParticle(spriteId, 40, 0, flags[0], -30, 30);
									spawnParticle(spriteId, 40, 0, flags[0], 30, 30);
									MenuDialog.scrollBy(4, 8);
								}
								if (isAnimDone()) {
									spawnParticle(spriteId, 40, 0, flags[0], 50, -50);
									spawnParticle(spriteId, 40, 0, flags[0], -50, -50);
									spawnParticle(spriteId, 40, 0, flags[0], -50, 50);
									spawnParticle(spriteId, 40, 0, flags[0], 50, 50);
									MenuDialog.scrollBy(4, 8);
									remove();
								}
								break;
							case 3:
								if (isAnimDone()) {
									remove();
								}
								break;
							case 4:
								if (isAnimDone()) {
									remove();
								}
								break;
							default:
								break;
						}
						break;
					}
					case 37:
					case 43: {
						attackPlayer();
						break;
					}
					case 38:
						updateTrap();
						break;
					// At its end, stuns every active, grounded enemy that isn't far off screen,
					// except types that are in their listed protected states (for example, type 42
					// while attacking or dying).
					case 39: {
						if (isAnimDone()) {
							Camera.clearMarkers();
							for (int i = GameState.enemyCount - 1; i >= 0; i--) {
								Sprite target;
								if ((target = GameState.enemies[i]).flags[3] && !target.isFarOffScreen()
										&& target.velocityY >= 0) {
									switch (target.type) {
										case 9:
										case 16:
											if (target.state != 23 && target.state != 24) {
												target.stun(150);
											}
											break;
										case 17:
										case 18:
										case 29:
										case 41:
											target.stun(150);
											break;
										case 20:
											if (target.state != 24) {
												target.stun(150);
											}
											break;
										case 42:
											if (target.state != 14 && target.state != 15 && target.state != 17) {
												target.stun(150);
											}
											break;
										case 72:
											if (target.state != 19 && target.state != 20 && target.state != 21
													&& target.state != 22) {
												target.stun(150);
											}
											break;
										default:
											break;
									}
								}
							}
							remove();
						}
						break;
					}
					case 40:
						if (isAnimDone()) {
							remove();
						}
						break;
					// Type 42 only closes to 30 px and attacks. Its attack ends in die(), so each
					// one attacks once, and it never wanders or checks activation.
					case 42: {
						rollValue = RandomUtil.randomInt(100);
						int sightRange = GameScreen.screenWidth;
						attackPlayer();
						if (checkHit(true)) {
							tryDodge();
							break;
						}
						performDodge(13);
						Sprite player = GameState.enemies[0];
						switch (state) {
							case 0:
								if (isAnimDone() && (isInFrontRange(player, sightRange, 200)
										|| isBehindRange(player, 180, 200))) {
									if (!isFacingTarget(player)) {
										setFacing(!flags[0]);
									}
									if (canHit(30, 10)) {
										setState(14, true);
									} else {
										approach(player, 30);
									}
								}
								break;
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								if (canHit(30, 10)) {
									setState(14, true);
									break;
								}
								approach(player, 30);
								break;
							case 14:
								if (isAnimDone()) {
									setState(15, true);
								}
								break;
							case 15:
								if (isAnimDone()) {
									die();
								}
								break;
							case 17:
								if (isAnimDone()) {
									onDeath();
								}
								break;
							default:
								break;
						}
						break;
					}
					// Slow marker: it stays while the parent is active and slowed. Leaving the
					// switch without "break behavior" (state 1 otherwise, or state 2) frees the
					// slot.
					case 44: {
						switch (state) {
							case 0:
								if (isAnimDone()) {
									setState(1, true);
								}
								break behavior;
							case 1: {
								Sprite parent;
								if ((parent = GameState.enemies[parentId]) != null && parent.flags[3]
										&& GameState.enemies[parentId].slowed) {
									break behavior;
								}
								break;
							}
							case 2:
								break;
							default:
								break behavior;
						}
						flags[3] = false;
						break;
					}
					case 45:
						updateSavePoint();
						break;
					// Lives at most 50 ticks, hurting the player on contact, and disappears
					// earlier at a wall or at the camera limit.
					case 57: {
						attackPlayer();
						lifeTicks++;
						if (!atEdgeAhead() && lifeTicks <= 50) {
							break;
						}
						remove();
						lifeTicks = 0;
						break;
					}
					// Type 72: modes 0 and 1 both attack with state 13 and only change the range
					// (100 or 200 px, and 120 otherwise). After being hit it counters with state
					// 16 when roll(25, 55) succeeds.
					case 72: {
						rollValue = RandomUtil.randomInt(100);
						int attackRange = 120;
						int sightRange = GameScreen.screenWidth;
						switch (attackMode) {
							case 0:
								attackRange = 100;
								break;
							case 1:
								attackRange = 200;
								break;
							default:
								break;
						}
						attackPlayer();
						if (checkHit(true)) {
							tryDodge();
							break;
						}
						performDodge(13);
						Sprite player = GameState.enemies[0];
						switch (state) {
							case 0:
								if (isAnimDone() && (isInFrontRange(player, sightRange, 360)
										|| isBehindRange(player, 360, 360))) {
									if (!isFacingTarget(player)) {
										setFacing(!flags[0]);
									}
									if (canHit(attackRange, 10)) {
										if (roll(0, 25)) {
											if (attackMode == 0) {
												setState(13, true);
											} else if (attackMode == 1) {
												setState(13, true);
											}
										}
										if (roll(0, 50)) {
											attackMode = 0;
										} else if (roll(50, 75)) {
											attackMode = 1;
										} else {
											attackMode = 2;
										}
									} else if (roll(0, 40)) {
										if (isAnimDone()) {
											approach(player, attackRange);
										}
									} else if (roll(70, 80)) {
										setState(3, true);
									} else if (roll(80, 90)) {
										setState(4, true);
									} else {
										roll(90, 100);
									}
								}
								break;
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								if (waiting) {
									if (decisionElapsed()) {
										setState(0, true);
										waiting = false;
										break;
									}
									if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
											|| (collideVertical(-1, true) || collideVertical(1, true))
													&& (state == 3 || state == 4 || state == 6 || state == 7)) {
										wander();
									}
									break;
								}
								if (canHit(attackRange, 10)) {
									if (roll(0, 25)) {
										if (attackMode == 0) {
											setState(13, true);
										} else if (attackMode == 1) {
											setState(13, true);
										}
									}
									if (roll(0, 50)) {
										attackMode = 0;
										break;
									}
									if (roll(50, 75)) {
										attackMode = 1;
										break;
									}
									attackMode = 2;
									break;
								}
								if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
										|| (collideVertical(-1, true) || collideVertical(1, true))
												&& (state == 3 || state == 4 || state == 6 || state == 7)) {
									wander();
									break;
								}
								if (isAnimDone()) {
									approach(player, attackRange);
								}
								break;
							case 8:
								if (isAnimDone()) {
									setState(0, true);
									if (hp <= 0) {
										die();
									} else if (roll(25, 55)) {
										setState(16, true);
									}
								}
								break;
							case 9:
								if (isAnimDone()) {
									onDeath();
								}
								break;
							// The attack spawns two state-19 copies 65 px ahead, at -15 and +15 px
							// vertically.
							case 13:
								if (isAnimDone()) {
									setState(14, true);
									doSpawnMinion(spriteId, false, type, 19, 100, flags[0], 65, -15);
									doSpawnMinion(spriteId, false, type, 19, 100, flags[0], 65, 15);
									MenuDialog.scrollBy(4, 5);
								}
								break;
							case 14:
								if (isAnimDone()) {
									setState(15, true);
								}
								break;
							case 15:
								if (isAnimDone()) {
									wander();
								}
								break;
							case 16:
								if (isAnimDone()) {
									setState(17, true);
								}
								break;
							// On the fifth frame from the end it spawns four state-20 copies
							// around itself, and each tick of that frame spawns another set.
							case 17:
								if (isFrameFromEnd(5)) {
									doSpawnMinion(spriteId, false, type, 20, 100, flags[0], 40, -45);
									doSpawnMinion(spriteId, false, type, 20, 100, flags[0], -50, -45);
									doSpawnMinion(spriteId, false, type, 20, 100, flags[0], -40, 45);
									doSpawnMinion(spriteId, false, type, 20, 100, flags[0], 50, 45);
								}
								MenuDialog.scrollBy(4, 10);
								if (isAnimDone()) {
									setState(18, true);
								}
								break;
							case 18:
								if (isAnimDone()) {
									wander();
								}
								break;
							// States 19 and 21 pass the attack forward. On its second-to-last
							// frame each spawns the next link 65 px further ahead (19 to 21, 21 to
							// 22).
							case 19:
								if (isFrameFromEnd(2)) {
									doSpawnMinion(spriteId, false, type, 21, 100, flags[0], 65, 0);
								}
								if (isAnimDone()) {
									remove();
								}
								break;
							case 20:
								if (isAnimDone()) {
									remove();
								}
								break;
							case 21:
								if (isFrameFromEnd(2)) {
									doSpawnMinion(spriteId, false, type, 22, 100, flags[0], 65, 0);
								}
								if (isAnimDone()) {
									remove();
								}
								break;
							case 22:
								if (isAnimDone()) {
									remove();
								}
								break;
							default:
								break;
						}
						break;
					}
					case 83:
						updateChest();
						break;
					default:
						break;
				}
			} else {
				updateStationary();
			}
		} else {
			checkHit(false);
		}
		return true;
	}

	/**
	 * Follows slot 0. It copies slot 0's facing each tick and mirrors its states 0, 2 and 3, and
	 * its state 12 as its own state 1. It is removed with a message once
	 * unnamed.GameState.getMp(0) reaches 0.
	 */
	private void updateCompanion() {
		if (unnamed.GameState.getMp(0) <= 0) {
			GameState.lastAction = -1;
			remove();
			GameScreen.addFloatText("\u9b54\u529b\u4e0d\u8db3", 16711680);
		}
		Sprite player = GameState.enemies[0];
		setFacing(player.flags[0]);
		switch (state) {
			case 0:
				if (player.state == 2) {
					setState(2, true);
					return;
				}
				if (player.state == 3) {
					setState(3, true);
					return;
				}
				if (player.state == 12) {
					setState(1, true);
					return;
				}
				break;
			case 1:
				if (player.state == 0) {
					setState(0, true);
					return;
				}
				break;
			case 2:
				if (player.state == 0) {
					setState(0, true);
					return;
				}
				if (player.state == 3) {
					setState(3, true);
					return;
				}
				if (player.state == 12) {
					setState(1, true);
					return;
				}
				break;
			case 3:
				if (player.state == 0) {
					setState(0, true);
					return;
				}
				if (player.state == 2) {
					setState(2, true);
					return;
				}
				if (player.state == 12) {
					setState(1, true);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Copies slot 0's position and takes GameScreen.difficultyLevel as its state each tick. For
	 * states 0 to 9 it restarts that state when GameScreen.isKeyPressed reports the checked key,
	 * and holds the last frame.
	 */
	private void mirrorPlayer() {
		Sprite player = GameState.enemies[0];
		state = GameScreen.difficultyLevel;
		this.posX = player.posX;
		posY = player.posY;
		switch (state) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9: {
				if (GameScreen.isKeyPressed(12368)) {
					setState(GameScreen.difficultyLevel, true);
				}
				loopHold = true;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Frees the slot and detaches it, so spawners may reuse it on their next search.
	 */
	public final void remove() {
		flags[3] = false;
		parentId = -1;
	}

	/**
	 * Type 64 is pinned to its fixed state. When a slot-0 sprite of type 66 is within 20 x 15 px,
	 * select opens a prompt in states whose remainder by 3 is 1 or 2; remainder 0 offers nothing.
	 * A yes saves and enters the destination held in level, params and attribute, and a no clears
	 * the message and rearms the prompt.
	 */
	private void updateStationary() {
		switch (type) {
			case 6:
				updateTrigger();
				return;
			case 64: {
				Sprite player = GameState.enemies[0];
				if (state != fixedState >> 8) {
					setState(fixedState >> 8, true);
				}
				if (isNearX(20, 0) && isNearY(15, 0) && player.type == 66) {
					if (!savePrompted) {
						switch (state) {
							case 0:
							case 3:
							case 6:
							case 9:
							case 12:
							case 15:
							case 18:
							case 21:
							case 24:
							case 27:
								return;
							case 1:
							case 4:
							case 7:
							case 10:
							case 13:
							case 16:
							case 19:
							case 22:
							case 25:
							case 28:
								if (GameScreen.isSelectPressed(true)) {
									savePrompted = true;
									GameScreen.choiceOpen = true;
									GameScreen.softKeyBar.resetPages(true);
									GameScreen.choiceText = "\u662f\u5426\u5b58\u6863\u5e76\u4f20\u9001";
									GameScreen.choiceOpen = true;
									return;
								}
								return;
							case 2:
							case 5:
							case 8:
							case 11:
							case 14:
							case 17:
							case 20:
							case 23:
							case 26:
							case 29:
								if (GameScreen.isSelectPressed(true)) {
									savePrompted = true;
									GameScreen.choiceOpen = true;
									GameScreen.softKeyBar.resetPages(true);
									GameScreen.choiceText = "\u662f\u5426\u5b58\u6863\u5e76\u4f20\u9001";
									GameScreen.choiceOpen = true;
									break;
								}
								return;
							default:
								break;
						}
						return;
					}
					switch (GameScreen.choiceResult) {
						case 1:
							SaveManager.saveGame(GameScreen.baseOffset);
							ScriptManager.enterState(level, params[0], params[1], attribute);
							SaveManager.dirty = false;
							GameScreen.clearMessage();
							return;
						case 2:
							GameScreen.clearMessage();
							savePrompted = false;
							break;
						default:
							break;
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The coin tier comes from the amount: 50 or more gives tier 0, 11 to 49 tier 1, 1 to 10 tier
	 * 2, and 0 or less drops nothing. Example: 30 coins spawn a tier-1 coin starting in state 11.
	 */
	private void dropCoins(int amount) {
		if (amount >= 50) {
			spawnCoin(0, amount);
			return;
		}
		if (amount > 10) {
			spawnCoin(1, amount);
			return;
		}
		if (amount > 0) {
			spawnCoin(2, amount);
		}
	}

	/**
	 * Spawns a coin in its launch state with a random horizontal speed and an upward arc (negative
	 * jumpAccel, step 6). Once it rests, it has 180 ticks of lifetime.
	 */
	private void spawnCoin(int tier, int amount) {
		boolean facing = RandomUtil.randomInt(1) == 0;
		int index;
		if ((index = spawnDrop(spriteId, 32, 1 + tier * 10, facing)) < 0) {
			return;
		}
		Sprite coin;
		(coin = GameState.enemies[index]).dropTier = tier;
		// setType has already set a state; this repeats it now that the tier is stored.
		coin.setState(1 + coin.dropTier * 10, true);
		coin.params[0] = amount;
		coin.params[1] = 0;
		coin.velocityX = RandomUtil.randomBelow(3) + 2 << 8;
		coin.moveY = RandomUtil.randomBelow(1) << 8;
		coin.jumpAccel = -(RandomUtil.randomInt(25) + 7);
		coin.accelX = 0;
		coin.accelY = 0;
		coin.savedVelX = coin.velocityX;
		coin.savedVelY = coin.moveY;
		coin.jumpAccelStep = 6;
		coin.lifetime = 180;
	}

	/**
	 * Item drops start in their item's even flight state (skill << 1), keep the item fields in
	 * itemData, and follow the same launch arc as coins.
	 */
	public final void dropItem(int itemId, int amount, int quality, int bonus, int extra) {
		int index;
		if ((index = spawnDrop(spriteId, 7, unnamed.ItemCatalog.getRequiredSkill(itemId) << 1, false)) < 0) {
			return;
		}
		Sprite item;
		(item = GameState.enemies[index]).itemData = new int[5];
		item.itemData[0] = itemId;
		item.itemData[1] = amount;
		item.itemData[2] = quality;
		item.itemData[3] = bonus;
		item.itemData[4] = -1;
		item.params[1] = 0;
		item.velocityX = RandomUtil.randomBelow(5) + 2 << 8;
		item.moveY = RandomUtil.randomBelow(5) << 8;
		item.jumpAccel = -(RandomUtil.randomInt(25) + 7);
		item.accelX = 0;
		item.accelY = 0;
		item.jumpAccelStep = 6;
		item.lifetime = 180;
	}

	/**
	 * Coin state is phase + tier * 10. Phase 0 rests and can be collected or time out, and phase 1
	 * rises until jumpAccel turns non-negative. Phase 2 turns into 3 when its animation ends and
	 * into 0 on landing, and 3 lands into 8, which returns to 0. Phases 4 to 6 form a second arc
	 * back to 0, 7 blinks out and 9 is collected. States 30 and 37 are tier-3 forms reported with
	 * addEffect kind 1.
	 */
	private void updateCoin() {
		int[] pickupBox = {-20, -15, 20, 15};
		switch (state) {
			case 0:
			case 10:
			case 20:
				if (StageController.bonusActive) {
					GameScreen.addEffect(0, params[0], (posX >> 8) - GameState.bonusCount,
							(posY >> 8) - GameState.bonusTotal - 50);
					setState(9 + dropTier * 10, true);
					return;
				}
				// params[1] ages the coin, and reaching lifetime starts the timeout phase 7.
				if (params[1] < lifetime) {
					params[1]++;
				}
				if (params[1] >= lifetime) {
					params[1] = 0;
					setState(7 + dropTier * 10, true);
					return;
				}
				if (overlapsPlayerWith(pickupBox)) {
					GameScreen.addEffect(0, params[0], (posX >> 8) - GameState.bonusCount,
							(posY >> 8) - GameState.bonusTotal - 50);
					setState(9 + dropTier * 10, true);
					return;
				}
				break;
			case 1:
			case 11:
			case 21:
			case 31:
				if (jumpAccel >= 0) {
					// setState reloads motion from the animation table, so the coin's own launch
					// speed is saved around it to keep its drift.
					savedVelX = velocityX;
					savedVelY = moveY;
					setState(2 + dropTier * 10, true);
					velocityX = savedVelX;
					moveY = savedVelY;
					return;
				}
				break;
			case 2:
			case 12:
			case 22:
			case 32: {
				if (animDone) {
					savedVelX = velocityX;
					savedVelY = moveY;
					setState(3 + dropTier * 10, true);
					velocityX = savedVelX;
					moveY = savedVelY;
					// Starts the fall back from the apex with jumpAccel 3 and step 6, so the coin
					// comes down quickly.
					jumpAccel = 3;
					jumpAccelStep = 6;
				}
				if (velocityY >= 0) {
					setState(0 + dropTier * 10, true);
					velocityY = 0;
					return;
				}
				break;
			}
			case 3:
			case 13:
			case 23:
			case 33:
				if (velocityY >= 0) {
					savedVelX = velocityX;
					savedVelY = moveY;
					setState(8 + dropTier * 10, true);
					velocityX = savedVelX;
					moveY = savedVelY;
					velocityY = 0;
					return;
				}
				break;
			case 4:
			case 14:
			case 24:
			case 34:
				if (jumpAccel >= 0) {
					jumpAccel = 0;
					savedVelX = velocityX;
					savedVelY = moveY;
					setState(5 + dropTier * 10, true);
					velocityX = savedVelX;
					moveY = savedVelY;
					return;
				}
				break;
			case 5:
			case 15:
			case 25:
			case 35: {
				if (animDone) {
					savedVelX = velocityX;
					savedVelY = moveY;
					setState(6 + dropTier * 10, true);
					velocityX = savedVelX;
					moveY = savedVelY;
				}
				if (velocityY >= 0) {
					setState(0 + dropTier * 10, true);
					velocityY = 0;
					return;
				}
				break;
			}
			case 6:
			case 16:
			case 26:
			case 36:
				if (velocityY >= 0) {
					setState(0 + dropTier * 10, true);
					velocityY = 0;
					return;
				}
				break;
			case 7:
			case 17:
			case 27: {
				if (animDone) {
					remove();
					return;
				}
				if (overlapsPlayerWith(pickupBox)) {
					GameScreen.addEffect(0, params[0], (posX >> 8) - GameState.bonusCount,
							(posY >> 8) - GameState.bonusTotal - 50);
					setState(9 + dropTier * 10, true);
					return;
				}
				break;
			}
			case 8:
			case 18:
			case 28:
			case 38: {
				if (animDone) {
					setState(0 + dropTier * 10, true);
					return;
				}
				break;
			}
			case 9:
			case 19:
			case 29:
			case 39: {
				if (animDone) {
					remove();
				}
				break;
			}
			case 30:
				if (StageController.bonusActive) {
					setState(9 + dropTier * 10, true);
					GameScreen.addEffect(1, params[0], (posX >> 8) - GameState.bonusCount,
							(posY >> 8) - GameState.bonusTotal - 50);
					return;
				}
				if (params[1] < lifetime) {
					params[1]++;
				}
				if (params[1] >= lifetime) {
					params[1] = 0;
					setState(7 + dropTier * 10, true);
					return;
				}
				if (overlapsPlayerWith(pickupBox)) {
					GameScreen.addEffect(1, params[0], (posX >> 8) - GameState.bonusCount,
							(posY >> 8) - GameState.bonusTotal - 50);
					setState(9 + dropTier * 10, true);
					return;
				}
				break;
			case 37: {
				if (animDone) {
					remove();
					return;
				}
				if (overlapsPlayer()) {
					GameScreen.addEffect(1, params[0], (posX >> 8) - GameState.bonusCount,
							(posY >> 8) - GameState.bonusTotal - 50);
					setState(9 + dropTier * 10, true);
					return;
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Attached sprites copy the parent's position and height plus their pixel offset and skip
	 * collision. Other sprites move with collision unless they are stationary.
	 */
	private void updateMotion() {
		Sprite parent;
		if (parentId != -1 && (parent = GameState.enemies[parentId]) != null) {
			posX = parent.posX;
			posY = parent.posY;
			velocityY = parent.velocityY;
			posX += attachOffsetX << 8;
			posY += attachOffsetY << 8;
			return;
		}
		if (!stationary) {
			moveWithCollision(false);
			if (noClip) {
				moveWithCollision(false);
			}
		}
	}

	/**
	 * True whenever GameState.musicOn is set, except for types 4, 6, 8 and 32, which keep running.
	 */
	public final boolean isFrozen() {
		if (GameState.musicOn && type != 4 && type != 6 && type != 8 && type != 32) {
			return true;
		}
		return false;
	}

	/**
	 * Direction -1 tests the left edge and 1 the right, and probe looks one pixel further out. The
	 * body's rows are scanned bottom-up in the edge's column, and the first tile of type 3 snaps
	 * posX so the body sits just outside it. Example: with 16 px tiles, moving right into column
	 * 10 with bodyBox[2] 15 puts x at 160 - 1 - 15 = 144 px.
	 */
	final boolean collideHorizontal(int direction, boolean probe) {
		if (noClip) {
			return false;
		}
		int x = this.posX >> 8;
		int edge;
		if (direction == -1) {
			edge = x + bodyBox[0];
			if (probe) {
				edge--;
			}
		} else {
			edge = x + bodyBox[2];
			if (probe) {
				edge++;
			}
		}
		int column;
		// Negative x maps to column -1, since integer division would round -5 / 16 to column 0.
		if (edge < 0) {
			column = -1;
		} else {
			column = edge / TileMap.tileWidth;
		}
		int topRow = ((this.posY >> 8) + bodyBox[1] + 1) / TileMap.tileHeight;
		int bottomRow = ((this.posY >> 8) + bodyBox[3]) / TileMap.tileHeight;
		boolean touched = probe;
		byte tile = 0;
		int row = bottomRow;
		while (row >= topRow) {
			if ((tile = TileMap.getTileType(column, row)) != 3) {
				row--;
				continue;
			}
			if (direction != -1 && (direction != 0 || !flags[0])) {
				this.posX = column * TileMap.getTileWidth() - 1 - bodyBox[2] << 8;
			} else {
				this.posX = (column + 1) * TileMap.getTileWidth() - bodyBox[0] << 8;
			}
			touched = true;
			break;
		}
		// Sprites below groupStartH are also stopped by active sprites in [groupStartH,
		// groupStartI) whose attribute is non-zero. They are placed one pixel outside the
		// blocker's hit box.
		if (spriteId < ScriptManager.groupStartH) {
			for (int i = ScriptManager.groupStartH; i < ScriptManager.groupStartI; i++) {
				Sprite blocker;
				if ((blocker = GameState.enemies[i]) != null && blocker.flags[3] && blocker.spriteId != spriteId
						&& blocker.attribute != 0 && overlapsBody(blocker.posX, blocker.posY, blocker.getHitBox(false),
								probe ? 1 : 0, 0, direction == -1 ? 0 : 1)) {
					if (direction == -1) {
						this.posX = blocker.posX + (blocker.getHitBox(false)[2] - bodyBox[0] + 1 << 8);
					} else {
						this.posX = blocker.posX + (blocker.getHitBox(false)[0] - bodyBox[2] - 1 << 8);
					}
					tile = 3;
					collideState = 3;
					touched = true;
				}
			}
		}
		if (collideState == 3) {
			tile = 3;
		}
		// contactLeft and contactRight record the last tile type read; a probe records it even
		// when nothing was solid.
		if (touched) {
			if (direction == -1) {
				contactLeft = tile;
			} else if (direction == 1) {
				contactRight = tile;
			}
		}
		if (tile == 3) {
			return true;
		}
		return false;
	}

	/**
	 * The vertical counterpart. Columns under the body are scanned left to right on the row at the
	 * top (direction < 0) or bottom edge, and a type-3 tile snaps posY outside it. Downwards, a
	 * type-4 tile in the last column scanned also reports true, without snapping.
	 */
	final boolean collideVertical(int direction, boolean probe) {
		if (noClip) {
			return false;
		}
		int leftColumn = ((this.posX >> 8) + bodyBox[0]) / TileMap.tileWidth;
		int rightColumn = ((this.posX >> 8) + bodyBox[2]) / TileMap.tileWidth;
		int y = this.posY >> 8;
		if (direction < 0) {
			y += bodyBox[1];
			if (probe) {
				y--;
			}
		} else if (direction > 0) {
			y += bodyBox[3];
			if (probe) {
				y++;
			}
		}
		int row = y / TileMap.tileHeight;
		// y between -16 and 0 would divide to row 0, so it is forced to row -1.
		if (y < 0 && y > -16) {
			row = -1;
		}
		boolean touched = probe;
		byte tile = 0;
		int column = leftColumn;
		while (column <= rightColumn) {
			tile = TileMap.getTileType(column, row);
			if (direction < 0 && tile != 3 || direction > 0 && tile != 3) {
				column++;
				continue;
			}
			if (direction == -1) {
				this.posY = (row + 1) * TileMap.getTileHeight() - bodyBox[1] << 8;
			} else if (direction == 1) {
				this.posY = row * TileMap.getTileHeight() - 1 - bodyBox[3] << 8;
			}
			touched = true;
			break;
		}
		if (spriteId < ScriptManager.groupStartH) {
			for (int i = ScriptManager.groupStartH; i < ScriptManager.groupStartI; i++) {
				Sprite blocker;
				if ((blocker = GameState.enemies[i]) != null && blocker.flags[3] && blocker.spriteId != spriteId
						&& blocker.attribute != 0 && overlapsBody(blocker.posX, blocker.posY, blocker.getHitBox(false), 0,
								probe ? 1 : 0, direction == -1 ? 2 : 3)) {
					if (direction == -1) {
						this.posY = blocker.posY + (blocker.getHitBox(false)[3] - bodyBox[1] + 1 << 8);
					} else {
						this.posY = blocker.posY + (blocker.getHitBox(false)[1] - bodyBox[3] - 1 << 8);
					}
					tile = 3;
					touched = true;
				}
			}
		}
		if (touched) {
			if (direction < 0) {
				contactUp = tile;
			} else if (direction > 0) {
				contactDown = tile;
			}
		}
		if (direction < 0) {
			if (tile == 3) {
				return true;
			}
			return false;
		}
		if (tile != 3 && tile != 4) {
			return false;
		}
		return true;
	}

	/**
	 * Moves the sprite by one tick. First the jump arc updates velocityY, unless a hit-stop hold
	 * is on, and clamps it to the ground. Nothing moves without velocity (unless force is set) or
	 * once the frame has outlasted its duration. Returns true when a move was attempted.
	 */
	boolean moveWithCollision(boolean force) {
		if (!frameReached) {
			velocityY += jumpAccel << 8;
			jumpAccel += jumpAccelStep;
			if (velocityY > 0) {
				velocityY = 0;
			}
		}
		collideState = 1;
		if (!force && velocityX == 0 && this.moveY == 0) {
			return false;
		}
		if (frameTick >= animation.getOffsetY(state, frameIndex)) {
			return false;
		}
		int dx = velocityX;
		int dy = this.moveY;
		// Slowed sprites cover a third of the distance.
		if (slowed) {
			dx /= 3;
			dy /= 3;
		}
		// split the move into steps no longer than one tile
		int steps = Math.max(Math.abs(dx / TileMap.tileWidth) >> 8, Math.abs(dy / TileMap.tileHeight) >> 8) + 1;
		// Example: dx = 40 px (10240) with 16 px tiles gives 10240 / 16 >> 8 = 2, so the move
		// takes 3 steps of 3413 each (about 13 px).
		int stepX = dx / steps;
		int stepY = dy / steps;
		if (isHitStopped()) {
			stepX = 0;
			stepY = 0;
		}
		// Contacts start at -1, so the probes after the loop can tell which sides the move never
		// touched.
		contactLeft = -1;
		contactRight = -1;
		contactUp = -1;
		contactDown = -1;
		for (int i = 0; i < steps; i++) {
			// A step that would leave the camera's range is dropped: to the right beyond
			// Camera.maxX plus a screen width, to the left below Camera.minX.
			if (this.posX + stepX >> 8 > Camera.maxX + GameScreen.screenWidth && stepX > 1
					|| this.posX + stepX >> 8 < Camera.minX && stepX < 1) {
				stepX = 0;
			}
			// X and Y are applied and checked separately on each step, so a wall stops one axis
			// while the other keeps sliding. A blocked axis stays at 0 for the remaining steps.
			this.posX += stepX;
			if (dx != 0) {
				boolean blocked;
				if (dx > 0) {
					blocked = collideHorizontal(1, false);
				} else {
					blocked = collideHorizontal(-1, false);
				}
				if (blocked) {
					stepX = 0;
				}
			}
			posY += stepY;
			if (dy != 0) {
				boolean blocked;
				if (dy > 0) {
					blocked = collideVertical(1, false);
				} else {
					blocked = collideVertical(-1, false);
				}
				if (blocked) {
					stepY = 0;
				}
			}
		}
		// Sides not touched during the move are probed, so all four contact bytes describe the
		// neighbours afterwards.
		if (contactLeft == -1) {
			collideHorizontal(-1, true);
		}
		if (contactRight == -1) {
			collideHorizontal(1, true);
		}
		if (contactUp == -1) {
			collideVertical(-1, true);
		}
		if (contactDown == -1) {
			collideVertical(1, true);
		}
		return true;
	}

	/**
	 * Turning flips velocity, acceleration and facingOffset so the sprite keeps moving forward,
	 * and it refreshes the mirrored boxes. Returns false if the sprite already faces that way.
	 */
	public final boolean setFacing(boolean facingLeft) {
		if (flags[0] == facingLeft) {
			return false;
		}
		flags[0] = facingLeft;
		velocityX = -velocityX;
		accelX = -accelX;
		facingOffset = -facingOffset;
		getHitBox(true);
		getBodyBox(true);
		return true;
	}

	/**
	 * Switches type. The old type's shared animation is cleared only when unloadOld is set and no
	 * other sprite among the first enemyCount already has newType.
	 */
	public final void changeType(int newType, int newState, boolean unloadOld) {
		if (type != newType) {
			for (int i = 0; i < GameState.enemyCount; i++) {
				Sprite other;
				if (spriteId != i && (other = GameState.enemies[i]).type == newType) {
					unloadOld = false;
					break;
				}
			}
			if (unloadOld) {
				GameState.items[type].clear();
			}
		}
		setType(newType, newState);
	}

	/**
	 * The same type just restarts the state; otherwise the new type's resources load on first use.
	 */
	public final void setType(int newType, int newState) {
		if (this.type == newType) {
			setState(newState, true);
			return;
		}
		this.type = newType;
		if (!GameState.items[this.type].loaded) {
			GameState.items[this.type].loadResources();
		}
		animation = GameState.items[this.type];
		setState(newState, true);
	}

	/**
	 * Sets state 0 and its motion from the table without touching the frame, timing or boxes.
	 */
	final void resetState(int unused) {
		state = 0;
		frameIndex = 0;
		velocityX = animation.sequenceOffsets[state << 2];
		if (flags[0]) {
			velocityX = -velocityX;
		}
		moveY = animation.sequenceOffsets[(state << 2) + 1];
		if (flags[1]) {
			moveY = -moveY;
		}
		accelX = animation.sequenceOffsets[(state << 2) + 2];
		if (flags[0]) {
			accelX = -accelX;
		}
		accelY = animation.sequenceOffsets[(state << 2) + 3];
		if (flags[1]) {
			accelY = -accelY;
		}
	}

	/**
	 * Every state change passes through here: the jump arc stops, the animation restarts at index
	 * 0, and the boxes refresh. With applyMotion, the state's four sequenceOffsets entries at
	 * state * 4 (vx, vy, ax, ay) replace the motion, each negated by its mirror flag; for example,
	 * state 2 reads entries 8 to 11.
	 */
	public final void setState(int newState, boolean applyMotion) {
		try {
			// A state change on slot 0 restarts unnamed.GameState.tick, which checkHit uses to
			// give the player hit stop only on the first hit of each state.
			if (spriteId == 0) {
				unnamed.GameState.tick = 0;
			}
			jumpAccel = 0;
			jumpAccelStep = 0;
			animDone = false;
			frameIndex = 0;
			frameTick = 0;
			frame = animation.getOffsetX(newState, frameIndex);
			this.state = newState;
			loopHold = false;
			getHitBox(true);
			getBodyBox(true);
			if (!applyMotion) {
				return;
			}
			velocityX = animation.sequenceOffsets[this.state << 2];
			if (flags[0]) {
				velocityX = -velocityX;
			}
			moveY = animation.sequenceOffsets[(this.state << 2) + 1];
			if (flags[1]) {
				moveY = -moveY;
			}
			accelX = animation.sequenceOffsets[(this.state << 2) + 2];
			if (flags[0]) {
				accelX = -accelX;
			}
			accelY = animation.sequenceOffsets[(this.state << 2) + 3];
			if (!flags[1]) {
				return;
			}
			accelY = -accelY;
			return;
		} catch (Exception exception) {
			System.out.println("-----------------------------------");
			System.out.println("\u8f6c\u72b6\u6001\u51fa\u9519");
			System.out.println("MyID:" + spriteId);
			System.out.println("MyType:" + type);
			System.out.println("MyState:" + this.state);
			System.out.println("ToState:" + newState);
			return;
		}
	}

	/**
	 * Without refresh, returns the cached box. Refresh reads entries 0 to 3 of the frame's 8-short
	 * record in frameBounds and mirrors them: facing left negates and swaps left and right, and
	 * flags[1] does the same for top and bottom with a byte cast. A stunned sprite with an empty
	 * box gets -11..11 by -40..0, so it stays hittable.
	 */
	final int[] getHitBox(boolean refresh) {
		if (!refresh) {
			if (damaged && (hitBox[0] >= hitBox[2] || hitBox[1] >= hitBox[3])) {
				hitBox[0] = -11;
				hitBox[1] = -40;
				hitBox[2] = 11;
				hitBox[3] = 0;
			}
			return hitBox;
		}
		for (int i = 0; i < 4; i++) {
			hitBox[i] = 0;
		}
		short[] bounds = animation.frameBounds;
		if (frame != -1 && bounds != null) {
			if (flags[1]) {
				hitBox[1] = (byte) -bounds[(frame << 3) + 3];
				hitBox[3] = (byte) -bounds[(frame << 3) + 1];
			} else {
				hitBox[1] = bounds[(frame << 3) + 1];
				hitBox[3] = bounds[(frame << 3) + 3];
			}
			if (flags[0]) {
				hitBox[0] = -bounds[(frame << 3) + 2];
				hitBox[2] = -bounds[frame << 3];
			} else {
				hitBox[0] = bounds[frame << 3];
				hitBox[2] = bounds[(frame << 3) + 2];
			}
		}
		if (damaged && (hitBox[0] >= hitBox[2] || hitBox[1] >= hitBox[3])) {
			hitBox[0] = -11;
			hitBox[1] = -40;
			hitBox[2] = 11;
			hitBox[3] = 0;
		}
		return hitBox;
	}

	/**
	 * Footprint for tile collision and shadows, fixed by type rather than taken from the
	 * animation: 30 x 10 px by default, 50 x 20 for type 20 and 60 x 20 for type 18.
	 */
	final int[] getBodyBox(boolean refresh) {
		if (!refresh) {
			return bodyBox;
		}
		bodyBox[0] = -15;
		bodyBox[1] = -5;
		bodyBox[2] = 15;
		bodyBox[3] = 5;
		if (type == 20) {
			bodyBox[0] = -25;
			bodyBox[1] = -10;
			bodyBox[2] = 25;
			bodyBox[3] = 10;
		} else if (type == 18) {
			bodyBox[0] = -30;
			bodyBox[1] = -10;
			bodyBox[2] = 30;
			bodyBox[3] = 10;
		}
		return bodyBox;
	}

	/**
	 * Entries 4 to 7 of the frame's record, mirrored like the hit box. All zeros, which never
	 * hits, when there is no frame or no bounds.
	 */
	final int[] getAttackBox() {
		short[] bounds = animation.frameBounds;
		for (int i = 0; i < 4; i++) {
			attackBox[i] = 0;
		}
		if (frame != -1 && bounds != null) {
			if (flags[0]) {
				attackBox[0] = -bounds[(frame << 3) + 4 + 2];
				attackBox[2] = -bounds[(frame << 3) + 4];
			} else {
				attackBox[0] = bounds[(frame << 3) + 4];
				attackBox[2] = bounds[(frame << 3) + 4 + 2];
			}
			if (flags[1]) {
				attackBox[1] = -bounds[(frame << 3) + 4 + 3];
				attackBox[3] = -bounds[(frame << 3) + 4 + 1];
			} else {
				attackBox[1] = bounds[(frame << 3) + 4 + 1];
				attackBox[3] = bounds[(frame << 3) + 4 + 3];
			}
		}
		return attackBox;
	}

	/**
	 * Wall-clock timer. The first call starts it, and a later call returns true once millis have
	 * passed and resets it; millis <= 0 cancels it.
	 */
	final boolean hasCooldownPassed(int millis) {
		if (millis <= 0) {
			roundCounter = 0L;
			return false;
		}
		if (roundCounter == 0L) {
			roundCounter = System.currentTimeMillis();
			return false;
		}
		if (System.currentTimeMillis() - roundCounter >= millis) {
			roundCounter = 0L;
			return true;
		}
		return false;
	}

	/**
	 * Compares with GameState.enemies[index], with the range in pixels.
	 */
	private boolean isNearX(int range, int index) {
		Sprite other = GameState.enemies[index];
		if (Math.abs(this.posX - other.posX) <= range << 8) {
			return true;
		}
		return false;
	}

	private boolean isNearY(int range, int index) {
		Sprite other;
		if (Math.abs(posY - (other = GameState.enemies[index]).posY) <= range << 8) {
			return true;
		}
		return false;
	}

	/**
	 * Checks two sources of hits. First, any visible active sprite whose attack box reaches this
	 * one; its type decides the reaction. "continue" skips the shared damage at the end of the
	 * loop, while breaking out of both switches reaches it. If nothing hit, slot 0's own attack is
	 * checked. Returns true when something hit.
	 */
	private boolean checkHit(boolean forceReact) {
		hitMode = 0;
		Sprite player = GameState.enemies[0];
		// When the player has changed state since its last landed attack, the cooldown is cleared
		// so the new attack can land at once.
		if (lastHitState != player.state && lastHitState != -1) {
			lastHitState = -1;
			hitCooldown = 0;
		}
		boolean hit = false;
		for (int i = 0; i < Camera.visibleSprites.size(); i++) {
			Sprite attacker;
			if ((attacker = GameState.enemies[Camera.getVisibleSpriteIndex(i)]).flags[3] && isHitBy(attacker)) {
				if (type == 83) {
					setState(1, true);
					break;
				}
				hit = true;
				switch (attacker.type) {
					// Area spells: type 42 dies outright, the spell's state 5 does no harm, and
					// otherwise the target staggers without damage.
					case 21:
					case 39:
						switch (type) {
							case 42:
								hitMode = 1;
								die();
								continue;
							default:
								if (attacker.state == 5) {
									hitMode = 1;
									continue;
								}
								if (hitCooldown <= 0) {
									hitCooldown = 7 + hitStop;
									Effects.playSound(2, 1);
									MenuDialog.scrollByChecked(5, 5, false);
									setState(8, true);
								}
								continue;
						}
					// Type 30 damages and staggers regardless of the cooldown.
					case 30:
						switch (type) {
							case 42:
								hitMode = 1;
								die();
								continue;
							default:
								setState(8, true);
								GameScreen.startBattle();
								takeHit(attacker, 99);
								hurtTimer = 30;
								hitMode = 1;
								continue;
						}
					// Type 40 launches the listed enemies (state 9, jumpAccel -10) and damages
					// them once the cooldown allows.
					case 40:
						switch (type) {
							case 9:
							case 16:
							case 17:
							case 18:
							case 20:
							case 41:
								hitMode = 1;
								if (hitCooldown <= 0) {
									hitCooldown = 7 + hitStop;
									hitMode = 1;
									Effects.playSound(2, 1);
									MenuDialog.scrollByChecked(5, 5, false);
									setState(9, true);
									jumpAccel = -10;
									jumpAccelStep = 1;
									break;
								}
								continue;
							case 42:
								hitMode = 1;
								die();
								continue;
							case 72:
								hitMode = 1;
								if (hitCooldown <= 0) {
									hitCooldown = 7 + hitStop;
									hitMode = 1;
									Effects.playSound(2, 1);
									MenuDialog.scrollByChecked(5, 5, false);
									setState(8, true);
									GameScreen.startBattle();
									hurtTimer = 30;
									takeHit(attacker, 99);
								}
								continue;
							default:
								continue;
						}
						break;
					default:
						switch (type) {
							case 9:
							case 16:
							case 17:
							case 18:
							case 20:
							case 41:
							case 72:
								hitMode = 1;
								if (hitCooldown <= 0) {
									hitCooldown = 7 + hitStop;
									if (attacker.type == 39) {
										hitMode = 2;
										Effects.playSound(2, 1);
										MenuDialog.scrollByChecked(5, 5, false);
										setState(9, true);
										break;
									}
									setState(8, true);
									break;
								}
								continue;
							case 42:
								hitMode = 1;
								die();
								continue;
							default:
								continue;
						}
						break;
				}
				GameScreen.startBattle();
				hurtTimer = 30;
				takeHit(attacker, 99);
			}
		}
		if (hit) {
			return true;
		}
		// Slot 0's own attack only lands when the cooldown is at 0.
		if (hitCooldown != 0) {
			return false;
		}
		if (!isHitBy(player)) {
			return false;
		}
		int extraStop = 0;
		hitStop = 0;
		lastHitState = player.state;
		if (type == 83) {
			setState(1, true);
			return false;
		}
		// Player type 0 in the listed states adds 1 or 5 ticks of hit stop to the target. It adds
		// the same to the player when this is the first hit since the player's last state change.
		switch (player.type) {
			case 0:
				switch (player.state) {
					case 13:
					case 26:
						extraStop = 1;
						break;
					case 18:
					case 22:
					case 23:
						extraStop = 1;
						break;
					case 38:
						extraStop = 5;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		if (hitStop == 0) {
			hitStop = extraStop;
		}
		if (unnamed.GameState.tick == 0 && player.hitStop == 0) {
			player.hitStop = extraStop;
		}
		// The cooldown covers the hit stop plus two ticks.
		hitCooldown = 2 + hitStop;
		unnamed.GameState.tick++;
		GameScreen.startBattle();
		boolean launch = false;
		boolean knockdown = false;
		SaveManager.dirty = true;
		hurtTimer = 30;
		// Player state 17 launches the target, and states 20 and 38 knock it down.
		switch (player.type) {
			case 0:
				switch (player.state) {
					case 17:
						launch = true;
						break;
					case 20:
						knockdown = true;
						Effects.playSound(2, 1);
						MenuDialog.scrollBy(2, 5);
						break;
					case 27:
						MenuDialog.scrollBy(2, 2);
						break;
					case 38:
						knockdown = true;
						MenuDialog.scrollBy(2, 5);
						break;
					default:
						break;
				}
				hitMode = 1;
				break;
			default:
				break;
		}
		// Reaction by type. Normal enemies react only when forceReact is set or their health is
		// gone. Bosses 16 and 20 skip reactions in their protected states (13, or 14, 15 and 21).
		// Type 42 dies, and type 72 staggers except in states 13 and 16.
		switch (type) {
			case 9:
			case 17:
			case 18:
			case 41:
				takeHit(player, 99);
				if (hp <= 0) {
					forceReact = true;
				}
				if (forceReact) {
					if (launch) {
						setState(9, true);
						jumpAccel = -12;
						jumpAccelStep = 1;
						break;
					}
					if (knockdown) {
						jumpAccel = -2;
						jumpAccelStep = 0;
						setState(11, true);
						break;
					}
					setState(8, true);
				}
				break;
			case 16:
				switch (state) {
					case 13:
						takeHit(player, 99);
						break;
					default:
						takeHit(player, 99);
						if (hp <= 0) {
							forceReact = true;
						}
						if (forceReact) {
							if (launch) {
								setState(9, true);
								jumpAccel = -12;
								jumpAccelStep = 1;
							} else if (knockdown) {
								jumpAccel = -2;
								jumpAccelStep = 0;
								setState(11, true);
							} else {
								setState(8, true);
							}
						}
						break;
				}
				break;
			case 20:
				switch (state) {
					case 14:
					case 15:
					case 21:
						takeHit(player, 99);
						break;
					default:
						takeHit(player, 99);
						if (hp <= 0) {
							forceReact = true;
						}
						if (forceReact) {
							if (launch) {
								setState(9, true);
								jumpAccel = -12;
								jumpAccelStep = 1;
							} else if (knockdown) {
								jumpAccel = -2;
								jumpAccelStep = 0;
								setState(11, true);
							} else {
								setState(8, true);
							}
						}
						break;
				}
				break;
			case 42:
				damaged = false;
				die();
				break;
			case 72:
				switch (state) {
					case 13:
					case 16:
						takeHit(player, 99);
						break;
					default:
						takeHit(player, 99);
						setState(8, true);
						break;
				}
				break;
			case 83:
				setState(1, true);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Applies one hit. Kind 0 is damage to the slot-0 sprite from attacker, and any other kind is
	 * damage from the player's attack to this sprite. Either way, the sprite turns to face an
	 * attacker it wasn't facing, unless it is marked or stunned, and hitMode decides the spark
	 * effect.
	 */
	private void takeHit(Sprite attacker, int kind) {
		if (!Camera.containsMarker(spriteId) && !damaged && !isFacingTarget(attacker)) {
			setFacing(!flags[0]);
		}
		switch (kind) {
			case 0: {
				// the player takes damage
				GameScreen.triggerShake(2);
				int rolled;
				// Damage is the attacker's range from SaveManager minus defense, plus a small
				// random amount. While GameState.lastAction names a sprite, damage is cut and MP
				// is spent: with cooldownTimers[5] at 1, 30% damage and rolled * 7 / 10 / 3 MP;
				// otherwise half the damage and a quarter as MP. Example: rolled 20 gives 10
				// damage and 5 MP, or 6 damage and 4 MP; at least 1 MP is spent.
				int damage = rolled = SaveManager.computeRange(attacker) - unnamed.GameState.getDefense(0)
						+ RandomUtil.randomBelow(2);
				if (GameState.lastAction != -1) {
					damage = GameScreen.cooldownTimers[5] == 1 ? damage * 3 / 10 : damage / 2;
					int shared = GameScreen.cooldownTimers[5] == 1 ? rolled * 7 / 10 / 3 : rolled / 4;
					unnamed.GameState.spendMp(0, shared <= 1 ? 1 : shared);
				}
				int finalDamage = damage;
				if (damage <= 0) {
					finalDamage = 1;
				}
				// Types 37, 38 and 43 ignore that and take 6% of maximum health, or 2% when
				// cooldownTimers[9] is 1; for example, a maximum of 500 gives 30 or 10.
				switch (attacker.type) {
					case 37:
					case 38:
					case 43: {
						int percent = 6;
						if (GameScreen.cooldownTimers[9] == 1) {
							percent = 2;
						}
						finalDamage = unnamed.GameState.getMaxHp(0) * percent / 100;
						break;
					}
					default:
						break;
				}
				unnamed.GameState.takeDamage(0, finalDamage);
				hp = unnamed.GameState.getHp(0);
				// If the player falls while that sprite is active, it is removed too.
				if (hp <= 0 && GameState.lastAction != -1) {
					GameState.enemies[GameState.lastAction].remove();
					GameState.lastAction = -1;
				}
				GameScreen.confirmDialog.startFlash();
				RandomUtil.randomInt(10);
				GameScreen.inventory.showDamage(this.posX >> 8, (getPosYFull() >> 8) + hitBox[1], finalDamage, false);
				break;
			}
			default: {
				// Player damage starts from its attack. With cooldownTimers[4] at 1 it gains 2 *
				// damage * countdown / 100, so 50 with countdown 30 becomes 80. Attacker state 38
				// doubles it as a critical, then a random amount bounded by the player's luck is
				// added.
				int damage = unnamed.GameState.getAttack(0);
				if (GameScreen.cooldownTimers[4] == 1) {
					damage += (damage << 1) * GameScreen.countdown / 100;
				}
				boolean crit = false;
				if (attacker.state == 38) {
					crit = true;
					damage <<= 1;
				}
				switch (attacker.state) {
					case 38:
						if (crit) {
							Effects.playSound(2, 1);
						}
						break;
					default:
						break;
				}
				int rolled = damage + RandomUtil.randomInt(unnamed.GameState.getLuck(0));
				if (crit) {
					critical = true;
				}
				if (crit) {
					GameScreen.enemyAlert = true;
				}
				int dealt = rolled < 0 ? 1 : rolled;
				if (attacker.element > -1) {
					dealt = unnamed.GameState.getDiscountedCost(attacker.element, dealt);
				}
				// A roll below typeBonuses[0] heals 15% of the damage dealt. A fresh roll in
				// [typeBonuses[0], typeBonuses[1]) restores 5% of it as MP.
				if (unnamed.GameState.typeBonuses[0] > 0 && roll(0, unnamed.GameState.typeBonuses[0])) {
					unnamed.GameState.heal(0, dealt * 15 / 100);
				}
				if (unnamed.GameState.typeBonuses[1] > 0
						&& roll(unnamed.GameState.typeBonuses[0], unnamed.GameState.typeBonuses[1])) {
					unnamed.GameState.restoreMp(0, dealt * 5 / 100);
				}
				Sprite self = GameState.enemies[spriteId];
				hpBefore = hp;
				hp -= dealt;
				// Only bosses (rewarded false) react here, and only once: airborne they fall,
				// grounded they die. Other sprites reach zero health here and die later through
				// the hp <= 0 checks in their AI, or when a stun ends.
				if (hp <= 0) {
					damaged = false;
					damageTimer = 0;
					if (!rewarded) {
						if (type == 72) {
							if (velocityY < 0) {
								setState(10, true);
								jumpAccel = 2;
								jumpAccelStep = 1;
							} else {
								die();
							}
							Effects.playSound(0, 25);
							Camera.fillMarkers(25);
							MenuDialog.scrollBy(3, 3);
							rewarded = true;
						} else if (type == 20) {
							if (velocityY < 0) {
								setState(10, true);
								jumpAccel = 2;
								jumpAccelStep = 1;
							} else {
								die();
							}
							Effects.playSound(0, 25);
							Camera.fillMarkers(25);
							MenuDialog.scrollBy(3, 3);
							rewarded = true;
						} else if (type == 16) {
							if (velocityY < 0) {
								setState(10, true);
								jumpAccel = 2;
								jumpAccelStep = 1;
							} else {
								die();
							}
							Effects.playSound(0, 25);
							Camera.fillMarkers(25);
							MenuDialog.scrollBy(3, 3);
							rewarded = true;
						}
					}
				}
				// Shows the enemy panel for this sprite when no panel is shown or it already shows
				// this sprite, and otherwise when RandomUtil.randomInt(5) returns 0. Type 83 never
				// shows it.
				if (hpBefore > 0) {
					if (type != 83) {
						if (!GameScreen.enemyShown) {
							GameScreen.showEnemy(self);
						} else if (GameScreen.enemySpriteId == spriteId) {
							GameScreen.showEnemy(self);
						} else if (RandomUtil.randomInt(5) == 0) {
							GameScreen.showEnemy(self);
						}
					}
				} else if (type != 83 && !GameScreen.enemyShown) {
					GameScreen.showEnemy(self);
				}
				GameScreen.inventory.showDamage(this.posX >> 8, (getPosYFull() >> 8) + hitBox[1], dealt, crit);
				break;
			}
		}
		if (critical) {
			critical = false;
		}
		// hitMode 1 spawns a type-4 spark in one of four random variants, and hitMode 2 spawns a
		// type-21 state-13 effect.
		switch (hitMode) {
			case 1: {
				int pick;
				if ((pick = RandomUtil.randomInt(4)) == 0) {
					spawnEffect(spriteId, false, 4, 0, 101, true, 0, 1);
					break;
				}
				if (pick == 1) {
					spawnEffect(spriteId, false, 4, 0, 101, false, 0, 1);
					break;
				}
				if (pick == 2) {
					spawnEffect(spriteId, false, 4, 1, 101, true, 0, 1);
					break;
				}
				if (pick == 3) {
					spawnEffect(spriteId, false, 4, 1, 101, false, 0, 1);
				}
				break;
			}
			case 2: {
				if (RandomUtil.randomInt(2) == 0) {
					spawnEffect(spriteId, false, 21, 13, 101, false, 0, 1);
					break;
				}
				spawnEffect(spriteId, false, 21, 13, 101, true, 0, 1);
				break;
			}
			default:
				break;
		}
		hitMode = 0;
	}

	/**
	 * Hurts the slot-0 sprite when this sprite's attack box reaches it. Nothing happens during the
	 * player's hit cooldown or ring, or when this sprite lies outside both [groupStartE,
	 * groupEndE) and [groupStartG, groupEndG).
	 */
	private boolean attackPlayer() {
		Sprite player;
		if ((player = GameState.enemies[0]).hitCooldown > 0) {
			return false;
		}
		if (!player.isHitBy(this)) {
			return false;
		}
		// player type/state pairs that cannot be hit; the table is empty
		int[][] immuneStates = new int[0][];
		Sprite target = GameState.enemies[0];
		int row = 0;
		boolean immune;
		scan: while (true) {
			if (row >= immuneStates.length) {
				immune = false;
				break;
			}
			int column = 1;
			while (true) {
				if (column >= immuneStates[row].length) {
					row++;
					continue scan;
				}
				if (target.type == immuneStates[row][0] && target.state == immuneStates[row][column]) {
					immune = true;
					break;
				}
				column++;
			}
			break;
		}
		if (immune) {
			return false;
		}
		if (player.ringTimer > 0) {
			return false;
		}
		if (spriteId >= ScriptManager.groupStartE && spriteId < ScriptManager.groupEndE
				|| spriteId >= ScriptManager.groupStartG && spriteId < ScriptManager.groupEndG) {
			int reaction = 0;
			switch (GameScreen.selectedClass) {
				case 0:
					// Class 0 avoids the hit when roll(0, 13) succeeds.
					if (roll(0, 13)) {
						return false;
					}
					break;
				default:
					break;
			}
			player.takeHit(GameState.enemies[spriteId], 0);
			if (GameScreen.coins <= 0 && !GameScreen.coinFlashOn) {
				GameScreen.coinFlashOn = true;
				GameScreen.coinBlink = 8;
			}
			// The player is knocked into state 6 if already in state 8. Outside states 28 and 20,
			// heavy hits do the same: the listed attack states of normal enemies, and any hit from
			// types 20, 72, 21, 22, 37, 38 and 43.
			if (player.state != 8) {
				if (player.state != 28 && player.state != 20) {
					switch (type) {
						case 9:
						case 16:
						case 17:
						case 18:
						case 41:
						case 42:
							switch (state) {
								case 14:
								case 15:
								case 16:
								case 17:
								case 21:
								case 22:
								case 23:
									reaction = 1;
									break;
								default:
									break;
							}
							break;
						case 20:
						case 72:
							reaction = 1;
							break;
						case 21:
							reaction = 1;
							break;
						case 22:
							reaction = 1;
							break;
						case 37:
						case 43:
							reaction = 1;
							break;
						case 38:
							reaction = 1;
							break;
						default:
							break;
					}
				}
			} else {
				reaction = 1;
			}
			switch (reaction) {
				case 1:
					player.setState(6, true);
					break;
				default:
					break;
			}
			// Five ticks must pass before the player can be hurt again.
			player.hitCooldown = 5;
			return true;
		}
		return false;
	}

	/**
	 * Pickup test with a custom box. Vertically, the box must reach the player's full y widened by
	 * this sprite's cached hit box top and bottom. Horizontally, it must reach the player's hit
	 * box on whichever side the player is.
	 */
	private boolean overlapsPlayerWith(int[] box) {
		Sprite player = GameState.enemies[0];
		if (getPosYFull() + (box[1] << 8) > player.getPosYFull() + (getHitBox(false)[3] << 8)) {
			return false;
		}
		if (getPosYFull() + (box[3] << 8) < player.getPosYFull() + (getHitBox(false)[1] << 8)) {
			return false;
		}
		if (this.posX > player.posX) {
			int limit = this.posX + (box[0] - player.getHitBox(false)[2] << 8);
			if (player.posX >= limit) {
				return true;
			}
		} else {
			int limit = this.posX + (box[2] - player.getHitBox(false)[0] << 8);
			if (player.posX <= limit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Contact test for pickups: the body boxes overlap vertically and the player's hit box reaches
	 * this body horizontally. Inactive sprites never overlap.
	 */
	public final boolean overlapsPlayer() {
		if (!flags[3]) {
			return false;
		}
		Sprite player = GameState.enemies[0];
		if (getPosYFull() + (bodyBox[1] << 8) > player.getPosYFull() + (player.bodyBox[3] << 8)) {
			return false;
		}
		if (getPosYFull() + (bodyBox[3] << 8) < player.getPosYFull() + (player.bodyBox[1] << 8)) {
			return false;
		}
		if (this.posX > player.posX) {
			int limit = this.posX + (bodyBox[0] - player.getHitBox(false)[2] << 8);
			if (player.posX >= limit) {
				return true;
			}
		} else {
			int limit = this.posX + (bodyBox[2] - player.getHitBox(false)[0] << 8);
			if (player.posX <= limit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hit test. The ground positions must be within 25 px (6400) and neither box may be empty. The
	 * attacker's attack box, moved by the pixel offset between the two sprites, must overlap this
	 * hit box, and touching edges count.
	 */
	private boolean isHitBy(Sprite attacker) {
		if (Math.abs(attacker.posY - this.posY) <= 6400) {
			int[] attack;
			if ((attack = attacker.getAttackBox())[0] >= attack[2] || attack[1] >= attack[3]) {
				return false;
			}
			int[] body;
			if ((body = getHitBox(false))[0] >= body[2] || body[1] >= body[3]) {
				return false;
			}
			int dx = attacker.posX - this.posX >> 8;
			int dy = attacker.getPosYFull() - getPosYFull() >> 8;
			if (dx + attack[0] > body[2] || dy + attack[1] > body[3]) {
				return false;
			}
			if (dx + attack[2] >= body[0] && dy + attack[3] >= body[1]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Blocker test for collision. The box, relative to otherX and otherY, must overlap this body
	 * box grown by padX and padY. The side being tested (0 left, 1 right, 2 top, 3 bottom) must
	 * then also overlap with the pad taken back off. A zero box never blocks.
	 */
	private boolean overlapsBody(int otherX, int otherY, int[] box, int padX, int padY, int side) {
		if (box[0] == 0 && box[1] == 0 && box[2] == 0 && box[3] == 0) {
			return false;
		}
		int[] own = getBodyBox(false);
		int dx = otherX - this.posX >> 8;
		int dy = otherY - posY >> 8;
		if (dx + box[0] <= own[2] + padX && dy + box[1] <= own[3] + padY) {
			if (dx + box[2] >= own[0] + padX && dy + box[3] >= own[1] + padY) {
				boolean overlap = false;
				switch (side) {
					case 0:
						overlap = dx + box[0] <= own[2] - padX;
						break;
					case 1:
						overlap = dx + box[2] >= own[0] - padX;
						break;
					case 2:
						overlap = dy + box[1] <= own[3] - padY;
						break;
					case 3:
						overlap = dy + box[3] >= own[1] - padY;
						break;
					default:
						break;
				}
				return overlap;
			}
			return false;
		}
		return false;
	}

	/**
	 * Plain overlap of a box at (x, y) with this hit box; a zero-width box never overlaps.
	 */
	public final boolean overlapsHitBox(int x, int y, int[] box, int option) {
		if (box[0] == box[2]) {
			return false;
		}
		int[] own = getHitBox(false);
		int dx = x - this.posX >> 8;
		int dy = y - getPosYFull() >> 8;
		if (dx + box[0] <= own[2] && dy + box[1] <= own[3]) {
			if (dx + box[2] >= own[0] && dy + box[3] >= own[1]) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Keeps the current sequence on its last frame when it ends.
	 */
	final void holdLastFrame(boolean unused) {
		loopHold = true;
	}

	/**
	 * True when rollValue lies in [low, high). A new value is drawn after every call, so
	 * successive rolls test independent values rather than consecutive slices of one.
	 */
	private boolean roll(int low, int high) {
		if (rollValue >= low && rollValue < high) {
			rollValue = RandomUtil.randomInt(100);
			return true;
		}
		rollValue = RandomUtil.randomInt(100);
		return false;
	}

	/**
	 * Class 1 queues a dodge when roll(0, 1) succeeds.
	 */
	private void tryDodge() {
		switch (GameScreen.selectedClass) {
			case 1:
				if (roll(0, 1)) {
					dodgeQueued = true;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Uses a queued dodge: a living, grounded sprite that isn't already dodging enters state 13
	 * once its current animation is done. The queue is cleared either way, and the result is
	 * always false.
	 */
	private boolean performDodge(int unused) {
		if (hp <= 0) {
			return false;
		}
		if (dodgeQueued) {
			dodgeQueued = false;
			if (13 != state && velocityY == 0) {
				if (animDone) {
					setState(13, true);
				}
			}
		}
		return false;
	}

	/**
	 * Type 83 opens (state 1) when hit, or when a type-0 slot-0 sprite comes within 30 x 20 px. It
	 * drops coins for at least level 20 on every tick of each odd frame, then goes inactive when
	 * the animation ends.
	 */
	private void updateChest() {
		Sprite player = GameState.enemies[0];
		switch (state) {
			case 0: {
				checkHit(true);
				if (isNearX(30, 0) && isNearY(20, 0) && player.type == 0) {
					setState(1, true);
					return;
				}
				break;
			}
			case 1: {
				if (level < 20) {
					level = 20;
				}
				if ((frameIndex + 1) % 2 == 0) {
					dropCoins(SaveManager.computeRollRange(level));
				}
				if (animDone) {
					setState(2, true);
					this.flags[3] = false;
					return;
				}
				break;
			}
			case 2: {
				if (animDone) {
					this.flags[3] = false;
					return;
				}
				break;
			}
			case 3: {
				if (animDone) {
					setState(0, true);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Keeps the sprite registered with GameScreen while the player is within 150 x 100 px and
	 * removes it beyond that. When the list is full, a sprite in state 1 not facing the player, or
	 * in state 2 facing it, switches at random to the other of those states or to idle. It then
	 * reports true, so its AI skips this tick.
	 */
	private boolean checkActivation() {
		Sprite player = GameState.enemies[0];
		if (slot != -1) {
			if (Math.abs(this.posX - player.posX) >= activateRangeX || Math.abs(posY - player.posY) >= activateRangeY) {
				GameScreen.removeSprite(slot);
			}
		} else if (Math.abs(this.posX - player.posX) < activateRangeX && Math.abs(posY - player.posY) < activateRangeY) {
			if (GameScreen.isSpriteFull()) {
				boolean turned;
				if (!isFacingTarget(player)) {
					if (state == 1) {
						if (RandomUtil.randomInt(2) == 0) {
							setState(2, true);
						} else {
							setState(0, true);
						}
						turned = true;
					} else {
						turned = false;
					}
				} else if (state == 2) {
					if (RandomUtil.randomInt(2) == 0) {
						setState(1, true);
					} else {
						setState(0, true);
					}
					turned = true;
				} else {
					turned = false;
				}
				if (turned) {
					return true;
				}
				return false;
			}
			GameScreen.addSprite(spriteId);
			return false;
		}
		return false;
	}

	/**
	 * Type 20 boss: range 150 px in mode 0, 200 in mode 1, and 65 otherwise. Unlike type 18, it
	 * attacks straight from a moving state when in range. Mode 0 charges (states 14 to 16), and
	 * mode 1 fires spreads of type-20 state-24 pieces (states 21 and 22).
	 */
	private void updateChargerBoss() {
		rollValue = RandomUtil.randomInt(100);
		int attackRange = 65;
		int sightRange = GameScreen.screenWidth;
		switch (attackMode) {
			case 0:
				attackRange = 150;
				break;
			case 1:
				attackRange = 200;
				break;
			default:
				break;
		}
		attackPlayer();
		if (checkHit(true)) {
			tryDodge();
			return;
		}
		performDodge(13);
		Sprite player = GameState.enemies[0];
		switch (state) {
			case 0: {
				if (animDone && (isInFrontRange(player, sightRange, 360) || isBehindRange(player, 360, 360))) {
					if (!isFacingTarget(player)) {
						setFacing(!flags[0]);
					}
					if (canHit(attackRange, 10)) {
						if (roll(0, 25)) {
							if (attackMode == 0) {
								setState(14, true);
							} else if (attackMode == 1) {
								setState(21, true);
							}
						}
						if (roll(0, 50)) {
							attackMode = 0;
							return;
						}
						if (roll(50, 75)) {
							attackMode = 1;
							return;
						}
						attackMode = 2;
						return;
					}
					if (roll(0, 40)) {
						if (animDone) {
							approach(player, attackRange);
							return;
						}
						break;
					}
					if (roll(70, 80)) {
						setState(3, true);
						return;
					}
					if (roll(80, 90)) {
						setState(4, true);
						return;
					}
					roll(90, 100);
					return;
				}
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
				if (waiting) {
					if (decisionElapsed()) {
						setState(0, true);
						waiting = false;
						return;
					}
					if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
							|| (collideVertical(-1, true) || collideVertical(1, true))
									&& (state == 3 || state == 4 || state == 6 || state == 7)) {
						wander();
						return;
					}
					break;
				}
				if (canHit(attackRange, 10)) {
					if (attackMode == 0) {
						setState(14, true);
					} else if (attackMode == 1) {
						setState(21, true);
					}
					if (roll(0, 50)) {
						attackMode = 0;
						return;
					}
					if (roll(50, 75)) {
						attackMode = 1;
						return;
					}
					attackMode = 2;
					return;
				}
				if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
						|| (collideVertical(-1, true) || collideVertical(1, true))
								&& (state == 3 || state == 4 || state == 6 || state == 7)) {
					wander();
					return;
				}
				if (animDone) {
					approach(player, attackRange);
					return;
				}
				break;
			}
			case 8: {
				if (animDone) {
					if (velocityY != 0) {
						setState(10, true);
						jumpAccel = 2;
						jumpAccelStep = 1;
						return;
					}
					setState(0, true);
					if (hp <= 0) {
						die();
						return;
					}
					if (roll(25, 50)) {
						setState(12, true);
						return;
					}
				}
				break;
			}
			case 9: {
				if (animDone) {
					setState(10, true);
					jumpAccel = 2;
					jumpAccelStep = 1;
					return;
				}
				break;
			}
			case 10:
				if (velocityY >= 0) {
					velocityY = 0;
					// Landing always ends in state 12; the roll here only consumes a random value.
					if (roll(25, 50)) {
						setState(12, true);
					}
					setState(12, true);
					if (hp <= 0) {
						die();
						return;
					}
				}
				break;
			case 11: {
				if (velocityY == 0) {
					groundTicks++;
					if (groundTicks > 10) {
						groundTicks = 0;
						setState(10, true);
						jumpAccel = 2;
						jumpAccelStep = 1;
						MenuDialog.scrollBy(1, 1);
						return;
					}
					if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
						break;
					}
					groundTicks = 0;
					setState(10, true);
					jumpAccel = 2;
					jumpAccelStep = 1;
					MenuDialog.scrollBy(1, 1);
					return;
				}
				if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
					break;
				}
				groundTicks = 0;
				setState(10, true);
				jumpAccel = 2;
				jumpAccelStep = 1;
				MenuDialog.scrollBy(1, 1);
				return;
			}
			case 12: {
				// After getting up, two rolls must fail before it tries state 14 or state 21, and
				// each roll is a fresh draw.
				if (animDone && !roll(0, 25) && !roll(25, 50)) {
					if (roll(50, 75)) {
						setState(14, true);
						return;
					}
					if (roll(75, 100)) {
						setState(21, true);
						return;
					}
				}
				break;
			}
			case 13: {
				if (animDone) {
					wander();
					return;
				}
				break;
			}
			case 14: {
				if (animDone) {
					setState(15, true);
					MenuDialog.scrollByChecked(2, 2, false);
					chargeCount = 0;
					return;
				}
				break;
			}
			case 15: {
				chargeCount++;
				if (animDone) {
					setState(16, true);
					return;
				}
				break;
			}
			case 16: {
				if (animDone) {
					wander();
					return;
				}
				break;
			}
			case 17: {
				if (animDone) {
					onDeath();
					return;
				}
				break;
			}
			case 18:
				holding = false;
				return;
			case 19: {
				if (animDone) {
					hp = maxHp / 2;
					Camera.resetFocus();
					Camera.clearMarkers();
					wander();
					this.stationary = false;
					return;
				}
				break;
			}
			case 21: {
				if (animDone) {
					MenuDialog.scrollByChecked(5, 5, false);
					chargeCount = 0;
					setState(22, true);
					// The first piece is placed 100 px ahead.
					doSpawnMinion(spriteId, false, 20, 24, 100, flags[0], 100, 1);
					return;
				}
				break;
			}
			case 22: {
				// On the last frame, each tick spawns four pieces. chargeCount is 0 here after the
				// reset at state 21, giving offsets (120, -30), (60, -30), (80, 30) and (140, 30).
				if (isFrameFromEnd(1)) {
					doSpawnMinion(spriteId, false, 20, 24, 100, flags[0], 130 + 30 * chargeCount - 10,
							-30 + -30 * chargeCount);
					doSpawnMinion(spriteId, false, 20, 24, 100, flags[0], 70 + -30 * chargeCount - 10,
							-30 + -30 * chargeCount);
					doSpawnMinion(spriteId, false, 20, 24, 100, flags[0], 70 + -30 * chargeCount + 10,
							30 + 30 * chargeCount);
					doSpawnMinion(spriteId, false, 20, 24, 100, flags[0], 130 + 30 * chargeCount + 10,
							30 + 30 * chargeCount);
				}
				// wander() picks a move and arms its decision timer, then state 23 replaces that
				// state while the timer stays armed.
				if (animDone) {
					wander();
				}
				if (animDone) {
					setState(23, true);
					return;
				}
				break;
			}
			case 23: {
				if (animDone) {
					wander();
					return;
				}
				break;
			}
			case 24: {
				if (animDone) {
					remove();
					return;
				}
				break;
			}
			// Revives an ally: the first active listed-type sprite in [groupStartG, groupEndG)
			// lying in state 18 gets state 19 and the camera's focus.
			case 25: {
				if (animDone) {
					wander();
					for (int i = ScriptManager.groupStartG; i < ScriptManager.groupEndG; i++) {
						Sprite other = GameState.enemies[i];
						targetSlot = other.spriteId;
						if (other.flags[3]) {
							switch (other.type) {
								case 9:
								case 16:
								case 17:
								case 18:
								case 20:
								case 29:
								case 41:
								case 70:
								case 71:
								case 72:
								case 77:
								case 78:
									if (other.state == 18) {
										other.setState(19, true);
										Camera.setFocusIndex(targetSlot);
										Camera.resetMarkers();
										Camera.removeMarker(targetSlot);
										return;
									}
									break;
								default:
									break;
							}
						}
					}
				}
				break;
			}
			case 26: {
				if (animDone) {
					setState(27, true);
					return;
				}
				break;
			}
			case 27: {
				if (animDone) {
					setState(28, true);
					return;
				}
				break;
			}
			case 28: {
				if (animDone) {
					wander();
					return;
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Type 16 boss: range 100 px in mode 0, 200 in mode 1, and 120 otherwise. Mode 0 attacks with
	 * state 14. Mode 1 rises (states 26 and 25), summons (20 and 21) and drops back down (22 and
	 * 27).
	 */
	private void updateSummonerBoss() {
		rollValue = RandomUtil.randomInt(100);
		int attackRange = 120;
		int sightRange = GameScreen.screenWidth;
		switch (attackMode) {
			case 0:
				attackRange = 100;
				break;
			case 1:
				attackRange = 200;
				break;
			default:
				break;
		}
		attackPlayer();
		if (checkHit(true)) {
			tryDodge();
			return;
		}
		performDodge(13);
		Sprite player = GameState.enemies[0];
		switch (state) {
			case 0: {
				if (animDone && (isInFrontRange(player, sightRange, 360) || isBehindRange(player, 360, 360))) {
					if (!isFacingTarget(player)) {
						setFacing(!flags[0]);
					}
					if (canHit(attackRange, 10)) {
						if (roll(0, 25)) {
							if (attackMode == 0) {
								setState(14, true);
							} else if (attackMode == 1) {
								setState(26, true);
							}
						}
						if (roll(0, 40)) {
							attackMode = 0;
							return;
						}
						if (roll(40, 90)) {
							attackMode = 1;
							return;
						}
						attackMode = 2;
						return;
					}
					if (roll(0, 40)) {
						if (animDone) {
							approach(player, attackRange);
							return;
						}
						break;
					}
					if (roll(70, 80)) {
						setState(3, true);
						return;
					}
					if (roll(80, 90)) {
						setState(4, true);
						return;
					}
					roll(90, 100);
					return;
				}
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
				if (waiting) {
					if (decisionElapsed()) {
						setState(0, true);
						waiting = false;
						return;
					}
					if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
							|| (collideVertical(-1, true) || collideVertical(1, true))
									&& (state == 3 || state == 4 || state == 6 || state == 7)) {
						wander();
						return;
					}
					break;
				}
				if (canHit(attackRange, 10)) {
					if (roll(0, 25)) {
						if (attackMode == 0) {
							setState(14, true);
						} else if (attackMode == 1) {
							setState(26, true);
						}
					}
					if (roll(0, 40)) {
						attackMode = 0;
						return;
					}
					if (roll(40, 90)) {
						attackMode = 1;
						return;
					}
					attackMode = 2;
					return;
				}
				if (atEdgeAhead() && (state == 1 || state == 2 || state == 5)
						|| (collideVertical(-1, true) || collideVertical(1, true))
								&& (state == 3 || state == 4 || state == 6 || state == 7)) {
					wander();
					return;
				}
				if (animDone) {
					approach(player, attackRange);
					return;
				}
				break;
			}
			case 8: {
				if (animDone) {
					if (velocityY != 0) {
						setState(10, true);
						jumpAccel = 2;
						jumpAccelStep = 1;
						return;
					}
					setState(0, true);
					if (hp <= 0) {
						die();
						return;
					}
					if (roll(25, 50)) {
						setState(14, true);
						return;
					}
				}
				break;
			}
			case 9:
				// Launched: it starts falling once it is at least as high above the ground as the
				// slot-0 sprite.
				if (velocityY <= GameState.enemies[0].velocityY) {
					setState(10, true);
					jumpAccel = 2;
					jumpAccelStep = 1;
					return;
				}
				break;
			case 10:
				if (velocityY >= 0) {
					velocityY = 0;
					setState(12, true);
					if (hp <= 0) {
						die();
						return;
					}
				}
				break;
			case 11: {
				if (velocityY == 0) {
					groundTicks++;
					if (groundTicks > 10) {
						groundTicks = 0;
						setState(10, true);
						jumpAccel = 2;
						jumpAccelStep = 1;
						MenuDialog.scrollBy(1, 1);
						return;
					}
					if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
						break;
					}
					groundTicks = 0;
					setState(10, true);
					jumpAccel = 2;
					jumpAccelStep = 1;
					MenuDialog.scrollBy(1, 1);
					return;
				}
				if (!isOffScreen() && !blockedAhead(velocityX < 0)) {
					break;
				}
				groundTicks = 0;
				setState(10, true);
				jumpAccel = 2;
				jumpAccelStep = 1;
				MenuDialog.scrollBy(1, 1);
				return;
			}
			case 12: {
				if (animDone) {
					// the healthier the boss, the more likely it simply resumes
					if (roll(0, hp * 100 / (maxHp / 100) / 100)) {
						setState(0, true);
						return;
					}
					if (!roll(0, 25) && !roll(25, 50)) {
						if (roll(50, 75)) {
							setState(14, true);
							return;
						}
						if (roll(75, 100)) {
							setState(25, true);
							return;
						}
					}
				}
				break;
			}
			case 13: {
				if (animDone) {
					setState(14, true);
					return;
				}
				break;
			}
			case 14: {
				if (animDone) {
					setState(15, true);
					return;
				}
				break;
			}
			case 15: {
				if (animDone) {
					wander();
					return;
				}
				break;
			}
			case 16: {
				if (animDone) {
					wander();
					return;
				}
				break;
			}
			case 17: {
				if (animDone) {
					onDeath();
					return;
				}
				break;
			}
			case 18:
				holding = false;
				break;
			case 19: {
				if (animDone) {
					hp = maxHp / 2;
					Camera.resetFocus();
					Camera.clearMarkers();
					wander();
					stationary = false;
					return;
				}
				break;
			}
			case 20: {
				if (animDone) {
					setState(21, true);
					return;
				}
				break;
			}
			case 21:
				// While fewer than 5 have been summoned, each tick RandomUtil.chance(5) may add
				// one more. The summon is a type-16 state-23 copy 60 px ahead, at the player's
				// depth plus a random offset and at the boss's height, and its index goes to
				// GameState.summonIndex.
				if (summonCount < 5) {
					if (RandomUtil.chance(5)) {
						summonCount++;
						int summoned = doSpawnMinion(spriteId, false, 16, 23, 100, flags[0], 60,
								RandomUtil.randomBelow(30) + (player.posY >> 8) - (posY >> 8));
						if (summoned >= 0) {
							GameState.summonIndex = summoned;
							GameState.enemies[summoned].velocityY = velocityY;
						}
						MenuDialog.scrollBy(2, 5);
					}
					// The boss keeps facing the player while summoning.
					setFacing(player.posX <= this.posX);
					return;
				}
				summonCount = 0;
				setState(22, true);
				return;
			case 22: {
				if (animDone) {
					setState(27, true);
					return;
				}
				break;
			}
			case 23: {
				// A summoned copy lowers the sprite at GameState.summonIndex by 20 px (5120) per
				// tick and moves on when it lands.
				GameState.enemies[GameState.summonIndex].velocityY += 5120;
				Sprite summoned;
				if ((summoned = GameState.enemies[GameState.summonIndex]).velocityY >= 0) {
					setState(24, true);
					return;
				}
				break;
			}
			case 24: {
				if (animDone) {
					remove();
					return;
				}
				break;
			}
			case 25:
				// Rising: a strong upward arc is reapplied until the boss is 100 px (25600) above
				// the ground, then the summon phase starts.
				if (velocityY > -25600) {
					jumpAccel = -50;
					jumpAccelStep = 1;
					return;
				}
				setState(20, true);
				return;
			case 26: {
				if (animDone) {
					setState(25, true);
					return;
				}
				break;
			}
			case 27:
				// Descends 30 px (7680) per tick, then clears the summon index and moves on.
				velocityY += 7680;
				if (velocityY >= 0) {
					GameState.summonIndex = -1;
					wander();
					return;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Walks towards target, closing the horizontal distance first. Within range, it closes a
	 * vertical gap of more than 10 px (2560) and otherwise idles. setState runs only when the
	 * state changes, so walking animations aren't restarted every tick.
	 */
	private void approach(Sprite target, int range) {
		if (this.posX + (range << 8) <= target.posX) {
			setFacing(false);
			if (state != 2) {
				setState(2, true);
				return;
			}
		} else if (this.posX - (range << 8) > target.posX) {
			setFacing(true);
			if (state != 2) {
				setState(2, true);
				return;
			}
		} else if (posY + 2560 <= target.posY) {
			if (state != 4) {
				setState(4, true);
				return;
			}
		} else if (posY - 2560 > target.posY) {
			if (state != 3) {
				setState(3, true);
				return;
			}
		} else if (state != 0) {
			setState(0, true);
		}
	}

	/**
	 * Picks one of five moves at random; type 72 skips state 1 and keeps its current state. It
	 * then arms the decision timer: waiting stays true until decisionElapsed reaches
	 * decisionLimit, a multiple of 5 plus 10 ticks.
	 */
	private void wander() {
		switch (RandomUtil.randomInt(5)) {
			case 0: {
				setFacing(true);
				setState(2, true);
				break;
			}
			case 1: {
				setFacing(false);
				setState(2, true);
				break;
			}
			case 2:
				setState(3, true);
				break;
			case 3:
				setState(4, true);
				break;
			case 4:
				if (type != 72) {
					setState(1, true);
				}
				break;
			default:
				break;
		}
		decisionTick = 0;
		decisionLimit = RandomUtil.randomInt(5) * 5 + 10;
		waiting = true;
	}

	/**
	 * The vertical range is tripled, so 200 covers 600 px.
	 */
	private boolean isInFrontRange(Sprite target, int rangeX, int rangeY) {
		if (isFacingTarget(target) && isNearX(rangeX, 0) && isNearY(rangeY * 3, 0)) {
			return true;
		}
		return false;
	}

	private boolean isBehindRange(Sprite target, int rangeX, int rangeY) {
		if (!isFacingTarget(target) && isNearX(rangeX, 0) && isNearY(rangeY * 3, 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Pinned to its fixed state, and state 0 disables it. While a type-0 slot-0 sprite in state 0
	 * or 7 stands within 20 x 19 px, SaveManager.slotIndex counts up each tick, and any other
	 * player state resets it. Passing SaveManager.sessionLimit enters the destination held in
	 * level, params and attribute.
	 */
	private void updateTrigger() {
		Sprite player = GameState.enemies[0];
		if (state != fixedState >> 8) {
			setState(fixedState >> 8, true);
		}
		if (state == 0) {
			return;
		}
		if (isNearX(20, 0) && isNearY(19, 0) && player.type == 0) {
			if (player.state != 0 && player.state != 7) {
				SaveManager.slotIndex = 0;
			} else if (++SaveManager.slotIndex > SaveManager.sessionLimit) {
				SaveManager.slotIndex = 0;
				// Under these conditions the destination is handed to StageController instead of
				// being entered directly.
				if (!SaveManager.saveLoaded && GameState.frameCount == 104 && level < 100) {
					unnamed.ShopMenu.loadBackgroundImages(1);
					StageController.setStage(0);
					StageController.mapX = level;
					StageController.mapY = params[0];
					StageController.mapWidth = params[1];
					StageController.mapHeight = attribute;
					return;
				}
				ScriptManager.enterState(level, params[0], params[1], attribute);
				return;
			}
		}
	}

	/**
	 * Hurts on contact. It springs (state 1) when a type-0 slot-0 sprite comes within 40 x 38 px,
	 * plays state 2 and then disappears.
	 */
	private void updateTrap() {
		Sprite player = GameState.enemies[0];
		attackPlayer();
		switch (state) {
			case 0:
				if (isNearX(40, 0) && isNearY(38, 0) && player.type == 0) {
					setState(1, true);
					return;
				}
				break;
			case 1: {
				if (animDone) {
					setState(2, true);
					return;
				}
				break;
			}
			case 2: {
				if (animDone) {
					flags[3] = false;
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Wakes (state 1, then 2) when a type-0 slot-0 sprite comes within 50 x 30 px, clearing
	 * PlayerCharacter.paused. In state 2, select opens a confirm, and a yes fully heals, restores
	 * MP and saves. Either answer sets paused, so the prompt stays closed until the player leaves
	 * (state 3 back to 0) and returns.
	 */
	private void updateSavePoint() {
		Sprite player = GameState.enemies[0];
		switch (state) {
			case 0:
				if (isNearX(50, 0) && isNearY(30, 0) && player.type == 0) {
					PlayerCharacter.paused = false;
					setState(1, true);
					return;
				}
				break;
			case 1: {
				if (animDone) {
					setState(2, true);
					return;
				}
				break;
			}
			case 2:
				if (isNearX(50, 0) && isNearY(30, 0) && player.type == 0) {
					if (!PlayerCharacter.paused) {
						if (!savePrompted) {
							if (GameScreen.isSelectPressed(true)) {
								savePrompted = true;
								GameScreen.confirmPending = true;
								GameScreen.softKeyBar.resetPages(true);
								GameScreen.confirmText = "\u662f\u5426\u5b58\u6863\uff1f";
								return;
							}
							break;
						}
						switch (GameScreen.choiceResult) {
							case 1: {
								GameScreen.clearSubtitle();
								GameScreen.choiceResult = 0;
								savePrompted = false;
								GameScreen.softKeyBar.resetPages(false);
								PlayerCharacter.paused = true;
								unnamed.GameState.heal(0, unnamed.GameState.getMaxHp(0));
								unnamed.GameState.restoreMp(0, unnamed.GameState.getMaxMp(0));
								GameScreen.archiveDone = true;
								SaveManager.saveGame(GameScreen.baseOffset);
								return;
							}
							case 2:
								PlayerCharacter.paused = true;
								GameScreen.clearSubtitle();
								savePrompted = false;
								GameScreen.choiceResult = 0;
								GameScreen.softKeyBar.resetPages(false);
								break;
							default:
								break;
						}
						return;
					}
					break;
				}
				setState(3, true);
				return;
			case 3: {
				if (animDone) {
					setState(0, true);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * scriptCooldown counts down once per change of type or state. At zero, a frozen scripted
	 * sprite with a pending row marks that levelData row done (99 in column 7) and drops the
	 * script.
	 */
	public final void updateScript() {
		if (prevType != type || prevState != state) {
			prevType = type;
			prevState = state;
			if (scriptCooldown > 0) {
				scriptCooldown--;
			}
		}
		if (scriptCooldown == 0 && isFrozen() && scripted && pendingScript > 0) {
			scriptDone = true;
			GameState.levelData[pendingScript][7] = 99;
			scriptIndex = -1;
			pendingScript = -1;
			scripted = false;
		}
	}

	public final void drawDefaultStatus() {
		drawStatus(0);
	}

	/**
	 * Draws and ticks the status timers, and is skipped while GameState.musicOn is set. Kind 0
	 * counts hurtTimer down, kind 1 draws the stun bar and kind 2 the slow bar.
	 */
	public final void drawStatus(int kind) {
		if (GameState.musicOn) {
			return;
		}
		unnamed.DrawUtil2.prepare(GameState.graphics);
		switch (kind) {
			case 0:
				if (hurtTimer > 0) {
					if (maxHp <= 0) {
						maxHp = 1;
					}
					hurtTimer--;
					if (hurtTimer <= 0) {
						hurtTimer = 0;
						return;
					}
				}
				break;
			case 1:
				if (damaged) {
					GameState.graphics.setColor(0);
					GameState.graphics.fillRect((this.posX >> 8) - GameState.bonusCount - 16,
							(getPosYFull() >> 8) - GameState.bonusTotal + 8 + 4, 32, 3);
					// The bar width is damageTimer * 30 / damageMax px, so 75 of 150 ticks left
					// draws 15 px.
					unnamed.DrawUtil2.drawBar(GameState.graphics, 65280, (this.posX >> 8) - GameState.bonusCount - 15,
							(getPosYFull() >> 8) - GameState.bonusTotal + 9 + 4, damageTimer * 30 / damageMax, 1);
					if (damageTimer > 0) {
						damageTimer--;
						if (damageTimer <= 0) {
							damageTimer = 0;
							damaged = false;
							// A stunned sprite whose health ran out dies when the stun ends, if it
							// is on the ground.
							if (velocityY == 0 && hp <= 0) {
								die();
								return;
							}
						}
					}
				}
				break;
			case 2:
				if (slowed) {
					GameState.graphics.setColor(255);
					GameState.graphics.fillRect((this.posX >> 8) - GameState.bonusCount - 16,
							(getPosYFull() >> 8) - GameState.bonusTotal + 8 + 8, 32, 3);
					unnamed.DrawUtil2.drawBar(GameState.graphics, 65280, (this.posX >> 8) - GameState.bonusCount - 15,
							(getPosYFull() >> 8) - GameState.bonusTotal + 9 + 8, slowTimer * 30 / slowMax, 1);
					if (slowTimer > 0) {
						slowTimer--;
						if (slowTimer <= 0) {
							slowTimer = 0;
							slowed = false;
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Starts the column that drawShake draws, at 50 px wide.
	 */
	public final void startShake() {
		shaking = true;
		shakeWidth = 50;
		shakeStage = 0;
		shakeProgress = 0;
	}

	/**
	 * Stage 0 draws the 271 px column once and narrows it to 40. Stage 1 draws it 10 px narrower
	 * each frame until the width reaches 0 (4 frames). Stage 2 only counts shakeProgress up by 10
	 * per frame until it passes the screen height, then resets.
	 */
	public final void drawShake() {
		if (shaking) {
			if (shakeStage == 0) {
				GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				GameState.graphics.setColor(7842474);
				GameState.graphics.fillRect((posX >> 8) - GameState.bonusCount - shakeWidth / 2 - 4,
						(getPosYFull() >> 8) - GameState.bonusTotal - 271, shakeWidth + 8, 271);
				GameState.graphics.setColor(16121084);
				GameState.graphics.fillRect((posX >> 8) - GameState.bonusCount - shakeWidth / 2,
						(getPosYFull() >> 8) - GameState.bonusTotal - 271, shakeWidth, 271);
				shakeStage++;
				shakeWidth -= 10;
				return;
			}
			if (shakeStage == 1) {
				GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				GameState.graphics.setColor(7842474);
				GameState.graphics.fillRect((posX >> 8) - GameState.bonusCount - shakeWidth / 2 - 4,
						(getPosYFull() >> 8) - GameState.bonusTotal - 271, shakeWidth + 8, 271);
				GameState.graphics.setColor(16121084);
				GameState.graphics.fillRect((posX >> 8) - GameState.bonusCount - shakeWidth / 2,
						(getPosYFull() >> 8) - GameState.bonusTotal - 271, shakeWidth, 271);
				shakeProgress += 10;
				shakeWidth -= 10;
				if (shakeWidth <= 0) {
					shakeStage++;
					shakeWidth = 50;
					return;
				}
			} else {
				shakeProgress += 10;
				if (shakeProgress >= GameScreen.screenHeight) {
					shaking = false;
					shakeWidth = 50;
					shakeStage = 0;
					shakeProgress = 0;
				}
			}
		}
	}
}
