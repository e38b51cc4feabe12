/*
 * Loads and draws sprite animations built from parts, where each part is a rectangle cut from a
 * sheet image, placed at an offset and given a transform value. loadResources fetches the sheet
 * image for animId and, only if the image loads, parses the matching anim stream through load.
 * load fills the rectangle, frame and sequence tables and grows a shared bounding box. drawFrame
 * then walks one frame's parts, mirrors them, culls them against the screen, clips them and blits
 * them. getOffsetX and getOffsetY read per-sequence coordinate pairs, so load must run before any
 * of these calls.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.DrawUtil2;
import unnamed.ImageLoader;

public final class ActorAnimation {

    /**
     * Bounding box of every part of every frame loaded so far. It starts at 0, so it always
     * contains the origin, and neither clear nor load resets it.
     */
    int minX = 0;
    int maxX = 0;
    int minY = 0;
    int maxY = 0;

    int animId;
    /**
     * Four shorts per rectangle, read by drawFrame as x, y, width and height. A part's rectangle
     * number times four gives its start.
     */
    private short[] sourceRects;
    /**
     * Eight shorts per frame, stored as read; nothing shown here reads them back.
     */
    short[] frameBounds;
    /**
     * One array per frame holding four shorts per part: rectangle number, transform value, x
     * offset and y offset.
     */
    private short[][] frameParts;
    /**
     * One array per sequence holding (x, y) pairs, read by getOffsetX and getOffsetY.
     */
    private short[][] sequenceParts;
    short[] sequenceLengths;
    short[] sequenceOffsets;
    boolean loaded = false;
    /**
     * When not -1, drawFrame takes its sheet from GameState.items at this index instead of from
     * image.
     */
    private int parentIndex = -1;
    Image image;

    public ActorAnimation() {
        this.animId = -1;
    }

    /**
     * Releases the parsed tables and the image, but keeps animId and the bounding box, so
     * loadResources can later reload the same id.
     */
    public final void clear() {
        this.sourceRects = null;
        this.frameBounds = null;
        this.frameParts = null;
        this.sequenceParts = null;
        this.sequenceLengths = null;
        this.sequenceOffsets = null;
        this.image = null;
        this.parentIndex = -1;
        this.loaded = false;
    }

    /**
     * Expects, in order: an ignored short, the rectangle count and rectangles, the frame count,
     * then per frame its parts and eight bound shorts, then the sequence count and per sequence
     * its pairs and four offsets. Every value is a big-endian short, and a short stream throws
     * EOFException partway, leaving the arrays partly filled.
     */
    public final void load(DataInputStream stream, int id) throws IOException {
        stream.readShort();

        int sourceRectCount = stream.readShort();
        // Each rectangle takes four shorts, so a count of 3 allocates 12 entries.
        this.sourceRects = new short[sourceRectCount << 2];
        int sourceRectIndex;
        for (sourceRectIndex = 0; sourceRectIndex < this.sourceRects.length; ++sourceRectIndex) {
            this.sourceRects[sourceRectIndex] = stream.readShort();
        }

        int frameCount = stream.readShort();
        this.frameBounds = new short[frameCount << 3];
        this.frameParts = new short[frameCount][];

        int frameIndex;
        for (frameIndex = 0; frameIndex < frameCount; ++frameIndex) {
            int partCount = stream.readShort();
            this.frameParts[frameIndex] = new short[partCount << 2];

            int partIndex;
            for (partIndex = 0; partIndex < partCount; ++partIndex) {
                this.frameParts[frameIndex][partIndex << 2] = stream.readShort();
                this.frameParts[frameIndex][(partIndex << 2) + 1] = stream.readShort();
                this.frameParts[frameIndex][(partIndex << 2) + 2] = stream.readShort();
                this.frameParts[frameIndex][(partIndex << 2) + 3] = stream.readShort();
                // Extend the bounding box by this part, taking its transform into account
                short props = this.frameParts[frameIndex][(partIndex << 2) + 1];
                int sourceRectStart = this.frameParts[frameIndex][partIndex << 2] << 2;
                int left = this.frameParts[frameIndex][(partIndex << 2) + 2];
                int top = this.frameParts[frameIndex][(partIndex << 2) + 3];
                int right = this.frameParts[frameIndex][(partIndex << 2) + 2];
                int bottom = this.frameParts[frameIndex][(partIndex << 2) + 3];
                int width = this.sourceRects[sourceRectStart + 2];
                int height = this.sourceRects[sourceRectStart + 3];
                // The part's rectangle starts at its offset and extends by the source size in a
                // direction chosen by the transform. Default example: offset (10, -20) with a 16x8
                // rectangle gives x from 10 to 26 and y from -20 to -12. For transform 1, left
                // moves back instead, giving x from -6 to 10.
                switch (props) {
                    case 1:
                        left -= width;
                        bottom += height;
                        break;
                    case 2:
                        right += width;
                        top -= height;
                        break;
                    case 3:
                        left -= width;
                        top -= height;
                        break;
                    case 4: {
                        int oldLeft = left;
                        left = top;
                        top = -oldLeft;
                        right = left;
                        bottom = top;
                        break;
                    }
                    // For this rotated case, the rectangle's height spans x and its width spans y,
                    // and the offset's x is negated into top.
                    case 5: {
                        int oldLeft = left;
                        int oldTop = top;
                        top = -oldLeft;
                        right = oldTop;
                        left = oldTop - height;
                        bottom = top + width;
                        break;
                    }
                    case 6: {
                        int oldLeft = left;
                        left = top - height;
                        top = -oldLeft;
                        right = left;
                        bottom = top;
                        break;
                    }
                    case 7: {
                        int oldLeft = left;
                        left = -top;
                        top = oldLeft;
                        right = left;
                        bottom = top;
                        break;
                    }
                    default:
                        right += width;
                        bottom += height;
                }

                // The box only grows, so it ends as the union of all parts across all frames.
                if (this.minX > left) {
                    this.minX = left;
                }

                if (this.maxX < right) {
                    this.maxX = right;
                }

                if (this.minY > top) {
                    this.minY = top;
                }

                if (this.maxY < bottom) {
                    this.maxY = bottom;
                }
            }

            // The eight bound shorts follow each frame's part list in the stream, so they must be
            // read inside the frame loop.
            for (partIndex = 0; partIndex < 8; ++partIndex) {
                this.frameBounds[(frameIndex << 3) + partIndex] = stream.readShort();
            }
        }

        int sequenceCount = stream.readShort();
        this.sequenceLengths = new short[sequenceCount];
        this.sequenceParts = new short[sequenceCount][];
        this.sequenceOffsets = new short[sequenceCount << 2];

        for (frameIndex = 0; frameIndex < sequenceCount; ++frameIndex) {
            short sequenceLength = stream.readShort();
            this.sequenceLengths[frameIndex] = sequenceLength;
            // The stored length counts pairs, so a length of 5 reads 10 shorts.
            this.sequenceParts[frameIndex] = new short[sequenceLength << 1];

            for (int partIndex = 0; partIndex < this.sequenceParts[frameIndex].length; ++partIndex) {
                this.sequenceParts[frameIndex][partIndex] = stream.readShort();
            }

            // Four offset shorts per sequence, stored at sequence number times four.
            for (int offsetIndex = 0; offsetIndex < 4; ++offsetIndex) {
                this.sequenceOffsets[(frameIndex << 2) + offsetIndex] = stream.readShort();
            }
        }
    }

    /**
     * loaded is true only when the sheet image was found. The anim stream is parsed only in that
     * case, and a parse failure is just printed. The method returns true in every case, so callers
     * must check loaded or image.
     */
    final boolean loadResources() {
        this.loaded = true;
        this.image = ImageLoader.loadImage("/m_s_image/Actor" + this.animId + ".png");
        if (this.image == null) {
            this.loaded = false;
        }

        if (this.loaded) {
            try {
                DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/anim/" + this.animId + ".anim"));
                try {
                    this.load(dis, this.animId);
                } finally {
                    dis.close();
                }
            } catch (Exception e) {
                System.out.println("LoadAnim:err-ID=" + this.animId);
            }
        }

        return true;
    }

    /**
     * Returns the y of pair sequence in sequence index, or -1 when either number is out of range.
     * For example, sequence 2 reads entry 5. A stored -1 looks the same as an out-of-range result.
     */
    public final int getOffsetY(int index, int sequence) {
        return index >= 0 && index < this.sequenceLengths.length
                ? (sequence >= 0 && sequence < this.sequenceLengths[index]
                ? this.sequenceParts[index][(sequence << 1) + 1] : -1)
                : -1;
    }

    /**
     * Same as getOffsetY but reads the even entry, so sequence 2 reads entry 4.
     */
    public final int getOffsetX(int index, int sequence) {
        return index >= 0 && index < this.sequenceLengths.length
                ? (sequence >= 0 && sequence < this.sequenceLengths[index]
                ? this.sequenceParts[index][sequence << 1] : -1)
                : -1;
    }

    /**
     * Draws each part of the frame relative to (x, y). flipVertical mirrors the x offsets and
     * toggles transform bit 1, while flipHorizontal mirrors the y offsets and toggles bit 2. It
     * changes the clip of GameState.graphics and does not restore it.
     */
    public final void drawFrame(int x, int y, boolean flipVertical, boolean flipHorizontal, int frameIndex) {
        short[] frameData = this.frameParts[frameIndex];
        int imgWidth;
        int imgHeight;
        // The sheet size is needed both to clamp rectangles and to remap source coordinates for
        // mirrored parts.
        if (this.parentIndex != -1) {
            imgWidth = GameState.items[this.parentIndex].image.getWidth();
            imgHeight = GameState.items[this.parentIndex].image.getHeight();
        } else {
            imgWidth = this.image.getWidth();
            imgHeight = this.image.getHeight();
        }

        for (int partIndex = 0; partIndex < frameData.length; partIndex += 4) {
            int sourceRectStart = frameData[partIndex] << 2;
            int transform = frameData[partIndex + 1];
            int sourceX = this.sourceRects[sourceRectStart];
            int sourceY = this.sourceRects[sourceRectStart + 1];
            int sourceW = this.sourceRects[sourceRectStart + 2];
            int sourceH = this.sourceRects[sourceRectStart + 3];
            // Trims rectangles that run past the sheet. For example, x 90 with width 20 on a
            // 100-wide sheet draws only 10 pixels.
            if (sourceX + sourceW > imgWidth) {
                sourceW = imgWidth - sourceX;
            }

            if (sourceY + sourceH > imgHeight) {
                sourceH = imgHeight - sourceY;
            }

            // A rectangle lying wholly outside the sheet ends up with a size of zero or less and
            // is skipped.
            if (sourceW > 0 && sourceH > 0) {
                int drawX;
                if (flipVertical) {
                    drawX = x - frameData[partIndex + 2];
                    transform ^= 1;
                } else {
                    drawX = x + frameData[partIndex + 2];
                }

                int drawY;
                if (flipHorizontal) {
                    drawY = y - frameData[partIndex + 3];
                    transform ^= 2;
                } else {
                    drawY = y + frameData[partIndex + 3];
                }

                // Size of the part on screen; width and height swap when rotated
                int cullW;
                int cullH;
                // With bit 4 set the part's on-screen width and height swap. The anchor shifts so
                // that the offset still names the part's drawn corner after mirroring.
                if ((transform & 4) != 0) {
                    if ((transform & 1) == 0) {
                        drawX -= sourceH;
                    }

                    if ((transform & 2) != 0) {
                        drawY -= sourceW;
                    }

                    cullW = sourceH;
                    cullH = sourceW;
                } else {
                    if ((transform & 1) != 0) {
                        drawX -= sourceW;
                    }

                    if ((transform & 2) != 0) {
                        drawY -= sourceH;
                    }

                    cullW = sourceW;
                    cullH = sourceH;
                }

                // Parts fully outside the screen are skipped before any clip or draw work is done.
                if (drawY + cullH >= 0 && drawY < GameScreen.screenHeight && drawX + cullW >= 0 && drawX < GameScreen.screenWidth) {
                    // Moves the source corner to where the rectangle lies in the transformed
                    // sheet. For transform 1 on a 100-wide sheet, x 10 with width 20 becomes 70.
                    // Values outside 1..7 become 0 and are drawn untransformed.
                    switch (transform) {
                        case 1:
                            sourceX = imgWidth - sourceX - sourceW;
                            break;
                        case 2:
                            sourceY = imgHeight - sourceY - sourceH;
                            break;
                        case 3:
                            sourceX = imgWidth - sourceX - sourceW;
                            sourceY = imgHeight - sourceY - sourceH;
                            break;
                        case 4: {
                            int oldSourceX = sourceX;
                            sourceX = imgHeight - sourceY - sourceH;
                            sourceY = oldSourceX;
                            break;
                        }
                        case 5: {
                            int oldSourceX = sourceX;
                            sourceX = sourceY;
                            sourceY = oldSourceX;
                            break;
                        }
                        case 6: {
                            int oldSourceX = sourceX;
                            sourceX = imgHeight - sourceY - sourceH;
                            sourceY = imgWidth - oldSourceX - sourceW;
                            break;
                        }
                        case 7: {
                            int oldSourceX = sourceX;
                            sourceX = sourceY;
                            sourceY = imgWidth - oldSourceX - sourceW;
                            break;
                        }
                        default:
                            transform = 0;
                    }

                    // The clip keeps the blit to the part's rectangle, trimmed at the screen's top
                    // or bottom. For example, drawY -5 with height 20 clips to rows 0 to 14.
                    // clipRect intersects the clip just set, so the clip stays that rectangle.
                    if (drawY < 0) {
                        GameState.graphics.setClip(drawX, 0, cullW, cullH + drawY);
                        GameState.graphics.clipRect(drawX, 0, cullW, cullH + drawY);
                    } else if (drawY + cullH > GameScreen.screenHeight) {
                        GameState.graphics.setClip(drawX, drawY, cullW, GameScreen.screenHeight - drawY);
                        GameState.graphics.clipRect(drawX, drawY, cullW, GameScreen.screenHeight - drawY);
                    } else {
                        GameState.graphics.setClip(drawX, drawY, cullW, cullH);
                        GameState.graphics.clipRect(drawX, drawY, cullW, cullH);
                    }

                    // The whole sheet is placed at the part position minus the source corner, so
                    // only the clipped rectangle shows.
                    if (this.parentIndex != -1) {
                        if (transform == 0) {
                            GameState.graphics.drawImage(GameState.items[this.parentIndex].image, drawX - sourceX, drawY - sourceY, 20);
                        } else {
                            DrawUtil2.drawTransformed(GameState.graphics, GameState.items[this.parentIndex].image, drawX - sourceX, drawY - sourceY, transform);
                        }
                    } else if (transform == 0) {
                        GameState.graphics.drawImage(this.image, drawX - sourceX, drawY - sourceY, 20);
                    } else {
                        DrawUtil2.drawTransformed(GameState.graphics, this.image, drawX - sourceX, drawY - sourceY, transform);
                    }
                }
            }
        }
    }
}
