/*
 * Static MIDP drawing helpers that draw images, image regions, shapes, digit strips and text
 * through GraphicsUtil, mostly by setting a clip rectangle first and then drawing. Image-region
 * routines clip to the wanted rectangle at its anchored position and draw the whole source image
 * shifted, so only the region shows; getAnchorOffset and drawTransformedRect compute that anchored
 * clip. The digit routines treat an image as a horizontal strip of 16 equal cells and pick a cell
 * by clipping. drawNineSlice builds a framed box from a 3x3 grid of cells whose offsets it keeps
 * in static fields, so successive calls share that cached state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import main.GameScreen;

public final class DrawUtil {
	/**
	 * Nine {x, y, w, h} cells of the last nine-slice source, indexed row*3+col; reused while the
	 * cell size matches.
	 */
	private static int[][] gridCache;

	/**
	 * Clips to the image's own bounds at the anchored position before drawing; a null image draws
	 * nothing and leaves the clip untouched.
	 */
	public final static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
		if (image == null) {
			return;
		}
		drawTransformedRect(g, x, y, image.getWidth(), image.getHeight(), Sprite.TRANS_NONE, anchor);
		GraphicsUtil.drawImage(g, image, x, y, anchor);
	}

	/**
	 * Anchor tag the cached grid was built for; drawNineSlice compares it with its own fixed tag.
	 */
	private static int gridCacheTag = 0;

	/**
	 * Same as drawImage, but the clip uses the transformed size, so a rotated image gets a swapped
	 * width and height.
	 */
	public final static void drawImageTransformed(Graphics g, Image source, int targetX, int targetY, int transform, int anchor) {
		if (source == null) {
			return;
		}
		drawTransformedRect(g, targetX, targetY, source.getWidth(), source.getHeight(), transform, anchor);
		GraphicsUtil.drawTransformedImage(g,
			source,
			targetX,
			targetY,
			0,
			0,
			source.getWidth(),
			source.getHeight(),
			transform,
			anchor);
	}

	/**
	 * region must hold at least {sourceX, sourceY, width, height}; the region is always placed
	 * with LEFT|VCENTER, so regionY is its vertical middle.
	 */
	public static void drawImageFromRegion(
		Graphics g,
		Image source,
		int regionX,
		int regionY,
		int[] region,
		int flipMode) {
		int regionSourceX = region[0];
		int regionSourceY = region[1];
		int regionWidth = region[2];
		int regionHeight = region[3];
		drawImageRegionAnchored(g,
			source,
			regionX,
			regionY,
			regionSourceX,
			regionSourceY,
			regionWidth,
			regionHeight,
			Graphics.LEFT | Graphics.VCENTER);
	}

	/**
	 * Clips to an untransformed width-by-height rectangle at the anchored position.
	 */
	public static void drawAnchoredRect(Graphics g, int x, int y, int width, int height, int anchor) {
		int transform = Sprite.TRANS_NONE;
		drawTransformedRect(g, x, y, width, height, transform, anchor);
	}

	// Sets the clip to the anchored rectangle; rotated transforms swap width and height.
	public static void drawTransformedRect(Graphics g, int x, int y, int width, int height, int transform, int anchor) {
		int w = width;
		int h = height;

		int rectW;
		int rectH;
		// Example: a 30x10 image with TRANS_ROT90 and HCENTER|VCENTER gives a 10x30 clip moved by
		// (-5, -15).
		switch (transform) {
		case Sprite.TRANS_ROT90:
		case Sprite.TRANS_MIRROR_ROT90:
		case Sprite.TRANS_ROT270:
		case Sprite.TRANS_MIRROR_ROT270:
			rectW = h;
			rectH = w;
			break;
		default:
			rectW = w;
			rectH = h;
			break;
		}
		int[] offsets = getAnchorOffset(rectW, rectH, anchor);
		int offsetX = offsets[0];
		int offsetY = offsets[1];
		GraphicsUtil.setClip(g, x + offsetX, y + offsetY, rectW, rectH);
	}

	/**
	 * Returns {dx, dy} to add to an anchor point to reach the rectangle's top-left corner. Only
	 * exact combinations match; anything else, such as HCENTER alone or a BASELINE anchor, gives
	 * (0, 0) like TOP|LEFT. Example: width 40, height 20, HCENTER|VCENTER gives (-20, -10).
	 */
	public static int[] getAnchorOffset(int width,int height,int anchor) {
		int[] offsets=new int[2];
		int x=0;
		int y=0;
		switch(anchor) {
		case 0:
		case Graphics.TOP | Graphics.LEFT:
			x=0;
			y=0;
			break;
		case Graphics.HCENTER | Graphics.VCENTER:
			x=-width/2;
			y=-height/2;
			break;
		case Graphics.LEFT | Graphics.VCENTER:
			x=0;
			y=-height/2;
			break;
		
		case Graphics.RIGHT | Graphics.VCENTER:
			x=-width;
			y=-height/2;
			break;
		case Graphics.HCENTER | Graphics.TOP:
			x=-width/2;
			y=0;
			break;
		
		case Graphics.RIGHT | Graphics.TOP:
			x=-width;
			y=0;
			break;
		case Graphics.HCENTER | Graphics.BOTTOM:
			x=-width/2;
			y=-height;
			break;
		case Graphics.LEFT | Graphics.BOTTOM:
			x=0;
			y=-height;
			break;
		case Graphics.RIGHT | Graphics.BOTTOM:
			x=-width;
			y=-height;
			break;
		
		}
		offsets[0]=x;
		offsets[1]=y;
		return offsets;
	}

	/**
	 * Shows one region of source by clipping to the anchored target rectangle and drawing the
	 * whole image so the region's top-left lands on that rectangle's corner. Example: region (16,
	 * 0, 16, 16) at (100, 50) with TOP|LEFT clips to (100, 50, 16, 16) and draws the image at (84,
	 * 50).
	 */
	public static void drawImageRegionAnchored(
		Graphics g,
		Image source,
		int targetX,
		int targetY,
		int regionX,
		int regionY,
		int regionWidth,
		int regionHeight,
		int anchor) {
		int width = regionWidth;
		int height = regionHeight;
		int sourceOffsetX = regionX;
		int sourceOffsetY = regionY;

		drawTransformedRect(g, targetX, targetY, width, height, Sprite.TRANS_NONE, anchor);
		// The >>> 1 and / 2 forms agree for non-negative sizes; an unlisted anchor sets the clip
		// but draws nothing.
		switch (anchor) {
		case 0:
		case Graphics.LEFT | Graphics.TOP:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX,
				targetY - sourceOffsetY,
				Graphics.LEFT | Graphics.TOP);
			return;
		case Graphics.HCENTER | Graphics.VCENTER:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX - (width >>> 1),
				targetY - sourceOffsetY - (height >>> 1),
				Graphics.LEFT | Graphics.TOP);
			return;
		case Graphics.LEFT | Graphics.VCENTER:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX,
				targetY - sourceOffsetY - height / 2,
				Graphics.LEFT | Graphics.TOP);
			return;
		case Graphics.RIGHT | Graphics.VCENTER:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX - width,
				targetY - sourceOffsetY - (height >>> 1),
				Graphics.LEFT | Graphics.TOP);
			break;
		case Graphics.HCENTER | Graphics.TOP:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX - (width >>> 1),
				targetY - sourceOffsetY,
				Graphics.LEFT | Graphics.TOP);
			return;
		case Graphics.RIGHT | Graphics.TOP:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX - width,
				targetY - sourceOffsetY,
				Graphics.LEFT | Graphics.TOP);
			return;
		case Graphics.HCENTER | Graphics.BOTTOM:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX - (width >>> 1),
				targetY - sourceOffsetY - height,
				Graphics.LEFT | Graphics.TOP);
			return;
		case Graphics.LEFT | Graphics.BOTTOM:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX,
				targetY - sourceOffsetY - height,
				Graphics.LEFT | Graphics.TOP);
			return;
		case Graphics.RIGHT | Graphics.BOTTOM:
			GraphicsUtil.drawImage(g,
				source,
				targetX - sourceOffsetX - width,
				targetY - sourceOffsetY - height,
				Graphics.LEFT | Graphics.TOP);
			return;
		default:
			break;
		}
	}

	/**
	 * Like drawImageRegionAnchored, but the region is given in untransformed source coordinates
	 * and the whole image is drawn with transform applied, so the region coordinates are first
	 * moved to where that region ends up in the transformed image.
	 */
	public final static void drawImageRegionTransformed(
		Graphics g,
		Image source,
		int targetX,
		int targetY,
		int srcRegionX,
		int srcRegionY,
		int width,
		int height,
		int transform,
		int anchor) {
		// Map the source region into the coordinates of the transformed whole image
		switch (transform) {
		case Sprite.TRANS_MIRROR_ROT180:
			srcRegionX = source.getWidth() - srcRegionX - width;
			break;
		case Sprite.TRANS_MIRROR:
			srcRegionY = source.getHeight() - srcRegionY - height;
			break;
		// Example: a 48x48 source and region (0, 0, 16, 16) under TRANS_ROT180 becomes (32, 32),
		// the opposite corner.
		case Sprite.TRANS_ROT180:
			srcRegionX = source.getWidth() - srcRegionX - width;
			srcRegionY = source.getHeight() - srcRegionY - height;
			break;
		case Sprite.TRANS_MIRROR_ROT270: {
			int oldX = srcRegionX;
			srcRegionX = source.getHeight() - srcRegionY - height;
			srcRegionY = oldX;
			break;
		}
		case Sprite.TRANS_ROT90: {
			int oldX = srcRegionX;
			srcRegionX = srcRegionY;
			srcRegionY = oldX;
			break;
		}
		case Sprite.TRANS_ROT270: {
			int oldX = srcRegionX;
			srcRegionX = source.getHeight() - srcRegionY - height;
			srcRegionY = source.getWidth() - oldX - width;
			break;
		}
		case Sprite.TRANS_MIRROR_ROT90: {
			int oldX = srcRegionX;
			srcRegionX = srcRegionY;
			srcRegionY = source.getWidth() - oldX - width;
			break;
		}
		// Any other value, TRANS_NONE included, keeps the coordinates and draws untransformed.
		default:
			transform = Sprite.TRANS_NONE;
			break;
		}

		// LEFT|VCENTER and RIGHT|VCENTER have no case here, so with those anchors neither clip nor
		// image is drawn.
		switch (anchor) {
		case 0:
		case Graphics.LEFT | Graphics.TOP:
			GraphicsUtil.setClip(g, targetX, targetY, width, height);
			drawWholeImage(g, source, targetX - srcRegionX, targetY - srcRegionY, transform, 0);
			return;
		case Graphics.HCENTER | Graphics.VCENTER:
			GraphicsUtil.setClip(g, targetX - (width >>> 1), targetY - (height >>> 1), width, height);
			drawWholeImage(g,
				source,
				targetX - srcRegionX - (width >>> 1),
				targetY - srcRegionY - (height >>> 1),
				transform,
				0);
			break;
		case Graphics.HCENTER | Graphics.TOP:
			GraphicsUtil.setClip(g, targetX - (width >>> 1), targetY, width, height);
			drawWholeImage(g, source, targetX - srcRegionX - (width >>> 1), targetY - srcRegionY, transform, 0);
			return;
		case Graphics.RIGHT | Graphics.TOP:
			GraphicsUtil.setClip(g, targetX - width, targetY, width, height);
			drawWholeImage(g, source, targetX - srcRegionX - width, targetY - srcRegionY, transform, 0);
			return;
		case Graphics.HCENTER | Graphics.BOTTOM:
			GraphicsUtil.setClip(g, targetX - (width >>> 1), targetY - height, width, height);
			drawWholeImage(g,
				source,
				targetX - srcRegionX - (width >>> 1),
				targetY - srcRegionY - height,
				transform,
				0);
			return;
		case Graphics.LEFT | Graphics.BOTTOM:
			GraphicsUtil.setClip(g, targetX, targetY - height, width, height);
			drawWholeImage(g, source, targetX - srcRegionX, targetY - srcRegionY - height, transform, 0);
			return;
		case Graphics.RIGHT | Graphics.BOTTOM:
			GraphicsUtil.setClip(g, targetX - width, targetY - height, width, height);
			drawWholeImage(g, source, targetX - srcRegionX - width, targetY - srcRegionY - height, transform, 0);
			return;
		default:
			break;
		}
	}

	/**
	 * Draws the entire source with the transform at the offset; the caller's clip decides which
	 * part is seen.
	 */
	private static void drawWholeImage(Graphics g, Image source, int offsetX, int offsetY, int transform, int anchor) {
		GraphicsUtil.drawTransformedImage(g,
			source,
			offsetX,
			offsetY,
			0,
			0,
			source.getWidth(),
			source.getHeight(),
			transform,
			0);
	}

	/**
	 * The clip is one pixel wider and taller than w by h so the outline's right and bottom edges
	 * at x+w and y+h are not cut off.
	 */
	public final static void drawFrameRect(Graphics g, int x, int y, int w, int h, int color) {
		GraphicsUtil.setClip(g, x, y, w + 1, h + 1);
		GraphicsUtil.setColor(g, color);
		GraphicsUtil.drawRect(g, x, y, w, h);
	}

	/**
	 * Centers both the clip and the outline on (x, y). Example: w 10, h 6 at (50, 50) clips to
	 * 11x7 at (45, 47) and outlines from (45, 47).
	 */
	public final static void drawAnchoredFrame(Graphics g, int x, int y, int w, int h, int color, int unknownZero) {
		drawAnchoredRect(g, x, y, w + 1, h + 1, Graphics.HCENTER | Graphics.VCENTER);
		GraphicsUtil.setColor(g, color);
		int xOff = 0;
		int yOff = 0;
		int[] offset=getAnchorOffset(w,h,Graphics.HCENTER | Graphics.VCENTER);
		xOff=offset[0];
		yOff=offset[1];
		GraphicsUtil.drawRect(g, x + xOff, y + yOff, w, h);
	}

	/**
	 * The angle arguments are not passed on; the call below always fills a full 0 to 360 degree
	 * ellipse in the bounding box.
	 */
	public final static void drawBorderedOval(
		Graphics g,
		int x,
		int y,
		int width,
		int height,
		int startAngle,
		int arcAngle,
		int color) {
		GraphicsUtil.setColor(g, color);
		drawBorderedRect(g, x, y, width, height, 0, 360);
	}

	/**
	 * Fills, rather than outlines, a width-by-height box with its top-left at (x, y).
	 */
	public final static void drawColoredRect(Graphics g, int x, int y, int width, int height, int color) {
		GraphicsUtil.setColor(g, color);
		drawOutlinedRect(g, x, y, width, height);
	}

	/**
	 * Clips to the bounding box plus one pixel, then fills an arc from begin degrees spanning end
	 * degrees.
	 */
	public final static void drawBorderedRect(Graphics g, int x, int y, int width, int height, int begin, int end) {
		GraphicsUtil.setClip(g,
			x,
			y,
			width + 1,
			height + 1);
		GraphicsUtil.fillArc(g, x, y, width, height, begin, end);
	}

	/**
	 * Moves (x, y) from the box center to its top-left before filling. Example: 20x10 at (50, 50)
	 * fills from (40, 45).
	 */
	public final static void drawCenteredRect(Graphics g, int x, int y, int width, int height, int color, int unknownZero) {
		int px = x;
		int py = y;
		y = py - (height / 2);
		x = px - (width / 2);
		GraphicsUtil.setColor(g, color);
		drawOutlinedRect(g, x, y, width, height);
	}

	/**
	 * Draws an unfilled full ellipse; the clip is five pixels larger than the box in each
	 * direction.
	 */
	public final static void drawRingOval(
		Graphics g,
		int x,
		int y,
		int width,
		int height,
		int startAngle,
		int arcAngle,
		int color) {
		GraphicsUtil.setColor(g, color);
		GraphicsUtil.setClip(g, x, y, width + 5, height + 5);
		GraphicsUtil.drawArc(g, x, y, width, height, 0, 360);
	}

	/**
	 * Despite the name, this fills the rectangle; the clip is one pixel larger so edge rounding
	 * cannot cut it.
	 */
	private static void drawOutlinedRect(Graphics g, int x, int y, int width, int height) {
		GraphicsUtil.setClip(g, x, y, width + 1, height + 1);
		GraphicsUtil.fillRect(g, x, y, width, height);
	}

	public static void drawString(Graphics g, String text, int x, int y, int color, int anchor) {
		int fontColor = color;
		GraphicsUtil.setColor(g, fontColor);
		GraphicsUtil.drawAligned(g, text, x, y, anchor);
	}

	/**
	 * Draws a black copy one pixel down and right, then the colored text over it; both always use
	 * BOTTOM|HCENTER regardless of TextAnchor.
	 */
	public static void drawShadowedString(
		Graphics g,
		String text,
		int targetX,
		int targetY,
		int offsetX,
		int offsetY,
		int fontColor,
		int Zero,
		int TextAnchor) {
		GraphicsUtil.setColor(g, 0);
		GraphicsUtil.drawAligned(g, text, targetX + 1, targetY + 1, Graphics.BOTTOM | Graphics.HCENTER);
		GraphicsUtil.setColor(g, fontColor);
		GraphicsUtil.drawAligned(g, text, targetX, targetY, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * Draws four copies shifted one pixel left, right, up and down in outlineColor to form a
	 * border, then the text itself; a negative fontColor such as -1 leaves only the border.
	 */
	public static void drawOutlinedString(
		Graphics graphics,
		String text,
		int x,
		int y,
		int fontColor,
		int outlineColor,
		int anchor) {
		GraphicsUtil.setColor(graphics, outlineColor);
		GraphicsUtil.drawAligned(graphics, text, x + 1, y, anchor);
		GraphicsUtil.drawAligned(graphics, text, x - 1, y, anchor);
		GraphicsUtil.drawAligned(graphics, text, x, y + 1, anchor);
		GraphicsUtil.drawAligned(graphics, text, x, y - 1, anchor);
		if (fontColor > -1) {
			GraphicsUtil.setColor(graphics, fontColor);
			GraphicsUtil.drawAligned(graphics, text, x, y, anchor);
		}
	}

	/**
	 * Draws a black one-pixel border like drawOutlinedString, then the text in four horizontal
	 * bands whose colors step from startColor toward endColor. Colors are expected as non-negative
	 * 0xRRGGBB values.
	 */
	public static void drawGradientString(
		Graphics graphics,
		String text,
		int x,
		int y,
		int startColor,
		int endColor,
		int direction,
		int Zero,
		int anchor) {
		GraphicsUtil.setColor(graphics, 0);
		GraphicsUtil.drawAligned(graphics, text, x + 1, y, Graphics.TOP | Graphics.HCENTER);
		GraphicsUtil.drawAligned(graphics, text, x - 1, y, Graphics.TOP | Graphics.HCENTER);
		GraphicsUtil.drawAligned(graphics, text, x, y + 1, Graphics.TOP | Graphics.HCENTER);
		GraphicsUtil.drawAligned(graphics, text, x, y - 1, Graphics.TOP | Graphics.HCENTER);

		int division = 4;
		// Overriding anchor means the switch below always takes the HCENTER|TOP case, so draw_x is
		// the text's left edge at x - textWidth/2.
		anchor = Graphics.TOP | Graphics.HCENTER;
		int textWidth = GraphicsUtil.getStringWidth(text);
		int textHeight = GraphicsUtil.getFontHeight();

		int draw_x = x;

		switch (anchor) {
		case 0:
			break;
		case Graphics.HCENTER | Graphics.TOP:
			draw_x += -textWidth / 2;
			break;
		case Graphics.RIGHT | Graphics.TOP:
			draw_x += -textWidth;
			break;
		}

		// Draw the text in horizontal bands, each clipped and tinted one step further toward endColor
		for (byte i = 0; i < division; i++) {
			int startR = startColor >> 16;
			int startG = (startColor >> 8) % 256;
			int startB = startColor % 256;

			int endR = endColor >> 16;
			int endG = (endColor >> 8) % 256;
			int endB = endColor % 256;

			// Integer steps stop short of endColor: red 255 to 0 moves by (0-255)/4 = -63 per
			// band, so band 3 gets 255 - 189 = 66.
			int r = startR + (endR - startR) / division * i;
			int g = startG + (endG - startG) / division * i;
			int b = startB + (endB - startB) / division * i;
			GraphicsUtil.setColorRgb(graphics, r, g, b);
			// Band height is textHeight/4 + (textHeight - textHeight/4)/textHeight + 1; for
			// textHeight 16 that is 4 + 0 + 1 = 5, so bands starting 4 pixels apart overlap by one
			// row.
			GraphicsUtil.setClip(
				graphics,
				draw_x,
				y + i * textHeight / division,
				textWidth,
				textHeight / division + (textHeight - textHeight / division) / textHeight + 1);
			GraphicsUtil.drawAligned(graphics, text, x, y, anchor);
		}
	}

	/**
	 * Splits a non-negative 0xRRGGBB color into {red, green, blue}; 0x336699 gives {51, 102, 153}.
	 */
	public static int[] splitRgb(int color) {
		int[] rgb;
		return rgb = new int[] {
			color >> 16,
			(color >> 8) % 256,
			color % 256
		};
	}

	/**
	 * Inverse of splitRgb for channels from 0 to 255; larger channels spill into the next one.
	 */
	public static int packRgb(int red, int green, int blue) {
		int hex;
		return hex = blue + (green << 8) + (red << 16);
	}

	/**
	 * Treats source as 16 equal-width cells across its width and draws number with them.
	 */
	public static void drawImageStrip(
		Graphics g,
		Image source,
		int number,
		int x,
		int y,
		int anchor) {
		int width = source.getWidth() / 0x10;
		int height = source.getHeight();
		drawNumber(g, source, number, x, y, width, height, anchor);
	}

	// Draws each decimal digit of number as a clipped cell of the digit strip image.
	public static void drawNumber(
		Graphics g,
		Image source,
		int number,
		int x,
		int y,
		int srcWidth,
		int srcHeight,
		int anchor) {
		int i = 1;
		int limit = 0;
		int clipWidth = srcWidth;
		int clipHeight = srcHeight;
		int w = srcWidth;
		int h = srcHeight;
		int xOffset = 0;
		int yOffset = 0;

		// limit ends as the digit count minus one: for 305, 10 and 100 are at most 305 and 1000 is
		// not, so limit is 2; zero and negative numbers give 0.
		while ((i *= 0xa) <= number)
			limit++;

		// Offsets shift the whole (limit + 1) cells wide row to honor the anchor; the LEFT|BOTTOM
		// and VCENTER cases use the image height, which equals h when called from drawImageStrip.
		switch (anchor) {
		case Graphics.LEFT | Graphics.TOP:
			break;

		case Graphics.HCENTER | Graphics.VCENTER:
			xOffset = -w * (limit + 1) / 2;
			yOffset = -h / 2;
			break;

		case Graphics.RIGHT | Graphics.BOTTOM:
			xOffset = -w * (limit + 1);
			yOffset = -h;
			break;

		case Graphics.RIGHT | Graphics.TOP:
			xOffset = -w * (limit + 1);
			break;

		case Graphics.LEFT | Graphics.BOTTOM:
			yOffset = -source.getHeight();
			break;

		case Graphics.HCENTER | Graphics.TOP:
			xOffset = -w * (limit + 1) / 2;
			break;

		case Graphics.HCENTER | Graphics.BOTTOM:
			xOffset = -w * (limit + 1) / 2;
			yOffset = -h;
			break;

		case Graphics.LEFT | Graphics.VCENTER:
			yOffset = -source.getHeight() / 2;
			break;

		case Graphics.RIGHT | Graphics.VCENTER:
			xOffset = -w * (limit + 1);
			yOffset = -source.getHeight() / 2;
			break;
		}
		// Walks from the highest place value down; j is the power of ten of the current digit.
		for (int j = limit; j >= 0; j--) {
			int pow = 1;
			for (int k = j; k > 0; k--) {
				pow *= 10;
			}
			// Cell index is the digit minus one, with digit 0 mapped to cell 9, so the strip is
			// ordered 1 to 9 then 0.
			int city = number / pow % 10 - 1;
			if (city == -1) {
				city = 9;
			}
			// Clip one cell at the digit's slot and draw the strip shifted left by city cells.
			// Example: w 8, 305 at x 0, TOP|LEFT: '3' clips x 0 with the image at -16, '0' clips x
			// 8 with the image at -64, '5' clips x 16 with the image at -16.
			GraphicsUtil.setClip(g,
				x + limit * w - j * w + xOffset,
				y + yOffset,
				clipWidth,
				clipHeight);
			GraphicsUtil.drawImage(g,
				source,
				x - j * w + limit * w - city * w + xOffset,
				y + yOffset,
				0);
		}
	}

	/**
	 * Length of the decimal text, so the minus sign counts: -42 gives 3.
	 */
	public static int countDigits(int number) {
		int i;
		return i = new StringBuffer().append(number).toString().length();
	}

	/**
	 * Same layout and clipping as drawNumber, but number is split into base-100 groups, one cell
	 * per group.
	 */
	public static void drawNumberWide(
		Graphics g,
		Image source,
		int number,
		int x,
		int y,
		int anchor) {
		int i = 1;
		int limit = 0;
		int fixed_x = 0;
		int fixed_y = 0;
		int clipWidth = source.getWidth() / 0x10;
		int clipHeight = source.getHeight();
		int w = source.getWidth() / 0x10;
		int h = source.getHeight();
		// limit counts groups minus one: for 305, 100 fits and 10000 does not, so limit is 1.
		while ((i *= 100) <= number)
			limit++;

		switch (anchor) {
		case Graphics.LEFT | Graphics.TOP:
			break;

		case Graphics.HCENTER | Graphics.VCENTER:
			fixed_x = -w * (limit + 1) / 2;
			fixed_y = -h / 2;
			break;

		case Graphics.RIGHT | Graphics.BOTTOM:
			fixed_x = -w * (limit + 1);
			fixed_y = -h;
			break;

		case Graphics.RIGHT | Graphics.TOP:
			fixed_x = -w * (limit + 1);
			break;

		case Graphics.LEFT | Graphics.BOTTOM:
			fixed_y = -h;
			break;

		case Graphics.HCENTER | Graphics.TOP:
			fixed_x = -w * (limit + 1) / 2;
			break;

		case Graphics.HCENTER | Graphics.BOTTOM:
			fixed_x = -w * (limit + 1) / 2;
			fixed_y = -h;
			break;

		case Graphics.LEFT | Graphics.VCENTER:
			fixed_y = -source.getHeight() / 2;
			break;

		case Graphics.RIGHT | Graphics.VCENTER:
			fixed_x = -w * (limit + 1);
			fixed_y = -source.getHeight() / 2;
			break;
		}

		for (int j = limit; j >= 0; j--) {
			int pow = 1;
			for (int k = j; k > 0; k--) {
				pow *= 0x64;
			}
			// Cell index is the group value minus one, a zero group mapped to 9; for 305 the
			// groups 3 and 5 give cells 2 and 4.
			int city = number / pow % 0x64 - 1;
			if (city == -1) {
				city = 9;
			}
			GraphicsUtil.setClip(g,
				x + limit * w - j * w + fixed_x,
				y + fixed_y,
				clipWidth,
				clipHeight);
			GraphicsUtil.drawImage(g,
				source,
				x - j * w + limit * w - city * w + fixed_x,
				y + fixed_y,
				0);
		}
	}

	// Draws a box from a 3x3 tiled image: corners stay fixed, edges and center are repeated.
	public static void drawNineSlice(
		Graphics g,
		Image srcImage,
		int targetX,
		int targetY,
		int targetWidth,
		int targetHeight,
		int anchor) {
		// The tag is fixed, so the cache is rebuilt only when it is empty or the source's cell
		// size differs from the cached one.
		int tag = Graphics.LEFT | Graphics.TOP;
		int originX = targetX;
		int originY = targetY;
		if (gridCache == null
			|| gridCache[0][2] != srcImage.getWidth() / 3
			|| gridCache[0][3] != srcImage.getHeight() / 3
			|| tag != gridCacheTag) {
			gridCache = null;
		}

		if (gridCache == null) {
			gridCacheTag = tag;
			// Each cell is a third of the image's width and height; the offsets use integer
			// division, so leftover pixels past the third column or row are never shown.
			gridCache = new int[][] {
				{
					0 * srcImage.getWidth() / 3,
					0 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 },
				{
					1 * srcImage.getWidth() / 3,
					0 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 },
				{
					2 * srcImage.getWidth() / 3,
					0 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 },
				{
					0 * srcImage.getWidth() / 3,
					1 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 },
				{
					1 * srcImage.getWidth() / 3,
					1 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 },
				{
					2 * srcImage.getWidth() / 3,
					1 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 },
				{
					0 * srcImage.getWidth() / 3,
					2 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 },
				{
					1 * srcImage.getWidth() / 3,
					2 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 },
				{
					2 * srcImage.getWidth() / 3,
					2 * srcImage.getHeight() / 3,
					srcImage.getWidth() / 3,
					srcImage.getHeight() / 3 } };
		}

		// Moves the origin to the box's top-left; TOP|LEFT, 0 and unlisted anchors leave it as
		// given.
		switch (anchor) {
		case Graphics.VCENTER | Graphics.HCENTER:
			originY -= targetHeight / 2;
			originX -= targetWidth / 2;
			break;
		case Graphics.LEFT | Graphics.VCENTER:
			originY -= targetHeight / 2;
			break;
		case Graphics.RIGHT | Graphics.VCENTER:
			originX -= targetWidth;
			originY -= targetHeight / 2;
			break;
		case Graphics.TOP | Graphics.HCENTER:
			originX -= targetWidth / 2;
			break;
		case Graphics.RIGHT | Graphics.TOP:
			originX -= targetWidth;
			break;
		case Graphics.BOTTOM | Graphics.HCENTER:
			originX -= targetWidth / 2;
			originY -= targetHeight;
			break;
		case Graphics.LEFT | Graphics.BOTTOM:
			originY -= targetHeight;
			break;
		case Graphics.RIGHT | Graphics.BOTTOM:
			originX -= targetWidth;
			originY -= targetHeight;
			break;
		}

		// Ends up true only when the box is at least two cells wide and two cells tall; the center
		// is filled only then.
		boolean isMidBigHorizontal = true;
		if (targetWidth > srcImage.getWidth() / 3 || targetHeight > srcImage.getHeight() / 3) {
			if (targetWidth < (srcImage.getWidth() / 3 << 1)
				|| (targetHeight < (srcImage.getHeight() / 3 << 1))) {
				isMidBigHorizontal = false;
			}
		} else {
			isMidBigHorizontal = false;
		}

		if (isMidBigHorizontal) {
			// Each tiled row and column uses (size/cell - 2)/2 + 1 steps, tiled from both ends
			// inward so the two runs meet or overlap. Example: width 100, cell 16: 100/16 = 6,
			// giving 3 steps, with left tiles at 16, 32, 48 and right tiles at 68, 52, 36,
			// covering 16 to 84.
			for (int i = 0; i < (targetHeight / (srcImage.getHeight() / 3) - 2) / 2
				+ 1; i++) {
				for (int j = 0; j < (targetWidth / (srcImage.getWidth() / 3) - 2)
					/ 2 + 1; j++) {

					// Every step draws the center cell four times, mirrored from each corner of
					// the interior.
					drawImageRegionTransformed(g,
						srcImage,
						originX + srcImage.getWidth() / 3
							+ j * srcImage.getWidth() / 3,
						originY + srcImage.getHeight() / 3 + i * srcImage.getHeight() / 3,
						gridCache[4][0],
						gridCache[4][1],
						gridCache[4][2],
						gridCache[4][3],
						Sprite.TRANS_NONE,
						0);

					drawImageRegionTransformed(g,
						srcImage,
						originX + targetWidth - 2 * srcImage.getWidth() / 3
							- j * (srcImage.getWidth() / 3),
						originY + srcImage.getHeight() / 3 + i * srcImage.getHeight() / 3,
						gridCache[4][0],
						gridCache[4][1],
						gridCache[4][2],
						gridCache[4][3],
						Sprite.TRANS_NONE,
						0);

					drawImageRegionTransformed(g,
						srcImage,
						originX + targetWidth - srcImage.getWidth() / 3 - srcImage.getWidth() / 3
							- j * srcImage.getWidth() / 3,
						originY + targetHeight - 2 * srcImage.getHeight() / 3
							- i * srcImage.getHeight() / 3,
						gridCache[4][0],
						gridCache[4][1],
						gridCache[4][2],
						gridCache[4][3],
						Sprite.TRANS_NONE,
						0);

					drawImageRegionTransformed(g,
						srcImage,
						originX + srcImage.getWidth() / 3 + j * srcImage.getWidth() / 3,
						originY + targetHeight - 2 * srcImage.getHeight() / 3
							- i * srcImage.getHeight() / 3,
						gridCache[4][0],
						gridCache[4][1],
						gridCache[4][2],
						gridCache[4][3],
						Sprite.TRANS_NONE,
						0);
				}
			}
		}
		// Top and bottom edge cells need a width of at least two cells and use the same inward
		// tiling as the center.
		if (targetWidth >= srcImage.getWidth() / 3 << 1) {
			for (int i = 0; i < (targetWidth / (srcImage.getWidth() / 3) - 2) / 2 + 1; i++) {

				drawImageRegionTransformed(g,
					srcImage,
					originX + srcImage.getWidth() / 3 + i * srcImage.getWidth() / 3,
					originY,
					gridCache[1][0],
					gridCache[1][1],
					gridCache[1][2],
					gridCache[1][3],
					Sprite.TRANS_NONE,
					0);

				drawImageRegionTransformed(g,
					srcImage,
					originX + targetWidth - 2 * srcImage.getWidth() / 3
						- i * srcImage.getWidth() / 3,
					originY,
					gridCache[1][0],
					gridCache[1][1],
					gridCache[1][2],
					gridCache[1][3],
					Sprite.TRANS_NONE,
					0);
			}
			for (int i = 0; i < (targetWidth / (srcImage.getWidth() / 3) - 2) / 2 + 1; i++) {
				drawImageRegionTransformed(g,
					srcImage,
					originX + srcImage.getWidth() / 3 + i * srcImage.getWidth() / 3,
					originY + targetHeight - srcImage.getHeight() / 3,
					gridCache[7][0],
					gridCache[7][1],
					gridCache[7][2],
					gridCache[7][3],
					Sprite.TRANS_NONE,
					0);
				drawImageRegionTransformed(g,
					srcImage,
					originX + targetWidth - 2 * srcImage.getWidth() / 3
						- i * srcImage.getWidth() / 3,
					originY + targetHeight - srcImage.getHeight() / 3,
					gridCache[7][0],
					gridCache[7][1],
					gridCache[7][2],
					gridCache[7][3],
					Sprite.TRANS_NONE,
					0);
			}
		}

		// Left and right edge cells need a height of at least two cells.
		if (targetHeight >= srcImage.getHeight() / 3 << 1) {
			// At three cells or more the sides are tiled; between two and three cells a single
			// side cell is centered vertically, e.g. height 40 with cell 16 puts it at originY +
			// 12.
			if (targetHeight >= srcImage.getHeight() / 3 * 3) {
				for (int i = 0; i < (targetHeight / (srcImage.getHeight() / 3)
					- 2) / 2 + 1; i++) {

					drawImageRegionTransformed(g,
						srcImage,
						originX,
						originY + srcImage.getHeight() / 3 + i * srcImage.getHeight() / 3,
						gridCache[3][0],
						gridCache[3][1],
						gridCache[3][2],
						gridCache[3][3],
						Sprite.TRANS_NONE,
						0);

					drawImageRegionTransformed(g,
						srcImage,
						originX,
						originY + targetHeight - 2 * srcImage.getHeight() / 3
							- i * srcImage.getHeight() / 3,
						gridCache[3][0],
						gridCache[3][1],
						gridCache[3][2],
						gridCache[3][3],
						Sprite.TRANS_NONE,
						0);
				}

				for (int i = 0; i < (targetHeight / (srcImage.getHeight() / 3)
					- 2) / 2 + 1; i++) {
					drawImageRegionTransformed(g,
						srcImage,
						originX + targetWidth - srcImage.getWidth() / 3,
						originY + srcImage.getHeight() / 3 + i * srcImage.getHeight() / 3,
						gridCache[5][0],
						gridCache[5][1],
						gridCache[5][2],
						gridCache[5][3],
						Sprite.TRANS_NONE,
						0);

					drawImageRegionTransformed(g,
						srcImage,
						originX + targetWidth - srcImage.getWidth() / 3,
						originY + targetHeight - 2 * srcImage.getHeight() / 3
							- i * srcImage.getHeight() / 3,
						gridCache[5][0],
						gridCache[5][1],
						gridCache[5][2],
						gridCache[5][3],
						Sprite.TRANS_NONE,
						0);
				}
			} else {
				drawImageRegionTransformed(g,
					srcImage,
					originX,
					originY + targetHeight / 2 - srcImage.getHeight() / 3 / 2,
					gridCache[3][0],
					gridCache[3][1],
					gridCache[3][2],
					gridCache[3][3],
					Sprite.TRANS_NONE,
					0);
				drawImageRegionTransformed(g,
					srcImage,
					originX + targetWidth - srcImage.getWidth() / 3,
					originY + targetHeight / 2 - srcImage.getHeight() / 3 / 2,
					gridCache[5][0],
					gridCache[5][1],
					gridCache[5][2],
					gridCache[5][3],
					Sprite.TRANS_NONE,
					0);
			}

		}

		// Corners are drawn last so they cover any edge or center tiles that overlap them.
		drawImageRegionTransformed(g,
			srcImage,
			originX,
			originY,
			gridCache[0][0],
			gridCache[0][1],
			gridCache[0][2],
			gridCache[0][3],
			Sprite.TRANS_NONE,
			0);

		drawImageRegionTransformed(g,
			srcImage,
			originX + targetWidth - srcImage.getWidth() / 3,
			originY,
			gridCache[2][0],
			gridCache[2][1],
			gridCache[2][2],
			gridCache[2][3],
			Sprite.TRANS_NONE,
			0);
		drawImageRegionTransformed(g,
			srcImage,
			originX,
			originY + targetHeight - srcImage.getHeight() / 3,
			gridCache[6][0],
			gridCache[6][1],
			gridCache[6][2],
			gridCache[6][3],
			Sprite.TRANS_NONE,
			0);
		drawImageRegionTransformed(g,
			srcImage,
			originX + targetWidth - srcImage.getWidth() / 3,
			originY + targetHeight - srcImage.getHeight() / 3,
			gridCache[8][0],
			gridCache[8][1],
			gridCache[8][2],
			gridCache[8][3],
			Sprite.TRANS_NONE,
			0);
	}

	/**
	 * Fills with color 0 a rectangle reaching 10 pixels past every edge of the GameScreen size.
	 */
	public static final void drawScreenBorder(Graphics g, int color) {
		drawColoredRect(g,
			-10,
			-10,
			GameScreen.screenWidth + 20,
			GameScreen.screenHeight + 20,
			0);
	}
}
