/*
 * Plays one sprite animation, driven by repeated draw calls. start reuses a shared, preloaded
 * ActorAnimation from GameState.items, while load builds a new one from an .anim resource stream
 * plus a head PNG. Both end by calling setAction. Each draw or drawAtOffset renders the current
 * frame and then advances the frame timer, so one call per tick drives playback. finished is
 * raised each time a sequence wraps back to its first entry.
 */
package main;

import java.io.DataInputStream;

import unnamed.ImageLoader;

public final class AnimPlayer {
	public int action;
	private int baseX;
	/**
	 * flags[0] is the horizontal flip (set from flipH in load) and flags[1] the second flip
	 * argument; both go to drawFrame, and setAction negates offsetX and offsetY to match.
	 */
	private boolean[] flags = new boolean[8];
	private int baseY;
	private int frame;
	/**
	 * Ticks spent on the current sequence entry; advanceFrame stops advancing while this is
	 * negative or frame is -1.
	 */
	private byte frameTimer;
	private int frameIndex;
	private boolean ready;
	private int offsetX;
	private int offsetY;
	private ActorAnimation anim;
	private int animId;
	boolean finished;

	private void reset()
	{
		this.anim = null;
		this.baseX = this.baseY = 0;
		this.offsetX = this.offsetY = 0;
		for (int i = 0; i < this.flags.length; ++i)
		{
			this.flags[i] = false;
		}
		for (int i = 0; i < 4; ++i)
		{
			this.flags[i] = false;
		}
		this.frame = 0;
		this.frameTimer = 0;
		this.action = -1;
		this.frameIndex = 0;
		this.animId = 0;
		this.ready = false;
		this.finished = false;
	}
	
	/**
	 * Reuses the shared items entry and loads its resources on first use; the result is unflipped,
	 * with baseX 0 and baseY at the screen bottom.
	 */
	final void start(int animId, int action)
	{
		reset();

		this.animId = animId;
		if(!GameState.items[animId].loaded)
		{
			GameState.items[animId].loadResources();
		}	
		this.anim = GameState.items[animId];

		this.action = action;
		this.flags[0] = false;
		this.baseY = GameScreen.screenHeight;

		this.setAction(this.action, true);
	}
	
	final void load(int animId, int action, boolean flipH)
	{
		this.reset();
		this.anim = new ActorAnimation();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer( "/h_image/").append(animId).append(".anim").toString()));
			this.anim.load(dis, animId);
		} catch (Exception ex) {
			System.out.println(new StringBuffer("LoadAnim:err-ID=").append(animId).toString());
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}
		this.anim.image = ImageLoader.loadImage(new StringBuffer( "/h_image/head").append(animId).append(".png").toString());


		
		this.animId = animId;
		this.action = action;
		flags[0] = flipH;
		// A flipped actor is anchored at the right screen edge, otherwise at the left.
		if(flipH) {
			baseX =  GameScreen.screenWidth;
		}else {
			baseX = 0;
		}
		baseY = GameScreen.screenHeight;
		setAction(this.action, true);
	}
	
	/**
	 * ey is subtracted, so a positive ey moves the frame up from the bottom-anchored baseY.
	 */
	final void drawAtOffset(int ex, int ey)
	{
		int vx = baseX;
		int vy = baseY;

		this.anim.drawFrame(vx + ex, vy - ey, this.flags[0], this.flags[1], this.frame);
		this.advanceFrame(false);
	}

	final void draw(int cx, int cy)
	{
		this.anim.drawFrame(cx, cy, this.flags[0], this.flags[1], this.frame);
		this.advanceFrame(false);
	}


	/**
	 * getOffsetY is the hold length of an entry and getOffsetX its frame number. With a hold of 3,
	 * the first two calls after setAction keep the frame and the third steps frameIndex; past
	 * sequenceLengths[action] it wraps to 0 and sets finished.
	 */
	private int advanceFrame(boolean ff)
	{
		if ((this.frame == -1) || (this.frameTimer < 0))
		{
			return -1;
		}
		++this.frameTimer;
		if (this.frameTimer < this.anim.getOffsetY(this.action, this.frameIndex))
		{
			return this.frame;
		}
		if (++this.frameIndex >= this.anim.sequenceLengths[this.action])
		{
			this.frameIndex = 0;
			this.finished = true;
		}
		this.frame = this.anim.getOffsetX(this.action, this.frameIndex);
		this.frameTimer = 0;
		return this.frame;
	}
	final boolean isFinished()
	{
		return this.finished;
	}

	final void setAction(int actionId, boolean flipped)
	{
		this.finished = false;
		this.action = actionId;
		this.frameIndex = 0;
		this.frameTimer = 0;
		this.frame = this.anim.getOffsetX(this.action, this.frameIndex);

		this.ready = false;

		// Each action owns four ints in sequenceOffsets, of which the first two are read here;
		// action 2 reads indices 8 and 9.
		this.offsetX = this.anim.sequenceOffsets[(this.action << 2)];
		if (this.flags[0])
		{
			this.offsetX = -this.offsetX;
		}

		this.offsetY = this.anim.sequenceOffsets[(this.action << 2) + 1];
		if (this.flags[1])
		{
			this.offsetY = -this.offsetY;
		}
	}
}
