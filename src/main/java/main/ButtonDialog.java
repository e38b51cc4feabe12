/*
 * Draws and steps modal button dialogs on BaseScreen.buffer, one frame per call. Each show method
 * paints a centered gradient panel with its buttons, reads touch and key input, and returns 0
 * while still open or the 1-based number of the chosen button. The three show methods share the
 * instance field selection, so an instance runs one dialog at a time. Every return of a choice
 * resets selection to 0, so the next dialog opens on the first button. Alongside them sit frame
 * counters for a blink and a red border flash, and static helpers that step BaseScreen phase
 * counters and jitter the drawing origin.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.Draw;
import unnamed.DrawUtil;
import unnamed.Keys;
import unnamed.TextUtil;
import unnamed.TouchArea;

public final class ButtonDialog {

    /**
     * Highlighted button index, 0-based; kept between frames so a dialog remembers the choice
     * until it is confirmed.
     */
    private int selection = 0;

    /**
     * Remaining frames for which updateBlink reports true.
     */
    private byte blinkFrames = 0;

    /**
     * Remaining frames of the red border drawn by drawShake; also the number of rings drawn on its
     * next call.
     */
    private int shakeFrames = 0;

    /**
     * Frames left before shakeScreen zeroes shakeOffset; shakeScreen only counts it down.
     */
    private static int shakeCounter = 0;

    /**
     * Distance shakeScreen translates by on both axes; its sign flips on each call.
     */
    private static int shakeOffset = 0;

    private static boolean modalOpen = false;

    /**
     * Last translation applied by shakeScreen, equal to shakeOffset on both axes.
     */
    private static int shakeX;

    private static int shakeY;

    // Returns 0 while the dialog stays open, 1 for the first button and 2 for the second.
    public final int showYesNoDialog(String title, String option1, String option2) {

        // Centers the 87-pixel panel vertically: screenHeight 320 gives y = 116, and the buttons
        // sit 32 pixels above the panel's bottom edge, at y + 55.
        int y = (DialogScreen.screenHeight - 87) >> 1;

        DrawUtil.drawRectGradient(BaseScreen.buffer, (DialogScreen.screenWidth - 174) >> 1, y, 174, 87, 1778207, 14416364);

        DrawUtil.drawRectGradient(BaseScreen.buffer, (DialogScreen.screenWidth - 168) >> 1, y + 3, 168, 81, 14416364, 10542272);

        DrawUtil.drawRectGradient(BaseScreen.buffer, -1, y + 5, 164, 48, 10542272, 7581604);

        // Restores the full-screen clip before the title and buttons are drawn.
        BaseScreen.buffer.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);

        DialogScreen.commandBar.drawText(BaseScreen.buffer, title, 16776967, (((DialogScreen.screenWidth - (172 - TextUtil.getMargin()) + 4) >> 1)), ((y + 5 + ((24 - TextUtil.getLineHeight()) >> 1))), 174 - TextUtil.getMargin(), 60);

        if (selection == 0) {
            // The panel's left edge is (screenWidth - 174) >> 1. On a 240-wide screen that is 33,
            // so the left button starts at 41 and the right one at 33 + 174 - 61 = 146; both
            // buttons are 54 wide.
            DrawUtil.drawRectGradient(BaseScreen.buffer, ((DialogScreen.screenWidth - 174) >> 1) + 8, ((y + 87) - 32), 54, 30, 4600143, 4826003);
        } else if (selection == 1) {
            DrawUtil.drawRectGradient(BaseScreen.buffer, (((DialogScreen.screenWidth - 174) >> 1) + 174) - 61, ((y + 87) - 32), 54, 30, 4600143, 4826003);
        }

        // Labels are centered in their 54-pixel buttons: a 20-pixel label gets an offset of (54 -
        // 20) >> 1 = 17.
        TextPanel.drawOutlinedText(BaseScreen.buffer, option1, (((DialogScreen.screenWidth - 174) >> 1) + 8) + ((54 - TextUtil.stringWidth(option1)) >> 1), ((y + 87) - 32) + ((30 - TextUtil.getLineHeight()) >> 1), 16776967, 4600143, 20);

        TextPanel.drawOutlinedText(BaseScreen.buffer, option2, ((((DialogScreen.screenWidth - 174) >> 1) + 174) - 61) + ((54 - TextUtil.stringWidth(option2)) >> 1), ((y + 87) - 32) + ((30 - TextUtil.getLineHeight()) >> 1), 16776967, 4600143, 20);

        // Hides the command bar when key 10 is held while the bar is visible, idle and not
        // finished.
        if (!DialogScreen.commandBar.isBusy() && DialogScreen.commandBar.isVisible() && Keys.isDown(10) && !DialogScreen.commandBar.isFinished()) {
            DialogScreen.commandBar.setVisible(false);
        }

        // A tap on the already selected button confirms it; a tap elsewhere only selects it.
        if (TouchArea.isTouched(((DialogScreen.screenWidth - 174) >> 1) + 8, (y + 87) - 32, 54, 25)) {
            if (selection == 0) {
                DialogScreen.commandBar.setVisible(false);
                // Inside this branch selection is 0, so the switch always takes case 1.
                switch (selection == 0 ? 1 : 2) {
                    case 1:
                        selection = 0;
                        return 1;
                    default:
                        selection = 0;
                        return 2;
                }
            }

            selection = 0;
        } else if (TouchArea.isTouched((((DialogScreen.screenWidth - 174) >> 1) + 174) - 61, (y + 87) - 32, 54, 25)) {
            if (selection == 1) {
                DialogScreen.commandBar.setVisible(false);
                // Inside this branch selection is 1, so the default case returns 2.
                switch (selection == 0 ? 1 : 2) {
                    case 1:
                        selection = 0;
                        return 1;
                    default:
                        selection = 0;
                        return 2;
                }
            }

            selection = 1;
        }

        // The 49184 mask confirms whichever button is highlighted. The 65536 mask returns 2
        // whatever the highlight is, and 4112 and 8256 only move the highlight to the first or
        // second button.
        if (DialogScreen.isKeyPressed(49184)) {
            DialogScreen.commandBar.setVisible(false);
            switch (selection) {
                case 0:
                    selection = 0;
                    return 1;
                default:
                    selection = 0;
                    return 2;
            }
        } else if (DialogScreen.isKeyPressed(65536)) {
            DialogScreen.commandBar.setVisible(false);
            selection = 0;
            return 2;
        } else if (DialogScreen.isKeyPressed(4112)) {
            selection = 0;
        } else if (DialogScreen.isKeyPressed(8256)) {
            selection = 1;
        }

        // No decision this frame, so the caller keeps calling each frame until it gets a non-zero
        // result.
        return 0;

    }

    public final int showOkCancelDialog(String option1, String option2) {

        // The 48-pixel panel holds no title, only two 46-wide buttons at offsets 8 and 100 from
        // its left edge.
        int y = (DialogScreen.screenHeight - 48) >> 1;

        DrawUtil.drawRectGradient(BaseScreen.buffer, (DialogScreen.screenWidth - 164) >> 1, y, 164, 48, 7440017, 16776956);

        DrawUtil.drawRectGradient(BaseScreen.buffer, (DialogScreen.screenWidth - 158) >> 1, y + 3, 158, 42, 16776956, 806524);

        if (selection == 0) {
            DrawUtil.drawRectGradient(BaseScreen.buffer, ((DialogScreen.screenWidth - 164) >> 1) + 8, y + 8, 46, 32, 0, 12630930);
        } else if (selection == 1) {
            DrawUtil.drawRectGradient(BaseScreen.buffer, ((DialogScreen.screenWidth - 164) >> 1) + 100, y + 8, 46, 32, 0, 12630930);
        }

        TextPanel.drawOutlinedText(BaseScreen.buffer, option1, (((DialogScreen.screenWidth - 164) >> 1) + 8) + ((46 - TextUtil.stringWidth(option1)) >> 1), (y + 8) + ((32 - TextUtil.getLineHeight()) >> 1), 15259487, 4600143, 20);

        TextPanel.drawOutlinedText(BaseScreen.buffer, option2, (((DialogScreen.screenWidth - 164) >> 1) + 100) + ((46 - TextUtil.stringWidth(option2)) >> 1), (y + 8) + ((32 - TextUtil.getLineHeight()) >> 1), 15259487, 4600143, 20);

        int alignedX = ((DialogScreen.screenWidth - 164) >> 1) + 8;
        // Touch zones start 16 pixels below the panel top, 8 pixels lower than the highlight
        // rectangle, and are 25 pixels tall.
        int alignedY = (y + 48) - 32;

        if (TouchArea.isTouched(alignedX, alignedY, 46, 25)) {
            if (selection == 0) {
                DialogScreen.commandBar.setVisible(false);
                switch (selection == 0 ? 1 : 2) {
                    case 1:
                        selection = 0;
                        return 1;
                    default:
                        selection = 0;
                        return 2;
                }
            }

            selection = 0;
        } else {
            alignedX = (((DialogScreen.screenWidth - 164) >> 1) + 100);
            alignedY = (y + 48) - 32;
            if (TouchArea.isTouched(alignedX, alignedY, 46, 25)) {

                if (selection == 1) {
                    DialogScreen.commandBar.setVisible(false);
                    switch (selection == 0 ? 1 : 2) {
                        case 1:
                            selection = 0;
                            return 1;
                        default:
                            selection = 0;
                            return 2;
                    }
                }

                selection = 1;
            }
        }

        // Unlike showYesNoDialog there is no separate cancel mask here; 4112 and 8256 step the
        // highlight by one and stop at 0 and 1.
        if (DialogScreen.isKeyPressed(49184)) {
            DialogScreen.commandBar.setVisible(false);
            if (selection == 0) {
                selection = 0;
                return 1;
            } else if (selection == 1) {
                selection = 0;
                return 2;
            }
        } else if (DialogScreen.isKeyPressed(4112)) {
            if (selection > 0) {
                selection--;
            }
        } else if (DialogScreen.isKeyPressed(8256)) {
            if (selection < 1) {
                selection++;
            }
        }

        return 0;

    }

    // Options with an index above activeOptions are drawn greyed out and cannot be selected.
    public final int showThreeOptionDialog(String title, String option1, String option2, String option3, int activeOptions) {

        // Three adjacent 46-wide buttons at offsets 8, 54 and 100 sit 30 pixels below the panel
        // top. This dialog reads keys only, not touch.
        int y = (DialogScreen.screenHeight - 62) >> 1;

        DrawUtil.drawRectGradient(BaseScreen.buffer, (DialogScreen.screenWidth - 176) >> 1, y, 176, 62, 1778207, 14416364);

        DrawUtil.drawRectGradient(BaseScreen.buffer, (DialogScreen.screenWidth - 170) >> 1, y + 3, 170, 56, 14416364, 10542272);

        DrawUtil.drawRectGradient(BaseScreen.buffer, -1, y + 5, 166, 24, 10542272, 7581604);

        DialogScreen.commandBar.drawText(BaseScreen.buffer, title, 16776967, ((((DialogScreen.screenWidth - (174 - TextUtil.getMargin()) + 4) >> 1)) - 0) + 0, ((y + 5 + ((24 - TextUtil.getFontHeight()) >> 1))) + 0, 176 - TextUtil.getMargin(), TextUtil.getFontHeight());

        if (selection == 0) {
            DrawUtil.drawRectGradient(BaseScreen.buffer, ((DialogScreen.screenWidth - 176) >> 1) + 8, ((y + 62) - 32), 46, 25, 0, 12630930);
        } else if (selection == 1) {
            DrawUtil.drawRectGradient(BaseScreen.buffer, (((DialogScreen.screenWidth - 176) >> 1) + 54), ((y + 62) - 32), 46, 25, 0, 12630930);
        } else if (selection == 2) {
            DrawUtil.drawRectGradient(BaseScreen.buffer, (((DialogScreen.screenWidth - 176) >> 1) + 100), ((y + 62) - 32), 46, 25, 0, 12630930);
        }

        // A greyed option gets outline color 15263976 instead of 4600143. With activeOptions 1,
        // only option3 is greyed.
        TextPanel.drawOutlinedText(BaseScreen.buffer, option1, (((DialogScreen.screenWidth - 176) >> 1) + 8) + ((46 - TextUtil.stringWidth(option1)) >> 1), (((y + 62) - 32) + ((25 - TextUtil.getFontHeight()) >> 1)), 15259487, activeOptions < 0 ? 15263976 : 4600143, 20);

        TextPanel.drawOutlinedText(BaseScreen.buffer, option2, (((DialogScreen.screenWidth - 176) >> 1) + 54) + ((46 - TextUtil.stringWidth(option2)) >> 1), (((y + 62) - 32) + ((25 - TextUtil.getFontHeight()) >> 1)), 15259487, activeOptions < 1 ? 15263976 : 4600143, 20);

        TextPanel.drawOutlinedText(BaseScreen.buffer, option3, (((DialogScreen.screenWidth - 176) >> 1) + 100) + ((46 - TextUtil.stringWidth(option3)) >> 1), (((y + 62) - 32) + ((25 - TextUtil.getFontHeight()) >> 1)), 15259487, activeOptions < 2 ? 15263976 : 4600143, 20);

        // Confirming returns selection + 1, so any highlight beyond 1 gives 3.
        if (DialogScreen.isKeyPressed(49184)) {
            DialogScreen.commandBar.setVisible(false);
            if (selection == 0) {
                selection = 0;
                return 1;
            } else if (selection == 1) {
                selection = 0;
                return 2;
            } else {
                selection = 0;
                return 3;
            }
        } else if (DialogScreen.isKeyPressed(4112)) {
            if (selection > 0) {
                selection--;
            }
        } else if (DialogScreen.isKeyPressed(8256)) {
            // Moving right stops at both the last button and activeOptions; for example,
            // activeOptions 1 keeps the highlight on the first two buttons.
            if (selection < 2 && selection < activeOptions) {
                selection++;
            }
        }

        return 0;

    }

    /**
     * Uses up one blink frame per call and reports whether one was left. While blinking it also
     * resets the clip to the full screen.
     */
    final boolean updateBlink() {
        if (blinkFrames <= 0) {
            return false;
        }
        BaseScreen.buffer.setClip(0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight);
        blinkFrames--;
        return true;
    }

    final void startBlink() {
        // A blink already in progress is not extended, so it lasts three updateBlink calls from
        // the first request.
        if (blinkFrames == 0) {
            blinkFrames = 3;
        }
    }

    final void startShake() {
        // Restarts the flash at six frames, even if one is already running.
        shakeFrames = 6;
    }

    // Draws a shrinking red frame around the screen, one ring per remaining frame.
    final boolean drawShake() {
        if (shakeFrames <= 0) {
            return false;
        }
        // Ring i is inset i pixels on each side. Six frames draw rings at insets 0 to 5, the next
        // call draws five rings, and so on, for six true results in all.
        for (int i = 0; i < shakeFrames; i++) {
            Draw.drawRect(BaseScreen.buffer, i + 0, i + 0, DialogScreen.screenWidth - (i << 1), (DialogScreen.screenHeight - (i << 1)), 16711680);
        }
        shakeFrames--;
        if (shakeFrames <= 0) {
            shakeFrames = 0;
        }
        return true;
    }

    /**
     * Keeps only phaseA % 2 and phaseB % 2 and adds index * 2, so the remainder survives and the
     * index sits above it: phaseA 5 with index 3 becomes 1 + 6 = 7. phaseC simply takes value.
     */
    static void advanceCursor(int index, int value) {
        BaseScreen.phaseA %= 2;
        BaseScreen.phaseB %= 2;
        int step = index << 1;
        BaseScreen.phaseA += step;
        BaseScreen.phaseB += step;
        BaseScreen.phaseC = value;
    }

    /**
     * Forwards to advanceCursor; flag does not change the result.
     */
    static void advanceCursorFlagged(int index, int value, boolean flag) {
        int valueCopy = value;
        int indexCopy = index;
        advanceCursor(index, valueCopy);
    }

    /**
     * Public entry point to advanceCursor.
     */
    public static void advanceCursorAt(int index, int value) { advanceCursor(index, value); }

    /**
     * Shakes the picture by translating the Graphics origin, which MIDP applies relative to the
     * current origin. Flipping the offset's sign on each call therefore moves the picture back and
     * forth. While shakeCounter is positive it counts down; once it reaches 0 the offset is zeroed
     * and later calls translate by 0.
     */
    public static void shakeScreen(Graphics graphics) {

        shakeOffset = -shakeOffset;

        if (shakeCounter > 0) {
            shakeCounter--;
        } else {
            shakeOffset = 0;
            shakeCounter = 0;
            shakeX = 0;
            shakeY = 0;
        }

        shakeX = shakeOffset;
        shakeY = shakeOffset;

        graphics.translate(shakeX, shakeY);

    }

}
