/*
 * Keeps soul particles as flat int records, eight ints each, grouped by kind in records. addSouls
 * appends to group 0 and loads its image once. drawSouls must run every frame, because it both
 * draws the particles and moves them. Each particle first bursts out with a decaying speed; once
 * both speed parts reach zero, it homes in on the point given to drawSouls and is removed on
 * touching enemies[0], granting its value through releaseRecord. clearAll grants every remaining
 * value and then empties all groups.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;

public final class SoulEffect
{
    /**
     * One flat array per kind, where record d fills indices d*8 to d*8+7: value, x, y, x speed, y
     * speed, two zeros, and a counter starting at 1. Null means that kind has no particles.
     */
    private static int[][] records = new int[4][];
    
    private static Image[] images = new Image[1];
    
    /**
     * Only the type, x2 and y1 arguments are stored. Each call adds exactly one particle to group
     * 0, with starting speeds of 5..21 for the very first record and 5..14 afterwards.
     */
    public static final void addSouls(int x1, int x2, int y1, int type, int x, int y2, int party)
    {
	int s = type;
	if (records[0] == null)
	{
	    SoulEffect.records[0] = new int[records_size * 1];
	    if (SoulEffect.images[0] == null)
	    {
		SoulEffect.images[0] =
			ImageLoader.loadImage(
				new StringBuffer("/UI/soul").append(0).append(".png").toString());
	    }
	    for (int i = 0; i < (records[0].length / records_size); i++)
	    {
		SoulEffect.records[0][i * records_size + 0] = s;
		SoulEffect.records[0][i * records_size + 1] = x2;
		SoulEffect.records[0][i * records_size + 2] = y1;
		SoulEffect.records[0][i * records_size + 3] = 5 + RandomUtil.randomInt(17);
		SoulEffect.records[0][i * records_size + 4] = 5 + RandomUtil.randomInt(17);
		SoulEffect.records[0][i * records_size + 5] = 0;
		SoulEffect.records[0][i * records_size + 6] = 0;
		SoulEffect.records[0][i * records_size + 7] = 1;
	    }
	}
	else
	{
	    // Grows by copying into an array one record longer, so earlier particles keep their slots
	    // and state.
	    int[] o = new int[records[0].length + (records_size * 1)];
	    System.arraycopy(records[0], 0, o, 0, records[0].length);
	    {
		for (int i = (records[0].length / records_size); i < (o.length / records_size); i++)
		{
		    o[i * records_size + 0] = s;
		    o[i * records_size + 1] = x2;
		    o[i * records_size + 2] = y1;
		    o[i * records_size + 3] = (5 + RandomUtil.randomInt(10));
		    o[i * records_size + 4] = (5 + RandomUtil.randomInt(10));
		    o[i * records_size + 5] = 0;
		    o[i * records_size + 6] = 0;
		    o[i * records_size + 7] = 1;
		}
	    }
	    SoulEffect.records[0] = o;
	}
    }
    
    /**
     * Calls releaseRecord for every record before dropping them, so values not yet collected are
     * still granted.
     */
    public static final void clearAll()
    {
	for (int i = 0; i < records.length; i++)
	{
	    if (records[i] != null)
	    {
		for (int j = 0; j < records[i].length / records_size; j++)
		{
		    releaseRecord(i, j);
		}
	    }
	}
	records = null;
	records = new int[4][];
    }
    
    private static int records_size = 8;
    
    public static final void drawSouls
	    (Graphics g, int dx, int dy, int ox, int oy)
    {
	// for drawing SE images by each part of SE
	for (int i = 0; i < records.length; i++)
	{
	    if (records[i] == null) continue;
	    // for drawing SE images by each instance; the count shrinks when a record is removed
	    for (int d = 0; d < records[i].length / records_size; d++)
	    {
		int x;
		int x2;
		int y;
		int y2;
		switch (i)
		{
		    case 0:
		    {
			g.setColor(0x16bc00);
			break;
		    }
		    case 1:
		    {
			g.setColor(0x16bc00);
			break;
		    }
		    case 2:
		    {
			g.setColor(0x16bc00);
			break;
		    }
		}
		x = records[i][d * records_size + 1] - ox;
		y = records[i][d * records_size + 2] - oy;
		x2 = x + images[i].getWidth();
		y2 = y + images[i].getHeight();
		
		
		// The visibility test treats x,y as the top-left corner, even though the image is drawn
		// centred on that point.
		if ((x2 > 0 && x < GameScreen.screenWidth) &&
		    (y2 > 0 && y < GameScreen.screenHeight))
		{
		    DrawUtil.drawImageRegionAnchored(g,
				    images[i],
				    x, y,
				    0, 0, images[i].getWidth(), images[i].getHeight(),
				    Graphics.HCENTER | Graphics.VCENTER);
		}
		
		if (records[i][d * records_size + 3] == 0 &&
		    records[i][d * records_size + 4] == 0)
		{
		    // once the burst has slowed down, fly towards the target point
		    int[] lin = RandomUtil.stepToward(
				dx,
				dy-20,
				records[i][d * records_size + 1],
				records[i][d * records_size + 2],
				10
		    );
		    // stepToward is given a target 20 pixels above dy and a step of 10, and its two
		    // returned values are added to the position.
		    records[i][(d * records_size) + 1] += lin[0];
		    records[i][(d * records_size) + 2] += lin[1];
		    records[i][(d * records_size) + 7]++;
		    
		    boolean collided;
		    main.Sprite n;
		    int[] hitBox = {-3, -3, 3, 3};
		    
		    n =
			    main.GameState.enemies[0];
		    
		    // Positions are shifted left by 8 to match the fixed-point coordinates that overlapsHitBox
		    // takes.
		    collided =
			    n.overlapsHitBox(records[i][d * records_size + 1]<<8,
				      records[i][d * records_size + 2]<<8,
				      hitBox,
				      0);
		    
		    if (collided)
		    {
			// The value is granted before the record is cut out, since releaseRecord reads it by
			// index. The copy skips the eight ints of record t: for three records and t = 1, u
			// keeps ints 0..7 and takes 16..23 into 8..15.
			releaseRecord(i, d);
			int t = d;
			int s = i;
			if (records[s].length > records_size)
			{
			    int[] u = new int[records[s].length - (records_size * 1)];
			    for (int l = 0; l < u.length; l++)
			    {
				if (l < t * records_size)
				{
				    u[(l)] = records[s][(l)];
				}
				else
				{
				    u[(l)] = records[s][l + (records_size)];
				}
			    }
			    records[s] = u;
			}
			else
			{
			    records[s] = null;
			}
			
			// The next record now sits at index d, so stepping back keeps it from being skipped
			// this frame.
			d--;
		    }
		    
		    
		    // Removing the last record nulls the group, so the inner loop must stop before
		    // indexing it again.
		    if (records[i] == null) break;
		}
		else
		{
		    // burst outwards while the speed decays to two thirds each frame
		    records[i][(d * records_size) + 1] += records[i][(d * records_size) + 3];
		    records[i][(d * records_size) + 2] += records[i][(d * records_size) + 4];
		    // Integer division makes the speed die out: 21 becomes 14, 8, 4, 2 and then 0, while 5
		    // becomes 2 and then 0. Homing starts only once both parts reach zero.
		    records[i][(d * records_size) + 3] = (records[i][(d * records_size) + 3]/3)<<1;
		    records[i][(d * records_size) + 4] = (records[i][(d * records_size) + 4]/3)<<1;
		}
	    }
	}
    }
    
    private static void releaseRecord(int s, int index)
    {
	// Group 0 grants experience, group 1 health and group 2 magic, using the record's first int as
	// the amount. Any other group grants nothing.
	switch (s)
	{
	    case 0:
		GameState.gainExp(0, records[s][0 + (index * records_size)]);
		break;
	    case 1:
		GameState.heal(0, records[s][0 + (index * records_size)]);
		break;
	    case 2:
		GameState.restoreMp(0, records[s][0 + (index * records_size)]);
		break;
	}
    }
    
    private static int[] typeValues = {100, 100, 100, 100};
}
