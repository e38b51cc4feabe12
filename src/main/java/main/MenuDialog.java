/*
 * Draws and drives the game's modal choice dialogs, plus a few effects that run frame by frame.
 * Each show*Dialog call draws one frame of its dialog and reads taps and key presses. It returns 0
 * while no choice is made, or a 1-based choice once one is confirmed, so the caller must call it
 * every frame until it returns nonzero. The highlighted button is held in the instance field
 * selectedButton, which all three dialogs share and which is reset to 0 whenever a result is
 * reported. The highlight and flash counters run down once per call, while the static scroll and
 * shake helpers act on shared GameState fields and the given Graphics.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtil;
import unnamed.DrawUtil2;
import unnamed.GraphicsUtil;
import unnamed.InputUtil;
import unnamed.RandomUtil;

public final class MenuDialog {
  /**
   * Shared by all three dialogs; because it goes back to 0 whenever a dialog reports a result, the
   * next dialog opens on its first button.
   */
  private int selectedButton = 0;
  private byte highlightFrames = 0;
  /**
   * Remaining flash frames, which is also the border thickness drawn on the current frame.
   */
  private int flashFrames = 0;
  /**
   * Static shake state, shared by every instance; shakeOffset flips sign on each shake call.
   */
  private static int shakeFrames = 0;
  private static int shakeOffset = 0;
  private static boolean shakeEnabled = false;
  private static int shakeX;
  private static int shakeY;

  /**
   * Returns 0 while waiting, 1 for the left button and 2 for the right button or the cancel key.
   * The box is 174 pixels wide and centred, and its height comes from the frame image. Both 54x30
   * buttons sit 8 pixels in from a side: on a 240-wide screen the box starts at x 33, the left
   * button at 41 and the right button at 146.
   */
  public final int showConfirmDialog(String prompt, String confirmLabel, String cancelLabel) {
    int height = GameScreen.dialogImages3[2].getHeight();
    int boxY = GameScreen.screenHeight - height >> 1;
    DrawUtil.drawNineSlice(
           GameState.graphics,
           GameScreen.dialogImages3[2],
           GameScreen.screenWidth - 174 >> 1,
           boxY,
           174,
           height,
           0);
    // The prompt is drawn against the whole screen, whatever clip earlier drawing left set.
    GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    GameScreen.softKeyBar.drawWrappedText(
          GameState.graphics,
          prompt,
          16776967,
          GameScreen.screenWidth - (172 - GraphicsUtil.getSampleWidth()) + 4 >> 1,
          boxY + 5 + (24 - GraphicsUtil.getFontHeight() >> 1),
          174 - GraphicsUtil.getSampleWidth(),
          60);
    if (selectedButton == 0) {
      DrawUtil.drawNineSlice(
             GameState.graphics,
             GameScreen.dialogImages3[3],
             (GameScreen.screenWidth - 174 >> 1) + 8,
             boxY + height - 36 - 1,
             54,
             30,
             0);
    } else if (selectedButton == 1) {
      DrawUtil.drawNineSlice(
             GameState.graphics,
             GameScreen.dialogImages3[3],
             (GameScreen.screenWidth - 174 >> 1) + 174 - 61,
             boxY + height - 36 - 1,
             54,
             30,
             0);
    }
    TextPager.drawOutlinedText(
        GameState.graphics,
        confirmLabel,
        (GameScreen.screenWidth - 174 >> 1) + 8 + (54 - GraphicsUtil.getStringWidth(confirmLabel) >> 1),
        boxY + height - 35 + (30 - GraphicsUtil.getFontHeight() >> 1),
        16776967,
        4600143,
        20);
    TextPager.drawOutlinedText(
        GameState.graphics,
        cancelLabel,
        (GameScreen.screenWidth - 174 >> 1)
            + 174
            - 61
            + (54 - GraphicsUtil.getStringWidth(cancelLabel) >> 1),
        boxY + height - 35 + (30 - GraphicsUtil.getFontHeight() >> 1),
        16776967,
        4600143,
        20);
    // When the prompt spans several pages and the current page is fully revealed,
    // RandomUtil.chance(10) sometimes moves to the next page. When nextPage reports no further
    // page, paging restarts.
    if (!GameScreen.softKeyBar.isSinglePage()
        && GameScreen.softKeyBar.isPageRevealed()
        && RandomUtil.chance(10)
        && !GameScreen.softKeyBar.nextPage()) {
      GameScreen.softKeyBar.resetPages(false);
    }
    // A tap on a button that is not selected only selects it, and a second tap on the selected
    // button confirms it. In both cases control then falls through to the key checks in the same
    // frame.
    if (InputUtil.isTapped(
        (GameScreen.screenWidth - 174 >> 1) + 8, boxY + height - 32, 54, 25)) {
      if (selectedButton == 0) {
        GameScreen.softKeyBar.resetPages(false);
        // selectedButton is 0 at this point, so this path always returns 1; a confirming tap on
        // the right button reaches the return 2 below instead.
        if (selectedButton == 0) {
          selectedButton = 0;
          return 1;
        }
        selectedButton = 0;
        return 2;
      }
      selectedButton = 0;
    } else if (InputUtil.isTapped(
        (GameScreen.screenWidth - 174 >> 1) + 174 - 61,
        boxY + height - 32,
        54,
        25)) {
      if (selectedButton == 1) {
        GameScreen.softKeyBar.resetPages(false);
        if (selectedButton == 0) {
          selectedButton = 0;
          return 1;
        }
        selectedButton = 0;
        return 2;
      }
      selectedButton = 1;
    }
    // The confirm key reports the selected button as 1 or 2, while key 65536 reports 2 regardless
    // of the selection.
    if (GameScreen.isKeyPressed(49184)) {
      GameScreen.softKeyBar.resetPages(false);
      if (selectedButton == 0) {
        selectedButton = 0;
        return 1;
      }
      selectedButton = 0;
      return 2;
    }
    if (GameScreen.isKeyPressed(65536)) {
      GameScreen.softKeyBar.resetPages(false);
      selectedButton = 0;
      return 2;
    }
    // These keys jump straight to a button instead of stepping.
    if (GameScreen.isKeyPressed(4112)) {
      selectedButton = 0;
    } else if (GameScreen.isKeyPressed(8256)) {
      selectedButton = 1;
    }
    return 0;
  }

  /**
   * Two-button dialog without a prompt, in a fixed 164x48 box with 48x32 highlights at offsets 8
   * and 100. It returns 0, 1 or 2 like showConfirmDialog, but has no cancel key, so only a tap or
   * the confirm key ends it.
   */
  public final int showPairDialog(String yesLabel, String noLabel) {
    int boxY = GameScreen.screenHeight - 48 >> 1;
    DrawUtil.drawNineSlice(
           GameState.graphics,
           GameScreen.dialogImages3[1],
           GameScreen.screenWidth - 164 >> 1,
           boxY,
           164,
           48,
           0);
    if (selectedButton == 0) {
      DrawUtil.drawNineSlice(
          GameState.graphics,
          GameScreen.dialogImages3[3],
          (GameScreen.screenWidth - 164 >> 1) + 8,
          boxY + 8,
          48,
          32,
          0);
    } else if (selectedButton == 1) {
      DrawUtil.drawNineSlice(
          GameState.graphics,
          GameScreen.dialogImages3[3],
          (GameScreen.screenWidth - 164 >> 1) + 100,
          boxY + 8,
          48,
          32,
          0);
    }
    TextPager.drawOutlinedText(
        GameState.graphics,
        yesLabel,
        (GameScreen.screenWidth - 164 >> 1) + 8 + (46 - GraphicsUtil.getStringWidth(yesLabel) >> 1),
        boxY + 8 + (32 - GraphicsUtil.getFontHeight() >> 1),
        15259487,
        4600143,
        20);
    TextPager.drawOutlinedText(
        GameState.graphics,
        noLabel,
        (GameScreen.screenWidth - 164 >> 1)
            + 100
            + (46 - GraphicsUtil.getStringWidth(noLabel) >> 1),
        boxY + 8 + (32 - GraphicsUtil.getFontHeight() >> 1),
        15259487,
        4600143,
        20);
    // Hit areas are 46x25 and start 16 pixels below the box top, so they are smaller than the
    // drawn highlights, which start at 8. Taps follow the same select-then-confirm rule as
    // showConfirmDialog.
    if (InputUtil.isTapped(
        (GameScreen.screenWidth - 164 >> 1) + 8, boxY + 48 - 32, 46, 25)) {
      if (selectedButton == 0) {
        GameScreen.softKeyBar.resetPages(false);
        if (selectedButton == 0) {
          selectedButton = 0;
          return 1;
        }
        selectedButton = 0;
        return 2;
      }
      selectedButton = 0;
    } else if (InputUtil.isTapped(
        (GameScreen.screenWidth - 164 >> 1) + 100,
        boxY + 48 - 32,
        46,
        25)) {
      if (selectedButton == 1) {
        GameScreen.softKeyBar.resetPages(false);
        if (selectedButton == 0) {
          selectedButton = 0;
          return 1;
        }
        selectedButton = 0;
        return 2;
      }
      selectedButton = 1;
    }
    if (GameScreen.isKeyPressed(49184)) {
      GameScreen.softKeyBar.resetPages(false);
      if (selectedButton == 0) {
        selectedButton = 0;
        return 1;
      }
      // If selectedButton is neither 0 nor 1, the confirm key resets the pages but the method
      // returns 0.
      if (selectedButton == 1) {
        selectedButton = 0;
        return 2;
      }
    } else if (GameScreen.isKeyPressed(4112)) {
      // Stepping is clamped to 0..1 and does not wrap.
      if (selectedButton > 0) {
        --selectedButton;
      }
    } else if (GameScreen.isKeyPressed(8256)) {
      if (selectedButton < 1) {
        ++selectedButton;
      }
    }
    return 0;
  }

  /**
   * Three-option dialog built from filled rectangles, driven by keys only. maxSelectable is the
   * highest index the cursor may reach, and options above it get disabledColor as their outline.
   * For example, with maxSelectable 1, opt3 is drawn with disabledColor and the right key stops at
   * index 1. Confirming returns selectedButton + 1; otherwise the method returns 0.
   */
  public final int showTripleDialog(String prompt, String opt1, String opt2, String opt3, int maxSelectable) {
    int boxY = GameScreen.screenHeight - 62 >> 1;
    DrawUtil2.fillBorderedRect(GameState.graphics, GameScreen.screenWidth - 176 >> 1, boxY, 176, 62, 1778207, 14416364);
    DrawUtil2.fillBorderedRect(GameState.graphics, GameScreen.screenWidth - 170 >> 1, boxY + 3, 170, 56, 14416364, 10542272);
    DrawUtil2.fillBorderedRect(GameState.graphics, -1, boxY + 5, 166, 24, 10542272, 7581604);
    GameScreen.softKeyBar.drawWrappedText(GameState.graphics, prompt, 16776967, GameScreen.screenWidth - (174 - GraphicsUtil.getSampleWidth()) + 4 >> 1, boxY + 5 + (24 - GraphicsUtil.getLineHeight() >> 1), 176 - GraphicsUtil.getSampleWidth(), GraphicsUtil.getLineHeight());
    if (this.selectedButton == 0) {
      DrawUtil2.fillBorderedRect(GameState.graphics, (GameScreen.screenWidth - 176 >> 1) + 8, boxY + 62 - 32, 46, 25, 0, 12630930);
    } else if (this.selectedButton == 1) {
      DrawUtil2.fillBorderedRect(GameState.graphics, (GameScreen.screenWidth - 176 >> 1) + 54, boxY + 62 - 32, 46, 25, 0, 12630930);
    } else if (this.selectedButton == 2) {
      DrawUtil2.fillBorderedRect(GameState.graphics, (GameScreen.screenWidth - 176 >> 1) + 100, boxY + 62 - 32, 46, 25, 0, 12630930);
    }
    int disabledColor = 15263976;
    TextPager.drawOutlinedText(GameState.graphics, opt1, (GameScreen.screenWidth - 176 >> 1) + 8 + (46 - GraphicsUtil.getStringWidth(opt1) >> 1), boxY + 62 - 32 + (25 - GraphicsUtil.getLineHeight() >> 1), 15259487, maxSelectable < 0 ? disabledColor : 4600143, 20);
    TextPager.drawOutlinedText(GameState.graphics, opt2, (GameScreen.screenWidth - 176 >> 1) + 54 + (46 - GraphicsUtil.getStringWidth(opt2) >> 1), boxY + 62 - 32 + (25 - GraphicsUtil.getLineHeight() >> 1), 15259487, maxSelectable < 1 ? disabledColor : 4600143, 20);
    TextPager.drawOutlinedText(GameState.graphics, opt3, (GameScreen.screenWidth - 176 >> 1) + 100 + (46 - GraphicsUtil.getStringWidth(opt3) >> 1), boxY + 62 - 32 + (25 - GraphicsUtil.getLineHeight() >> 1), 15259487, maxSelectable < 2 ? disabledColor : 4600143, 20);
    // Confirm maps index 0 to 1, index 1 to 2, and any other index to 3.
    if (GameScreen.isKeyPressed(49184)) {
      GameScreen.softKeyBar.resetPages(false);
      if (this.selectedButton == 0) {
        this.selectedButton = 0;
        return 1;
      }
      if (this.selectedButton == 1) {
        this.selectedButton = 0;
        return 2;
      }
      this.selectedButton = 0;
      return 3;
    }
    if (GameScreen.isKeyPressed(4112)) {
      if (this.selectedButton > 0) {
        --this.selectedButton;
      }
    } else if (GameScreen.isKeyPressed(8256) && this.selectedButton < 2 && this.selectedButton < maxSelectable) {
      ++this.selectedButton;
    }
    return 0;
  }

  /**
   * While a highlight runs, each call uses up one frame, returns true and resets the clip to the
   * full screen.
   */
  final boolean isHighlighting() {
    if (this.highlightFrames <= 0) {
      return false;
    }
    GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    --this.highlightFrames;
    return true;
  }

  /**
   * Starts only from 0, so calling it during a highlight does not extend it; a highlight lasts
   * three isHighlighting calls.
   */
  final void startHighlight() {
    if (this.highlightFrames == 0) {
      this.highlightFrames = 3;
    }
  }

  final void startFlash() {
    this.flashFrames = 6;
  }

  /**
   * Draws flashFrames nested frame rectangles, each inset one pixel more than the last, so the
   * border thins by one each call. It is six deep on the first call after startFlash and one deep
   * on the sixth, and the seventh call returns false.
   */
  final boolean updateFlash() {
    if (this.flashFrames <= 0) {
      return false;
    }
    for (int i = 0; i < this.flashFrames; ++i) {
      DrawUtil.drawFrameRect(
          GameState.graphics,
          0 + i,
          0 + i,
          GameScreen.screenWidth - (i << 1),
          GameScreen.screenHeight - (i << 1),
          16711680);
    }
    --this.flashFrames;
    if (this.flashFrames <= 0) {
      this.flashFrames = 0;
    }
    return true;
  }

  /**
   * Keeps only the remainder mod 2 of mapHeight and mapWidth, then adds twice amount, so odd or
   * even is preserved. For example, 7 with amount 3 becomes 1 + 6 = 7. Java's % keeps the sign, so
   * -3 first becomes -1.
   */
  static void scrollBy(int amount, int offset) {
    GameState.mapHeight %= 2;
    GameState.mapWidth %= 2;
    int step = amount << 1;
    GameState.mapHeight += step;
    GameState.mapWidth += step;
    GameState.mapOffset = offset;
  }

  /**
   * Same effect as scrollBy.
   */
  static void scrollByChecked(int amount, int offset, boolean shift) {
    scrollBy(amount, offset);
  }

  public static void scroll(int amount, int offset) {
    scrollBy(amount, offset);
  }

  /**
   * Flipping the sign first makes a nonzero offset alternate between +n and -n on both axes. Once
   * shakeFrames reaches 0, the offset is zeroed and the translate moves nothing.
   * Graphics.translate shifts the origin relative to where it already is.
   */
  public static void shake(Graphics g) {
    shakeOffset = -shakeOffset;
    if (shakeFrames > 0) {
      --shakeFrames;
    } else {
      shakeOffset = 0;
      shakeFrames = 0;
      shakeX = 0;
      shakeY = 0;
    }
    shakeX = shakeOffset;
    shakeY = shakeOffset;
    g.translate(shakeX, shakeY);
  }
}
