/*
 * Renders the game's on-screen text onto a MIDP Graphics surface: credits that scroll between
 * black curtain bars, captions that fade page by page, dialogue typed out one character per frame,
 * outlined labels, soft-key labels and a paged list. wrapText breaks text to a pixel width and
 * paginate groups the lines into pages. The typewriter methods build `pages` on their first call
 * and then advance a page/line/char cursor on each later call. revealPage, nextPage, previousPage,
 * advance and reset move that cursor between frames. Animation state lives in instance fields, so
 * each draw method is called once per frame until it reports completion, while list paging state
 * is static and shared.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameCanvas;
import main.GameData;

public final class TextPager {
   /**
    * Height in pixels of the black bars at the top and bottom; it grows to 30 before scrolling
    * starts and shrinks back to 0 at the end.
    */
   private int curtainHeight = 0;
   private int scrollOffset = 0;
   /**
    * 0 while the curtain opens and the lines scroll, 1 while the curtain closes.
    */
   private int creditsState = 0;
   public String[] creditLines;
   private int fadeFromColor = 0;
   private int fadeToColor = 0;
   /**
    * Runs 0..30 and back; it interpolates the colour from fadeFromColor to fadeToColor.
    */
   private int fadeStep = 0;
   private boolean fadingOut = false;
   private String[][] fadePages = null;
   private int fadePageIndex = 0;
   /**
    * Typewriter cursor: charIndex counts characters typed on the current line, lineIndex counts
    * lines fully shown on the current page.
    */
   private int charIndex;
   private byte lineIndex;
   private byte pageIndex;
   /**
    * Set by reset; when true, the next page build shows the whole first page at once.
    */
   private boolean revealOnLoad;
   private boolean colorCodes = true;
   private String[][] pages;
   private int highlightStartLine;
   private int highlightStartPage;
   private int highlightStartChar;
   /**
    * -1 means no highlight span has been closed yet; the start/end fields persist across lines,
    * calls and pages.
    */
   private int highlightEndLine = -1;
   private int highlightEndChar = -1;
   private boolean highlighting = false;
   /**
    * Last "0xRRGGBB" code seen by wrapText with no later '^'; it is prefixed to every new wrapped
    * line so the colour continues after a break.
    */
   private String carriedColorCode = null;
   /**
    * Static, so the list page survives between calls and is shared by every instance;
    * resetListPage sets it back to 0.
    */
   private static int listPage = 0;
   private static int listPageCount;

   /**
    * Draws one credits frame and returns true only once the closing curtain has fully retracted.
    * Example: screenHeight 320 and line height 16 give visibleLines = 260 / 18 + 2 = 16.
    */
   public final boolean drawCredits(Graphics graphics) {
      int visibleLines = (GameCanvas.screenHeight - 60) / (FontHelper.getLineHeight() + 2) + 2;
      if (this.creditsState == 0) {
         if (this.curtainHeight >= 30) {
            graphics.setClip(0, 15, GameCanvas.screenWidth, GameCanvas.screenHeight - 60);
            graphics.setFont(FontHelper.getFont());
            graphics.setColor(16777215);
            int first = 0;
            if (30 - (GameCanvas.screenHeight - 30 - this.scrollOffset) > 0) {
               first = (30 - (GameCanvas.screenHeight - 30 - this.scrollOffset)) / (FontHelper.getLineHeight() + 2);
            }

            int last = first + visibleLines > this.creditLines.length ? this.creditLines.length : first + visibleLines;

            for(int line = first; line < last; ++line) {
               drawOutlinedString(graphics, this.creditLines[line], -1, GameCanvas.screenHeight - 30 - this.scrollOffset + line * (FontHelper.getLineHeight() + 2), 16444975, 6881869, 20);
            }

            this.scrollOffset += 4;
            // Scrolling ends after every line, one extra line gap and the visible viewport have
            // passed, which switches to the closing curtain.
            if (this.scrollOffset > (this.creditLines.length + 1) * (FontHelper.getLineHeight() + 2) + GameCanvas.screenHeight - 60) {
               this.creditsState = 1;
            }
         } else {
            // The curtain opens one pixel per frame, so the text starts after 30 frames.
            ++this.curtainHeight;
         }
      } else {
         // When the curtain has closed, the state is reset and creditLines is cleared, so the next
         // run needs fresh lines.
         if (this.curtainHeight <= 0) {
            this.creditsState = 0;
            this.scrollOffset = 0;
            this.creditLines = null;
            return true;
         }

         --this.curtainHeight;
      }

      // The bars are drawn after the text so they cover lines entering and leaving at the edges.
      ScreenHelper.drawFrame(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, this.curtainHeight);
      graphics.fillRect(0, GameCanvas.screenHeight - this.curtainHeight, GameCanvas.screenWidth, this.curtainHeight);
      drawSoftKeys(graphics, (String)null, "跳过");
      return false;
   }

   /**
    * Builds the caption pages ahead of drawFadingText with the same 128-pixel page height; the
    * fade always starts from black.
    */
   public final void prepareFade(String text, int width, int x, int y, int toColor) {
      FontHelper.getFont();
      this.fadePages = paginate(this.wrapText(text, width), 128 / FontHelper.getLineHeight());
      this.fadeFromColor = 0;
      this.fadeToColor = toColor;
   }

   /**
    * Draws one frame of a caption that fades in and then out, page by page, and returns true after
    * the last page has faded out.
    */
   public final boolean drawFadingText(Graphics graphics, String text, int x, int top, int width, int height, int anchor, int toColor) {
      if (this.fadePages == null) {
         FontHelper.getFont();
         this.fadePages = paginate(this.wrapText(text, width), 128 / FontHelper.getLineHeight());
         this.fadeFromColor = 0;
         this.fadeToColor = toColor;
      }

      // Splits each colour into its channels with shifts and % 256, which assumes non-negative
      // 0xRRGGBB values.
      int fromRed = this.fadeFromColor >> 16;
      int fromGreen = (this.fadeFromColor >> 8) % 256;
      int fromBlue = this.fadeFromColor % 256;
      int toRed = this.fadeToColor >> 16;
      int toGreen = (this.fadeToColor >> 8) % 256;
      int toBlue = this.fadeToColor % 256;
      // Linear interpolation over 30 steps. Example: red from 0 to 255 at step 15 gives 255 * 100
      // * 15 / 30 / 100 = 127.
      graphics.setColor(fromRed + (toRed - fromRed) * 100 * this.fadeStep / 30 / 100, fromGreen + (toGreen - fromGreen) * 100 * this.fadeStep / 30 / 100, fromBlue + (toBlue - fromBlue) * 100 * this.fadeStep / 30 / 100);
      graphics.setClip(5, top, width, 128);

      for(int line = 0; line < this.fadePages[this.fadePageIndex].length; ++line) {
         // Centres the page vertically around top + 64 with anchor 17 (HCENTER|TOP). Example: 3
         // lines of height 16 give 64 - 24 = 40, so the lines sit at top + 40, 56 and 72.
         FontHelper.drawString(graphics, this.fadePages[this.fadePageIndex][line], 5 + width / 2, top + line * FontHelper.getLineHeight() + (64 - this.fadePages[this.fadePageIndex].length * FontHelper.getLineHeight() / 2), 17);
      }

      // The step climbs to 31, is clamped to 30 and then counts down; reaching -1 moves to the
      // next page, which fades in again from step 0.
      if (!this.fadingOut) {
         ++this.fadeStep;
         if (this.fadeStep > 30) {
            this.fadingOut = true;
            this.fadeStep = 30;
         }
      } else {
         --this.fadeStep;
         if (this.fadeStep < 0) {
            ++this.fadePageIndex;
            if (this.fadePageIndex >= this.fadePages.length) {
               this.fadingOut = false;
               this.fadeStep = 0;
               this.fadePages = null;
               this.fadePageIndex = 0;
               // After the last page, the running event's column 7 is set to 99 and the event
               // index is cleared.
               if (GameData.eventsEnabled && GameCanvas.currentEventIndex >= 0) {
                  GameData.events[GameCanvas.currentEventIndex][7] = 99;
                  GameCanvas.currentEventIndex = -1;
               }

               return true;
            }

            this.fadingOut = false;
            this.fadeStep = 0;
         }
      }

      return false;
   }

   /**
    * Jumps straight to the closing curtain; the next drawCredits frames only retract it.
    */
   public final void skipCredits() {
      this.creditsState = 1;
   }

   /**
    * Always draws at the fixed y 34 after resetting the clip.
    */
   public static void drawTitle(Graphics graphics, String text, int color, int x, int y, int anchor) {
      ScreenHelper.resetClip(graphics);
      graphics.setFont(FontHelper.getFont());
      graphics.setColor(color);
      FontHelper.drawString(graphics, text, x, 34, anchor);
   }

   // Typewriter output: reveals one character per call, skipping "0xRRGGBB" colour codes and '^' resets as a whole.
   public final int[] drawTypewriter(Graphics graphics, String text, int color, int x, int y, int width, int pageHeight) {
      // The first call after reset wraps and paginates the text; later calls reuse `pages` until
      // reset clears it.
      if (this.pages == null) {
         this.carriedColorCode = null;
         String[] lines;
         int linesPerPage;
         // pageHeight -1 means "fit everything": a probe wrap at 80-pixel pages counts the lines,
         // and that count becomes the page size, so only forced page breaks split the text.
         if (pageHeight == -1) {
            FontHelper.getFont();
            String[][] probe = paginate(this.wrapText(text, width), 80 / FontHelper.getLineHeight());
            int lineCount = 0;

            for(int page = 0; page < probe.length; ++page) {
               for(int line = 0; line < probe[page].length; ++line) {
                  ++lineCount;
               }
            }

            // Cleared again so the real wrap starts from the same colour state as the probe did.
            this.carriedColorCode = null;
            FontHelper.getFont();
            lines = this.wrapText(text, width);
            linesPerPage = lineCount;
         } else {
            FontHelper.getFont();
            lines = this.wrapText(text, width);
            // At least one line per page even when pageHeight is smaller than a line.
            linesPerPage = pageHeight / FontHelper.getLineHeight() > 0 ? pageHeight / FontHelper.getLineHeight() : 1;
         }

         this.pages = paginate(lines, linesPerPage);
         this.pageIndex = 0;
         this.lineIndex = 0;
         this.charIndex = 0;
         if (this.revealOnLoad) {
            this.revealPage();
         }

         this.revealOnLoad = false;
      }

      // Snapshot taken before the cursor advances, so this frame draws the characters typed before
      // this call.
      int typed = this.charIndex;
      int totalHeight = 0;

      for(int page = 0; page < this.pages.length; ++page) {
         totalHeight += FontHelper.getLineHeight() * this.pages[page].length;
      }

      // Returns {width, height of the current page, height of all pages together}.
      int[] size = new int[]{width, FontHelper.getLineHeight() * this.pages[this.pageIndex].length, totalHeight};
      graphics.setFont(FontHelper.getFont());
      graphics.setColor(color);

      for(int line = 0; line < this.pages[this.pageIndex].length; ++line) {
         if (line < this.lineIndex && y + FontHelper.getLineHeight() * line >= y) {
            // Finished lines get their shadow from drawColorCodedLine; the other branch draws the
            // black shadow one pixel down-right by hand.
            if (this.colorCodes) {
               drawColorCodedLine(graphics, this.pages[this.pageIndex][line], x, y + FontHelper.getLineHeight() * line, color, -1);
            } else {
               graphics.setColor(0);
               FontHelper.drawString(graphics, this.pages[this.pageIndex][line], x + 1, y + 1 + FontHelper.getLineHeight() * line, 20);
               graphics.setColor(color);
               FontHelper.drawString(graphics, this.pages[this.pageIndex][line], x, y + FontHelper.getLineHeight() * line, 20);
            }
         }
      }

      if (this.lineIndex < this.pages[this.pageIndex].length) {
         if (typed > 0 && y + FontHelper.getLineHeight() * this.lineIndex >= y) {
            graphics.setColor(color);
            if (this.colorCodes) {
               drawColorCodedLine(graphics, this.pages[this.pageIndex][this.lineIndex], x, y + FontHelper.getLineHeight() * this.lineIndex, color, typed);
            } else {
               graphics.setColor(0);
               FontHelper.drawSubstring(graphics, this.pages[this.pageIndex][this.lineIndex], 0, typed, x + 1, y + 1 + FontHelper.getLineHeight() * this.lineIndex, 20);
               graphics.setColor(color);
               FontHelper.drawSubstring(graphics, this.pages[this.pageIndex][this.lineIndex], 0, typed, x, y + FontHelper.getLineHeight() * this.lineIndex, 20);
            }
         }

         // A colour code jumps 9 characters, the 8-character code plus the next visible one, and
         // '^' jumps 2, so every frame reveals one visible character. Example: on "0xABCDEFhi",
         // typed goes from 0 to 9 and the frame draws only 'h'.
         if (typed < this.pages[this.pageIndex][this.lineIndex].length()) {
            if (this.pages[this.pageIndex][this.lineIndex].charAt(typed) == '0') {
               if (typed + 1 <= this.pages[this.pageIndex][this.lineIndex].length() - 1) {
                  if (this.pages[this.pageIndex][this.lineIndex].charAt(typed + 1) == 'x') {
                     this.charIndex += 9;
                  } else {
                     ++this.charIndex;
                  }
               } else {
                  ++this.charIndex;
               }
            } else if (this.pages[this.pageIndex][this.lineIndex].charAt(typed) == '^') {
               this.charIndex += 2;
            } else {
               ++this.charIndex;
            }
         } else {
            // At the end of a line the cursor moves to the next one; once lineIndex reaches the
            // page length nothing advances until nextPage or advance.
            this.charIndex = 0;
            ++this.lineIndex;
         }
      }

      return size;
   }

   /**
    * Same one-character-per-call reveal as drawTypewriter, but without colour-code skipping; '&'
    * and '^' instead mark red spans that drawHighlightedLine tracks.
    */
   public final void drawHighlightedTypewriter(Graphics graphics, String text, int color, int x, int y, int width, int pageHeight, boolean flag) {
      if (this.pages == null) {
         int lineGap = 0;
         this.carriedColorCode = null;
         FontHelper.getFont();
         // lineGap is 0, so the page size is pageHeight divided by the plain line height.
         this.pages = paginate(this.wrapText(text, width), pageHeight / (FontHelper.getLineHeight() + (lineGap != 0 ? 2 : 0)));
         this.pageIndex = 0;
         this.lineIndex = 0;
         this.charIndex = 0;
         if (this.revealOnLoad) {
            this.revealPage();
         }

         this.revealOnLoad = false;
      }

      int typed = this.charIndex;

      // Finished lines are redrawn every frame in order, so drawHighlightedLine sees the span
      // markers again in sequence.
      for(int line = 0; line < this.pages[this.pageIndex].length; ++line) {
         if (line < this.lineIndex) {
            this.drawHighlightedLine(graphics, line, color, x, y + FontHelper.getLineHeight() * line, -1);
         }
      }

      if (this.lineIndex < this.pages[this.pageIndex].length) {
         if (typed > 0) {
            this.drawHighlightedLine(graphics, this.lineIndex, color, x, y + FontHelper.getLineHeight() * this.lineIndex, typed);
         }

         if (typed < this.pages[this.pageIndex][this.lineIndex].length()) {
            ++this.charIndex;
         } else {
            this.charIndex = 0;
            ++this.lineIndex;
         }
      }
   }

   // '&' starts and '^' ends a red highlighted span, which may cross lines and pages.
   private void drawHighlightedLine(Graphics graphics, int line, int color, int x, int y, int maxChars) {
      int offset = 0;
      String text = this.pages[this.pageIndex][line];
      int length = text.length();
      // maxChars -1 draws the whole line; otherwise only the typed prefix is drawn.
      if (maxChars >= 0 && maxChars < length) {
         length = maxChars;
      }

      for(int pos = 0; pos < length; ++pos) {
         // Markers take no width and are not drawn; they only update the span state.
         if (text.charAt(pos) == '&') {
            this.highlighting = true;
            this.highlightStartChar = pos;
            this.highlightStartLine = line;
            this.highlightStartPage = this.pageIndex;
         } else if (text.charAt(pos) == '^') {
            this.highlighting = false;
            this.highlightEndChar = pos;
            this.highlightEndLine = line;
         } else {
            int charColor = color;
            // A character is red inside an open span (started earlier on this line, on an earlier
            // line of this page, or on an earlier page) or inside a closed span. A closed
            // multi-line span covers the start line from its start char, the end line before its
            // end char, and the lines in between. Example: in "ab&cd^e", 'c' and 'd' are red.
            if (this.highlighting && (this.highlightStartLine == line && this.highlightStartPage == this.pageIndex && pos >= this.highlightStartChar || this.highlightStartLine < line && this.highlightStartPage == this.pageIndex || this.highlightStartPage < this.pageIndex) || !this.highlighting && this.highlightEndChar != -1 && (this.highlightEndLine != this.highlightStartLine && (line == this.highlightEndLine && pos < this.highlightEndChar || line == this.highlightStartLine && pos >= this.highlightStartChar || line < this.highlightEndLine && line > this.highlightStartLine) || this.highlightEndLine == this.highlightStartLine && pos < this.highlightEndChar && pos >= this.highlightStartChar)) {
               charColor = 16711680;
            }

            // Clip, font and colour are reset for each character because they are drawn one at a
            // time.
            ScreenHelper.resetClip(graphics);
            graphics.setFont(FontHelper.getFont());
            graphics.setColor(charColor);
            FontHelper.drawSubstring(graphics, text, pos, 1, x + offset, y, 20);
            offset += FontHelper.charWidth(text.charAt(pos));
         }
      }

   }

   // Draws a shadowed line; "0xRRGGBB" switches the colour, '^' restores the base colour.
   private static void drawColorCodedLine(Graphics graphics, String text, int x, int y, int baseColor, int maxChars) {
      int offset = 0;
      int length = text.length();
      int color = baseColor;
      // maxChars -1 means the whole line.
      if (maxChars >= 0 && maxChars < length) {
         length = maxChars;
      }

      for(int pos = 0; pos < length; ++pos) {
         // "0x" must be followed by six hex digits or charAt throws. The code is parsed as a hex
         // RGB value and not drawn; pos += 7 plus the loop increment skips all 8 characters.
         if (text.charAt(pos) == '0') {
            if (text.length() > pos + 1 && text.charAt(pos + 1) == 'x') {
               int parsed = Integer.parseInt(new StringBuffer().append(text.charAt(pos + 2)).append(text.charAt(pos + 3)).append(text.charAt(pos + 4)).append(text.charAt(pos + 5)).append(text.charAt(pos + 6)).append(text.charAt(pos + 7)).toString(), 16);
               graphics.setColor(parsed);
               color = parsed;
               pos += 7;
               continue;
            }
         } else if (text.charAt(pos) == '^') {
            color = baseColor;
            graphics.setColor(baseColor);
            continue;
         }

         // Each character is drawn as a black shadow one pixel down-right, then in the current
         // colour.
         graphics.setColor(0);
         FontHelper.drawSubstring(graphics, text, pos, 1, x + offset + 1, y + 1, 20);
         graphics.setColor(color);
         FontHelper.drawSubstring(graphics, text, pos, 1, x + offset, y, 20);
         offset += FontHelper.charWidth(text.charAt(pos));
      }

   }

   public final void revealPage() {
      // Marks every line of the current page as finished, so the next frame draws the page
      // complete.
      this.lineIndex = (byte)this.pages[this.pageIndex].length;
   }

   public final boolean isPageRevealed() {
      return this.lineIndex >= this.pages[this.pageIndex].length;
   }

   /**
    * Returns false on the last page and leaves the cursor unchanged there.
    */
   public final boolean nextPage() {
      if (this.pageIndex < this.pages.length - 1) {
         ++this.pageIndex;
         this.charIndex = 0;
         this.lineIndex = 0;
         return true;
      } else {
         return false;
      }
   }

   public final boolean isSinglePage() {
      return this.pages.length <= 1;
   }

   public final void previousPage() {
      if (this.pageIndex > 0) {
         --this.pageIndex;
         this.charIndex = 0;
         this.lineIndex = 0;
      }
   }

   public final boolean hasNextPage() {
      return this.pageIndex < this.pages.length - 1;
   }

   /**
    * Drops the pages so the next draw call re-wraps its text, and clears MessageState.pending.
    */
   public final void reset(boolean revealOnLoad) {
      this.pages = null;
      this.revealOnLoad = revealOnLoad;
      MessageState.pending = false;
   }

   /**
    * Key handler: the first press completes the page and the next one turns it. On the last page
    * it resets and returns true. Example with two pages: presses return false, false, false, true.
    */
   public final boolean advance() {
      if (this.isPageRevealed()) {
         if (!this.nextPage()) {
            this.reset(false);
            return true;
         }
      } else {
         this.revealPage();
      }

      return false;
   }

   // Groups lines into pages; the "下一页" marker forces a page break.
   private static String[][] paginate(String[] lines, int linesPerPage) {
      // The first pass counts pages and the second fills them; both use the same break rules, so
      // the counts match.
      int inPage = 0;
      int pageCount = 0;

      int index;
      for(index = 0; index < lines.length; ++index) {
         // A marker at the start of a page is dropped, so forced breaks never create empty pages;
         // elsewhere it closes the current page.
         if (lines[index].equals("下一页")) {
            if (inPage == 0) {
               continue;
            }
         } else if (++inPage % linesPerPage != 0 && index != lines.length - 1) {
            continue;
         }

         ++pageCount;
         inPage = 0;
      }

      // At least one page is allocated.
      if (pageCount == 0) {
         pageCount = 1;
      }

      Vector pageLines = new Vector();
      String[][] result = new String[pageCount][];
      int page = 0;
      inPage = 0;

      for(index = 0; index < lines.length; ++index) {
         if (lines[index].equals("下一页")) {
            if (inPage == 0) {
               continue;
            }
         } else {
            ++inPage;
            pageLines.addElement(lines[index]);
            if (inPage % linesPerPage != 0 && index != lines.length - 1) {
               continue;
            }
         }

         result[page] = new String[pageLines.size()];
         pageLines.copyInto(result[page]);
         pageLines.removeAllElements();
         ++page;
         inPage = 0;
      }

      System.gc();
      return result;
   }

   // Wraps text to the given pixel width; an open colour code is carried over to the next line.
   public final String[] wrapText(String text, int width) {
      // null text gives null rather than an empty array.
      if (text == null) {
         return null;
      } else {
         // The width is raised to at least the font's character width.
         if (width < FontHelper.getCharWidth()) {
            width = FontHelper.getCharWidth();
         }

         int lineWidth = 0;
         int pos = 0;
         Vector lines = new Vector();

         // Finished lines are cut off the front of `text`, so pos always indexes the line being
         // built.
         while(text.length() > pos) {
            char ch;
            StringBuffer buffer;
            switch(ch = text.charAt(pos)) {
               // Backspace is removed, tab becomes two full-width spaces, carriage return is
               // dropped, and form feed becomes a page-break marker line.
               case '\b':
                  buffer = new StringBuffer(text);
                  buffer.deleteCharAt(pos);
                  text = buffer.toString();
                  break;
               case '\t':
                  buffer = new StringBuffer(text);
                  buffer.deleteCharAt(pos);
                  buffer.insert(pos, "　　");
                  text = buffer.toString();
                  break;
               // A newline ends the line and is dropped; the carried colour code is re-inserted at
               // the start of the next line.
               case '\n':
                  lines.addElement(text.substring(0, pos));
                  text = text.substring(pos + 1);
                  lineWidth = 0;
                  pos = 0;
                  if (this.carriedColorCode != null) {
                     buffer = new StringBuffer(text);
                     buffer.insert(0, this.carriedColorCode);
                     text = buffer.toString();
                  }
                  break;
               case '\f':
                  text = (new StringBuffer(text)).deleteCharAt(pos).toString();
                  lines.addElement("下一页");
                  break;
               case '\r':
                  text = (new StringBuffer(text)).deleteCharAt(pos).toString();
                  break;
               default:
                  // Breaks before the character that would overflow. Example: width 100 and
                  // 12-pixel characters fit 8 (96 px); the ninth would reach 108, so it starts a
                  // new line.
                  if (lineWidth + FontHelper.charWidth(ch) > width) {
                     lines.addElement(text.substring(0, pos));
                     text = text.substring(pos);
                     lineWidth = 0;
                     pos = 0;
                     if (this.carriedColorCode != null) {
                        buffer = new StringBuffer(text);
                        buffer.insert(0, this.carriedColorCode);
                        text = buffer.toString();
                     }
                  } else if (ch == '^') {
                     this.carriedColorCode = null;
                     ++pos;
                  } else if (ch == '0') {
                     if (pos + 1 > text.length() - 1) {
                        lineWidth += FontHelper.charWidth(ch);
                        ++pos;
                     } else if (text.charAt(pos + 1) == 'x') {
                        // Needs six characters after "0x", or charAt throws.
                        this.carriedColorCode = new StringBuffer("0x").append(text.charAt(pos + 2)).append(text.charAt(pos + 3)).append(text.charAt(pos + 4)).append(text.charAt(pos + 5)).append(text.charAt(pos + 6)).append(text.charAt(pos + 7)).toString();
                        pos += 8;
                     } else {
                        FontHelper.charWidth(ch);
                        lineWidth += FontHelper.charWidth(ch);
                        ++pos;
                     }
                  } else {
                     lineWidth += FontHelper.charWidth(ch);
                     ++pos;
                  }
            }
         }

         // The remainder is always added, so non-null text yields at least one line.
         lines.addElement(text);
         String[] result = new String[lines.size()];
         lines.copyInto(result);
         return result;
      }
   }

   // x == -1 centres the text horizontally.
   public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor) {
      if (x == -1) {
         x = (GameCanvas.screenWidth - FontHelper.stringWidth(text)) / 2;
      }

      graphics.setFont(FontHelper.getFont());
      // Clip reset to the full screen so the outline is never cut off.
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // A negative outlineColor skips the outline; otherwise the text is drawn at the four
      // one-pixel neighbours before the main pass.
      if (outlineColor >= 0) {
         graphics.setColor(outlineColor);
         FontHelper.drawString(graphics, text, x + 1, y, anchor);
         FontHelper.drawString(graphics, text, x - 1, y, anchor);
         FontHelper.drawString(graphics, text, x, y + 1, anchor);
         FontHelper.drawString(graphics, text, x, y - 1, anchor);
      }

      graphics.setColor(color);
      FontHelper.drawString(graphics, text, x, y, anchor);
   }

   /**
    * Same as drawOutlinedString, but never centres and always anchors at top-left (20).
    */
   public static void drawOutlinedStringTopLeft(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor) {
      graphics.setFont(FontHelper.getFont());
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if (outlineColor >= 0) {
         graphics.setColor(outlineColor);
         FontHelper.drawString(graphics, text, x + 1, y, 20);
         FontHelper.drawString(graphics, text, x - 1, y, 20);
         FontHelper.drawString(graphics, text, x, y + 1, 20);
         FontHelper.drawString(graphics, text, x, y - 1, 20);
      }

      graphics.setColor(color);
      FontHelper.drawString(graphics, text, x, y, 20);
   }

   /**
    * Labels sit one line height above the bottom: the left one at x 3, the right one right-aligned
    * 2 pixels from the edge. `right` must not be null.
    */
   public static void drawSoftKeys(Graphics graphics, String left, String right) {
      if (left != null) {
         drawOutlinedString(graphics, left, 3, GameCanvas.screenHeight - FontHelper.getLineHeight(), 15597476, 6362880, 20);
      }

      drawOutlinedString(graphics, right, GameCanvas.screenWidth - FontHelper.stringWidth(right) - 2, GameCanvas.screenHeight - FontHelper.getLineHeight(), 15597476, 6362880, 20);
   }

   public static void drawSoftKeysCentered(Graphics graphics, String left, String right) {
      // Each label is centred in a 35-pixel corner zone, using char width × length as its width.
      // Example: 2 chars of width 12 give (35 - 24) >> 1 = 5; screenHeight 320 and line height 16
      // give y 320 - 27 + 5 + 3 = 301.
      drawOutlinedString(graphics, left, 35 - FontHelper.getCharWidth() * left.length() >> 1, GameCanvas.screenHeight - 27 + (27 - FontHelper.getLineHeight() >> 1) + 3, 15597476, 6362880, 20);
      drawOutlinedString(graphics, right, GameCanvas.screenWidth - 35 + (35 - FontHelper.getCharWidth() * right.length() >> 1), GameCanvas.screenHeight - 27 + (27 - FontHelper.getLineHeight() >> 1) + 3, 15597476, 6362880, 20);
   }

   public static void drawList(Graphics graphics, String[] items, int x, int y, int height, Image image, Image image2) {
      // Example: height 320 and line height 16 give 281 / 18 - 1 = 14 rows per page; with 30 items
      // that makes 3 pages, and the last page shows 30 - 28 = 2.
      int perPage = (height - 39) / (FontHelper.getLineHeight() + 2) - 1;
      listPageCount = items.length % perPage == 0 ? items.length / perPage : items.length / perPage + 1;
      int count = (listPage + 1) * perPage >= items.length ? items.length - perPage * listPage : perPage;
      ScreenHelper.drawBackground(graphics, 0);
      FontHelper.setFont(graphics, FontHelper.getFont());

      for(int row = 0; row < count; ++row) {
         graphics.setColor(16769321);
         // Rows start at y 39, centred on x (anchor 17).
         FontHelper.drawString(graphics, items[row + listPage * perPage], x, 39 + row * (FontHelper.getLineHeight() + 2), 17);
      }

      // The left soft key shows "current/total".
      drawSoftKeys(graphics, (String)new StringBuffer(String.valueOf(listPage + 1)).append("/").append(listPageCount).toString(), (String)"返回");
   }

   public static void previousListPage() {
      if (listPage > 0) {
         --listPage;
      }

   }

   /**
    * Clamped by listPageCount, which is computed on the last drawList call.
    */
   public static void nextListPage() {
      if (listPage < listPageCount - 1) {
         ++listPage;
      }

   }

   public static void resetListPage() {
      listPage = 0;
   }

   /**
    * Empty parts are kept. Example: "a,,b" gives "a", "", "b", and "a," gives "a", "".
    */
   public static final String[] split(String text, String separator) {
      Vector parts = new Vector();
      int start = 0;
      int pos = 0;
      int length = text.length();

      while(pos <= length) {
         if (pos + separator.length() > length) {
            parts.addElement(text.substring(start));
            break;
         }

         // On a match the part is added and scanning resumes after the separator.
         if (text.substring(pos, pos + separator.length()).equals(separator)) {
            parts.addElement(text.substring(start, pos));
            pos = start = pos + separator.length();
            continue;
         }

         ++pos;
      }

      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   /**
    * Example: "abcdefg" in chunks of 3 gives "abc", "def", "g"; "abcdef" gives exactly two chunks;
    * "" gives one empty string.
    */
   public static final String[] splitByLength(String text, int chunkLength) {
      Vector parts = new Vector();
      int start = 0;
      int end = 0;
      int length = text.length();

      while(end <= length) {
         if (end - start >= chunkLength) {
            parts.addElement(text.substring(start, end));
            start = end;
         } else {
            end += chunkLength;
         }

         if (end > length && (start < length || length == 0)) {
            parts.addElement(text.substring(start, length));
         }
      }

      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   public static void drawGradientString(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor, int style) {
      int textWidth = FontHelper.stringWidth(text);
      int fontHeight = FontHelper.getFontHeight();

      // Three horizontal bands with red 255, blue 0 and green 209, 146, 83, each filled over about
      // a third of the font height and drawn with anchor 0. Example: font height 16 gives bands at
      // y, y + 5 and y + 10, each 6 pixels high.
      for(byte band = 0; band < 3; ++band) {
         FontHelper.setColorRgb(graphics, 255, 209 + band * -63, 0);
         FontHelper.fillRect(graphics, x, y + band * fontHeight / 3, textWidth, fontHeight / 3 + (fontHeight - fontHeight / 3) / fontHeight + 1);
         FontHelper.drawString(graphics, text, x, y, 0);
      }

   }

   public static void drawOutline(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor) {
      // Draws only a black outline at the four one-pixel neighbours; the main text is not drawn
      // here.
      FontHelper.setColor(graphics, 0);

      for(byte step = 0; step <= 1; ++step) {
         FontHelper.drawString(graphics, text, x + 1 - step, y + step, 0);
         FontHelper.drawString(graphics, text, x - 1 + step, y - step, 0);
         FontHelper.drawString(graphics, text, x - step, y + 1 - step, 0);
         FontHelper.drawString(graphics, text, x + step, y - 1 + step, 0);
      }

   }
}
