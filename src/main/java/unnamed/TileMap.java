/*
 * Renders a scrolling two-layer tile map and answers tile-type queries about it. loadMap reads the
 * map header and cell bytes. loadTiles then loads two tile sheets and an optional background and
 * sizes an off-screen ring buffer. Each frame, render redraws into that buffer only the strip
 * newly scrolled into view and copies the buffer to the screen, in up to four pieces where it
 * wraps. A top band of height yOffset is instead drawn straight to the screen by drawLayer over
 * the background. All state is static and shared, and release drops the images so that render only
 * clears the screen until tiles are loaded again.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public final class TileMap {
	/**
	 * Slots 0 and 1 hold the two tile sheets and slot 2 the background; loadTiles fills them and
	 * release nulls all three.
	 */
	private static Image[] tiles = new Image[3];

	/**
	 * Two bytes per cell, row-major, with two layers back to back. The first half is drawn on top
	 * with sheet 0 and is the one getTileType reads; the second half, from layerOffset, is drawn
	 * first with sheet 1. In each pair the first byte holds flags (-1 means empty) and the second
	 * the low eight bits of the tile number.
	 */
	private static byte[] mapData;

	/**
	 * Overwritten by loadMap from the map header.
	 */
	public static int tileWidth = 16;

	public static int tileHeight = 16;

	/**
	 * Set by release and cleared by loadTiles; while true, render only clears the screen.
	 */
	public static boolean released = false;

	public static int mapWidth;

	public static int mapHeight;

	/**
	 * Byte index where the second layer starts, equal to mapWidth * mapHeight * 2.
	 */
	private static int layerOffset;

	/**
	 * Tiles per row in sheets 0 and 1, used to turn a tile number into a source rectangle.
	 */
	private static int[] tileColumns = new int[2];

	/**
	 * Ring buffer of cached tiles: map pixel (x, y) lives at (x mod bufferWidth, y mod
	 * bufferHeight).
	 */
	private static Image buffer;

	private static Graphics bufferGraphics;

	private static int bufferWidth;

	private static int bufferHeight;

	/**
	 * Column and row range currently cached, compared with the new view each frame to find the
	 * strips to redraw.
	 */
	private static int lastStartCol;

	private static int lastEndCol;

	private static int lastStartRow;

	private static int lastEndRow;

	/**
	 * When true, the next render repaints the whole visible range into the buffer; initBuffer sets
	 * it.
	 */
	public static boolean firstDraw = true;

	private static int unusedOffset = 0;

	private static Image cachedImage;

	/**
	 * When true, drawLayer blacks out the whole screen after drawing, so only the effects drawn
	 * afterwards stay visible.
	 */
	public static boolean fillBackground = false;

	/**
	 * Height in pixels of the top band that drawLayer draws directly instead of copying it from
	 * the buffer.
	 */
	private static int yOffset = 0;

	/**
	 * Scratch source offsets shared with flipMode, which mirrors them in place, so callers store
	 * into them before calling it and read them after.
	 */
	private static int srcX;

	private static int srcY;

	/**
	 * Takes (x, y) as the map pixel at the screen's top-left. The visible range is one tile wider
	 * and taller than the screen: x = 40 with 16-pixel tiles on a 176-pixel screen gives columns 2
	 * to 14.
	 */
	public static void render(int x, int y, Graphics graphics) {
		DrawUtil2.clearScreen(graphics, 0);

		if (released)
			return;

		yOffset = 0;
		Graphics gfx = graphics;
		int yPos = y;
		int xPos = x;
		int startCol;
		int endCol = (startCol = x / tileWidth) + GameScreen.screenWidth / tileWidth + 1;
		int startRow;
		int endRow = (startRow = yPos / tileHeight) + GameScreen.screenHeight / tileHeight + 1;

		yOffset = 0;
		// Scan each visible column down to its first non-empty tile to find the top offset
		int col = startCol;
			while (col <= endCol) {
				int row = 0;
				for (int rowPos = startRow; rowPos <= endRow; rowPos++) {
					int tileIndex;
					if ((tileIndex = tileIndex(col, rowPos)) != -1) {
						int layer = 0;
						boolean found = false;
						while (layer <= 1) {
							int offset = layer < 1 ? layerOffset : 0;

							if (mapData[tileIndex + offset] == -1) { 
								layer++;
								continue;
							}

							// row counts tiles down from the view's top and is scaled by 16 here
							// whatever the tile height. The band reaches three tiles past that
							// row: a first tile at row 2 gives yOffset = 32 + 48 = 80. Later
							// columns raise it only when their row times 16 exceeds the current
							// value.
							if (yOffset < row << 4)
								yOffset = row * tileHeight + tileHeight * 3;

							found = true;
							break;
						}
						if (found) {
							break;
						}
					}
					row++;
				}
				col++;
			}

			Graphics gfx2 = gfx;
			int yPos2 = yPos;
			int xPos2 = xPos;
			int startCol2;

			int endCol2 = (startCol2 = xPos / tileWidth) + GameScreen.screenWidth / tileWidth + 1;
			int startRow2;
			int endRow2 = (startRow2 = yPos2 / tileHeight) + GameScreen.screenHeight / tileHeight + 1;

			if (firstDraw) {
				firstDraw = false;
				redrawCache(startCol2, startRow2, endCol2, endRow2);
				lastStartCol = startCol2;
				lastEndCol = endCol2;
				lastStartRow = startRow2;
				lastEndRow = endRow2;
			}

			// Redraws only the newly exposed columns across all visible rows. With power-of-two
			// tiles the cached span equals bufferWidth / tileWidth columns, so new columns reuse
			// the slots of those that scrolled off. Moving from columns 0..12 to 2..14 redraws
			// 13..14.
			if (lastStartCol != startCol2) {
				int dstCol;
				int dstEndCol;
				if (lastStartCol < startCol2) {
					dstCol = lastEndCol + 1;
					dstEndCol = endCol2;
				} else {
					dstCol = startCol2;
					dstEndCol = lastStartCol - 1;
				}
				redrawCache(dstCol, startRow2, dstEndCol, endRow2);

				lastStartCol = startCol2;
				lastEndCol = endCol2;
			}

			// Same for rows, using the column range already updated above.
			if (lastStartRow != startRow2) {
				int rStart;
				int rEnd;
				if (lastStartRow < startRow2) { 
					rStart = lastEndRow + 1;
					rEnd = endRow2;
				} else {
					rStart = startRow2; 
					rEnd = lastStartRow - 1;
				}

				redrawCache(startCol2, rStart, endCol2, rEnd);

				lastStartRow = startRow2;
				lastEndRow = endRow2;
			}

			// Start and end of the view inside the ring buffer; an end not above its start means
			// the view wraps past that buffer edge.
			int srcX = xPos2 % bufferWidth;
			int srcY = yPos2 % bufferHeight;
			int copyRight = (xPos2 + GameScreen.screenWidth) % bufferWidth;
			int copyBottom = (yPos2 + GameScreen.screenHeight) % bufferHeight;
			Graphics g = gfx2;

			if (copyRight > srcX) {
				if (copyBottom > srcY) {
					// Only the clip moves down by yOffset; drawClipped cancels it in the image
					// position, leaving the band above yOffset for drawLayer.
					drawClipped(g, srcX, srcY + yOffset, GameScreen.screenWidth, GameScreen.screenHeight, 0, 0 + yOffset);
				} else {
					drawClipped(g, srcX, srcY + yOffset, GameScreen.screenWidth, GameScreen.screenHeight - copyBottom, 0, 0 + yOffset);
					drawClipped(g, srcX, 0, GameScreen.screenWidth, copyBottom, 0, GameScreen.screenHeight - copyBottom);
				}
			} else {
				if (copyBottom > srcY) {
					drawClipped(g, srcX, srcY + yOffset, GameScreen.screenWidth - copyRight, GameScreen.screenHeight, 0, 0 + yOffset);
					drawClipped(g, 0, srcY + yOffset, copyRight, GameScreen.screenHeight, GameScreen.screenWidth - copyRight, 0 + yOffset);
				} else {
					drawClipped(g, srcX, srcY + yOffset, GameScreen.screenWidth - copyRight, GameScreen.screenHeight - copyBottom, 0, 0 + yOffset);
					drawClipped(g, srcX, 0, GameScreen.screenWidth - copyRight, copyBottom, 0, GameScreen.screenHeight - copyBottom);
					drawClipped(g, 0, srcY + yOffset, copyRight, GameScreen.screenHeight - copyBottom, GameScreen.screenWidth - copyRight, 0 + yOffset);
					drawClipped(g, 0, 0, copyRight, copyBottom, GameScreen.screenWidth - copyRight, GameScreen.screenHeight - copyBottom);
				}
			}

			// Fills the top band that the buffer copies were clipped away from.
			drawLayer(gfx2, xPos, yPos, yOffset);

			Effects.drawEffects(graphics);
	}

	/**
	 * Paints the top height pixels with the background, or black when there is none; a negative
	 * height means the image's own height, and yPos is not read. Copies come from tiles[2], which
	 * render passes as image. A narrower image repeats across the screen at half the map's scroll
	 * speed: width 64 and xPos 200 start copies at -(100 % 64) = -36, then 28 and 92.
	 */
	private static void drawBackground(Graphics graphics, Image image, int xPos, int height, int yPos) {
		if (image != null) {
			int y = 0;
			if (height < 0)
				height = image.getHeight();
			if (image.getWidth() >= GameScreen.screenWidth) {
				GraphicsUtil.setClip(graphics, 0, 0, GameScreen.screenWidth, height);
				GraphicsUtil.drawImage(graphics, tiles[2], 0, y, Graphics.LEFT | Graphics.TOP);
			} else {
				int timesToDraw = GameScreen.screenWidth / image.getWidth() + 2;
				int x = -(xPos / 2 % image.getWidth());
				for (int i = 0; i < timesToDraw; i++) {
					int tempX = x + i * image.getWidth();
					int max = image.getWidth();
					if (tempX + max > GameScreen.screenWidth)
						max = GameScreen.screenWidth - tempX;
					if (tempX < 0) tempX = 0;
					GraphicsUtil.setClip(graphics, tempX, 0, max, height);
					GraphicsUtil.drawImage(graphics, tiles[2], x + i * image.getWidth(), y, 0);
				}
			}
		} else {
			GraphicsUtil.setColor(graphics, 0);
			GraphicsUtil.setClip(graphics, 0, 0, GameScreen.screenWidth, height);
			GraphicsUtil.fillRect(graphics, 0, 0, GameScreen.screenWidth, height);
		}
	}

	public static void initBuffer() { 
		// Screen size plus two tiles, rounded down to whole tiles by the mask, which needs
		// power-of-two tile sizes: a 176-pixel screen with 16-pixel tiles gives 208. It uses the
		// current tile size, so it belongs after loadMap.
		bufferWidth = (GameScreen.screenWidth + (tileWidth << 1)) & ~(tileWidth - 1);
		bufferHeight = (GameScreen.screenHeight + (tileHeight << 1)) & ~(tileHeight - 1);
		buffer = Image.createImage(bufferWidth, bufferHeight);
		bufferGraphics = buffer.getGraphics();
		bufferGraphics.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
		bufferGraphics.setColor(0);
		bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		firstDraw = true;
	}

	public static void loadTiles(String tiles0, String tiles1, String bg) {
		if (bg != null) {
			tiles[2] = ImageLoader.loadImage(bg);
		}
		initBuffer();
		if (tiles0 != null)
			tiles[0] = ImageLoader.loadImage(tiles0);
		if (tiles1 != null)
			tiles[1] = ImageLoader.loadImage(tiles1);
		// Both sheets must be loaded by now, in this or an earlier call, since their widths are
		// read unconditionally.
		tileColumns[0] = tiles[0].getWidth() / tileWidth;
		tileColumns[1] = tiles[1].getWidth() / tileWidth;
		released = false;
	}

	/**
	 * render only clears the screen afterwards, until loadTiles loads the images and rebuilds the
	 * buffer.
	 */
	public static void release() {
		buffer = null;
		cachedImage = null; 
		bufferGraphics = null;
		System.gc();
		released = true;
		tiles[0] = null;
		tiles[1] = null;
		tiles[2] = null;
		System.gc();
	}

	public static int getTileWidth() {
		return tileWidth;
	}

	public static int getTileHeight() {
		return tileHeight;
	}

	/**
	 * Reads four unsigned shorts (map width, map height, tile width, tile height), then the cell
	 * bytes of both layers. Returns 8 plus the bytes read, or -1 after any exception. It nulls the
	 * buffer, so loadTiles or initBuffer must follow before render.
	 */
	public static int loadMap(String mapFileName) {
		int bytesRead = 0;

		InputStream in = null;
		try {
			in = TileMap.class.getResourceAsStream(mapFileName);
			mapWidth = ImageLoader.readUnsignedShort(in);
			mapHeight = ImageLoader.readUnsignedShort(in);
			tileWidth = ImageLoader.readUnsignedShort(in);
			tileHeight = ImageLoader.readUnsignedShort(in);
			// Two bytes per cell per layer: a 20 x 10 map gives size 400 and an 800-byte array.
			int size = mapHeight * mapWidth << 1;
			mapData = new byte[size << 1]; 

			layerOffset = size;

			bytesRead = 8; 
			bytesRead += ImageLoader.readBytes(in, mapData, 0, mapData.length);
			in.close();
			buffer = null;
		} catch (Exception e) {
			System.out.println("Map_err");
			try { if (in != null) in.close(); } catch (Exception closeErr) { }
			return -1;
		}

		return bytesRead;
	}

	/**
	 * Draws the background over the top yOffset pixels, then the tiles of both layers in the rows
	 * that band touches, straight to the screen, one clipped tile at a time. A cell is skipped
	 * when its tile-number byte or its flag byte is -1.
	 */
	private static void drawLayer(Graphics graphics, int xPos, int yPos, int yOffset) {
		if (released || tiles[0] == null || tiles[1] == null) return;

		int startCol = xPos / tileWidth;
		int endCol = startCol + GameScreen.screenWidth / tileWidth;
		int startRow = yPos / tileHeight;
		int endRow = startRow + (yOffset) / tileHeight;


		drawBackground(graphics, tiles[2], xPos, yOffset, 1);

			for (int row = startRow; row <= endRow; row++) {
				for (int col = startCol; col <= endCol; col++) {
					int tileIndex;
					if ((tileIndex = tileIndex(col, row)) != -1) {
					int destX = col * tileWidth - xPos;
					int destY = row * tileHeight - yPos;

						for (byte layer = 0; layer <= 1; layer++) {
							int offset = 0;
							if (layer < 1)
								offset = layerOffset;
							if (mapData[tileIndex + offset + 1] == -1) // No tile image
								continue;

							byte tileFlags;
							if ((tileFlags = mapData[tileIndex + offset]) == -1) // No tile
								continue;

							// Layer 0 reads the second half of mapData and draws from sheet 1;
							// layer 1 reads the first half and draws from sheet 0 on top.
							int columns = layer == 1 ? tileColumns[0] : tileColumns[1];
							int n = mapData[tileIndex + offset + 1] & 255;
							// Flag bit 0 extends the tile number to nine bits, 0 to 511.
							n += ((tileFlags & 1) << 8); 
							// Tiles are numbered row by row across the sheet: with 8 columns and
							// 16-pixel tiles, n = 266 is column 2, row 33, so srcX = 32 and srcY =
							// 528.
							int srcY = (n / columns) * tileHeight;
							int srcX = (n % columns) * tileWidth;
							TileMap.srcX = srcX;
							TileMap.srcY = srcY;
							graphics.setClip(destX, destY, tileWidth, tileHeight);
							if (layer > 0) {
								if ((tileFlags & 0xC0) == 0) { // No flip
									graphics.drawImage(tiles[0], destX - srcX, destY - srcY, Graphics.TOP
											| Graphics.LEFT);
								} else {
									int flipMode = flipMode(tileFlags, tiles[0].getWidth(), tiles[0].getHeight());
									DrawUtil2.drawFlipped(graphics, tiles[0], destX - TileMap.srcX, destY - TileMap.srcY, flipMode);
								}
							} else {
								if ((tileFlags & 0xC0) == 0) { // No flip
									graphics.drawImage(tiles[1], destX - srcX, destY - srcY, Graphics.TOP
											| Graphics.LEFT);
								} else {
									int flipMode = flipMode(tileFlags, tiles[1].getWidth(), tiles[1].getHeight());
									DrawUtil2.drawFlipped(graphics, tiles[1], destX - TileMap.srcX, destY - TileMap.srcY, flipMode);
								}
							}
						}
					}
				}
			}

		if (fillBackground) {
			graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		}
	}

	/**
	 * Copies the buffer into the screen rectangle (i, j, width, height), placing buffer point (x1,
	 * y1) at (i, j).
	 */
	private static void drawClipped(Graphics g, int x1, int y1, int width, int height, int i, int j) {
		g.setClip(i, j, width, height);
		g.clipRect(i, j, width, height);
		g.drawImage(buffer, i - x1, j - y1, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Repaints the inclusive range into the ring buffer. The target area is filled black first,
	 * then each tile goes to its wrapped slot, with destX and destY stepped one tile at a time and
	 * wrapped at the buffer edge. Unlike drawLayer, it skips a cell only when its flag byte is -1.
	 */
	private static void redrawCache(int startCol, int startRow, int endCol, int endRow) {
		int destX = (startCol * tileWidth) % bufferWidth;
		int destY = (startRow * tileHeight) % bufferHeight;

		GraphicsUtil.setColor(bufferGraphics, 0);
		GraphicsUtil.setClip(bufferGraphics, destX, destY, (endCol - startCol + 1) * tileWidth, (endRow - startRow + 1) * tileHeight);
		GraphicsUtil.fillRect(bufferGraphics, destX, destY, (endCol - startCol + 1) * tileWidth, (endRow - startRow + 1) * tileHeight);

		for (int row = startRow; row <= endRow; row++) {
			destX = (startCol * tileWidth) % bufferWidth;

			for (int col = startCol; col <= endCol; col++) {
				int tileIndex;
				if ((tileIndex = tileIndex(col, row)) != -1) {
					for (byte layer = 0; layer <= 1; layer++) {
						int offset = 0;
						if (layer < 1)
							offset = layerOffset;
						byte tileFlags;
						if ((tileFlags = mapData[tileIndex + offset]) == -1) // No tile
							continue;
						int columns = layer == 1 ? tileColumns[0] : tileColumns[1];
						int n = mapData[tileIndex + offset + 1] & 255;
						n += ((tileFlags & 1) << 8); // Get the 9th bit as well
						int srcY = (n / columns) * tileHeight;
						int srcX = (n % columns) * tileWidth;

						TileMap.srcX = srcX;
						TileMap.srcY = srcY;

						bufferGraphics.setClip(destX, destY, tileWidth, tileHeight);
						if (layer > 0) {
							if ((tileFlags & 0xC0) == 0) { // No flip
								bufferGraphics.drawImage(tiles[0], destX - srcX, destY - srcY, Graphics.LEFT | Graphics.TOP);
							} else {
								int flipMode = flipMode(tileFlags, tiles[0].getWidth(), tiles[0].getHeight());
								DrawUtil2.drawFlipped(bufferGraphics, tiles[0], destX - TileMap.srcX, destY - TileMap.srcY, flipMode);
							}
						} else {
							if ((tileFlags & 0xC0) == 0) { // No flip
								bufferGraphics.drawImage(tiles[1], destX - srcX, destY - srcY, Graphics.LEFT | Graphics.TOP);
							} else {
								int flipMode = flipMode(tileFlags, tiles[1].getWidth(), tiles[1].getHeight());
								DrawUtil2.drawFlipped(bufferGraphics, tiles[1], destX - TileMap.srcX, destY - TileMap.srcY, flipMode);
							}
						}
					}
				}
				destX += tileWidth;
				if (destX >= bufferWidth) // At the end of the cache
					destX -= bufferWidth;
			}
			destY += tileHeight;
			if (destY >= bufferHeight)
				destY -= bufferHeight;
		}
	}

	/**
	 * Returns 0 for no flip, 1 for flag 0x40, 2 for 0x80 and 3 for both, the modes passed to
	 * DrawUtil2.drawFlipped. It mirrors the shared srcX and srcY so they address the same tile in
	 * the flipped sheet: sheet width 128, srcX 32 and 16-pixel tiles give 128 - 32 - 16 = 80.
	 */
	private static int flipMode(int tileFlags, int imageWidth, int imageHeight) {
		int flipMode = 0;
		if ((tileFlags & 0x40) != 0) { // Mirrored horizontally
			if ((tileFlags & 0x80) != 0) { // Mirrored both ways
				flipMode = 3;
				srcX = imageWidth - srcX - tileWidth;
				srcY = imageHeight - srcY - tileHeight;
			} else {
				flipMode = 1;
				srcX = imageWidth - srcX - tileWidth;
			}
		} else if ((tileFlags & 0x80) != 0) { // Mirrored vertically
			flipMode = 2;
			srcY = imageHeight - srcY - tileHeight;
		}
		return flipMode;
	}

	/**
	 * Byte offset of a cell's pair in the first layer, or -1 outside the map; add layerOffset for
	 * the second. With mapWidth 20, column 3, row 2 gives (40 + 3) * 2 = 86.
	 */
	private static int tileIndex(int col, int row) {
		if (col < 0 || col >= mapWidth || row < 0 || row >= mapHeight)
			return -1;
		return ((row * mapWidth + col) << 1);
	}

	/**
	 * Returns 3 outside the map. Otherwise it takes flag bits 1 to 5 of the first layer and remaps
	 * raw 2 to 1 and raw 1 to 3; other values pass through. Flags 0x04 give raw 2 and return 1,
	 * while an empty cell (-1) yields 31.
	 */
	public static byte getTileType(int col, int row) {
		if (col < 0 || col >= mapWidth)
			return 3;
		if (row < 0 || row >= mapHeight)
			return 3;
		byte type;
		type = (byte) ((mapData[((row * mapWidth + col) << 1)] & 0x3E) >> 1);
		if (type == 2) {
			type = 1;
		} else if (type == 1) {
			type = 3;
		}
		return type;
	}
}
