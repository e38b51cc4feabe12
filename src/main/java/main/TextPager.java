/*
 * Draws game text: a credits scroller, a page-by-page colour fade, a typed-out reveal of wrapped
 * pages, a paged list, and outlined or shadowed strings. wrapText breaks a string into lines by
 * pixel width, turns form feeds into a page-break token, and carries 0xRRGGBB colour codes across
 * breaks. paginate then groups those lines into pages. The reveal methods build pages lazily while
 * pages is null and advance revealCount on each call, so callers invoke them once per frame and
 * call resetPages before new text. The page navigation methods act on that same shared state.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil2;
import unnamed.GraphicsUtil;

public final class TextPager {

	/**
	 * Returns true when the credits are done. Phase 0 first grows animStep to 30, thickening the
	 * black bars, then scrolls lines up 4 pixels per call. Phase 1 shrinks the bars to 0, then
	 * clears lines and resets the state.
	 */
	public final boolean drawScrollCredits(Graphics g)
	{
		//滚动文字
		int pCount = (GameScreen.screenHeight - 45 - 15) / (GraphicsUtil.getLineHeight() + 2) + 2;
		int begin, end;
		if (phase == 0)
		{
			if (animStep >= 30)
			{
				g.setClip(0, 15, GameScreen.screenWidth, GameScreen.screenHeight - 60);
				g.setFont(GraphicsUtil.getFont());
				g.setColor(0xFFFFFF);
				begin = 0;
				if (30 - (GameScreen.screenHeight - 30 - scrollY) > 0)	//跳过已经滚出顶部的行
				{
					begin = (30 - (GameScreen.screenHeight - 30 - scrollY)) / (GraphicsUtil.getLineHeight() + 2);
				}
				end = begin + pCount;
				if (end > lines.length)
				{
					end = lines.length;
				}

				for (int i = begin; i < end; i++)
				{
					drawCenteredOutlinedText(g, lines[i], -1, GameScreen.screenHeight - 30 - scrollY + i * (GraphicsUtil.getLineHeight() + 2), 0xFAEE2F, 0x69024D, Graphics.TOP | Graphics.LEFT);
				}

				scrollY += 4;
				if (scrollY > (lines.length + 1) * (GraphicsUtil.getLineHeight() + 2) + GameScreen.screenHeight - 60) //窗口高度+文字占的行数乘以行高刚好是文字占的高度
				{
					phase = 1;
				}
			}
			else
			{
				animStep++;
			}
		}
		else
		{
			// Text is released, and true returned, only after the bars have fully shrunk.
			if (animStep <= 0)
			{
				phase = 0;
				scrollY = 0;
				lines = null;
				return true;
			}
			animStep--;
		}

		// The frame and bars are painted after the text so they cover its top and bottom edges;
		// animStep is the bar height.
		DrawUtil2.drawFrame(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		g.setColor(0x000000);

		g.fillRect(0, 0, GameScreen.screenWidth, animStep);
		g.fillRect(0, GameScreen.screenHeight - animStep, GameScreen.screenWidth, animStep);

		drawBottomBar(g, null, "跳过");

		return false;
	}

	/**
	 * Non-null while a fade sequence runs; drawFadingPage builds it on the first call and nulls it
	 * after the last page fades out.
	 */
	String[][] fadePages = null;
	private int fadePageIndex = 0;

	private boolean fadingOut = false;

	/**
	 * Returns true once every page has faded in and out. fadeStep climbs from 0 past 30 and then
	 * falls back below 0, so each page takes about 62 calls.
	 */
	public final boolean drawFadingPage(Graphics g, String t, int x, int y, int w, int h1, int h2, int color)
	{
		if (fadePages == null)
		{
			//将这句话分页
			GraphicsUtil.getFont();
			// Each page holds as many lines as fit in 128 pixels, e.g. 9 at a 14-pixel line
			// height.
			fadePages = paginate(wrapText(t, w), 128 / GraphicsUtil.getLineHeight());

			fromColor = 0x000000;
			toColor = color;
		}

		// Channels are split by shift and % 256, which holds for non-negative 24-bit colours.
		int r1 = (fromColor >> 16);
		int g1 = (fromColor >> 8) % 256;
		int b1 = (fromColor) % 256;

		int r2 = (toColor >> 16);
		int g2 = (toColor >> 8) % 256;
		int b2 = (toColor) % 256;

		// Linear blend by fadeStep/30; fading red from 0 to 250 at fadeStep 15 gives
		// 250*100*15/30/100 = 125.
		g.setColor(r1 + (r2 - r1) * 100 * (fadeStep) / 30 / 100, g1 + (g2 - g1) * 100 * (fadeStep) / 30 / 100, b1 + (b2 - b1) * 100 * (fadeStep) / 30 / 100);

		g.setClip(5, y, w, 128);

		for (int i = 0; i < fadePages[fadePageIndex].length; i++)
		{
			// Centred horizontally at 5+w/2 and vertically around y+64, the middle of the
			// 128-pixel box.
			GraphicsUtil.drawAligned(g, fadePages[fadePageIndex][i], 5 + (w / 2), y + (i * GraphicsUtil.getLineHeight()) + 64 - (fadePages[fadePageIndex].length * GraphicsUtil.getLineHeight() / 2), Graphics.TOP | Graphics.HCENTER);
		}

		if (!fadingOut)
		{
			fadeStep++;
			if (fadeStep > 30)
			{
				fadingOut = true;
				fadeStep = 30;			//切换到下一页前 渐渐淡去画面
			}
		}
		else
		{
			fadeStep--;
			if (fadeStep < 0)
			{
				//进入到下一句
				fadePageIndex++;
				if (fadePageIndex >= fadePages.length)
				{
					//结束了
					fadingOut = false;
					fadeStep = 0;
					fadePages = null;
					fadePageIndex = 0;

					if (GameState.musicOn)
					{
						if (GameScreen.activeSlot >= 0)
						{
							GameState.levelData[GameScreen.activeSlot][7] = 99;
							GameScreen.activeSlot = -1;
						}
					}

					return true;
				}

				fadingOut = false;
				fadeStep = 0;
			}
		}
		return false;
	}

	/**
	 * Draws at a fixed y of 34; i is the colour, i0 the x and i2 the anchor.
	 */
	public static void drawTitle(Graphics g, String text, int i, int i0, int i1, int i2)
	{
		DrawUtil2.resetClip(g);
		g.setFont(GraphicsUtil.getFont());
		g.setColor(i);
		GraphicsUtil.drawAligned(g, text, i0, 34, i2);
	}

	//绘制逐字显示的文字
	//wipeX: 当前行已经显示的文字长度
	//返回 {宽度 当前页文字的高度 全部文字的高度}
	public final int[] drawWrappedText(Graphics g, String s, int color, int x, int y, int w, int h)
	{
		//首先使用wrapText
		if (pages == null)
		{
			// Clears any colour code left over from earlier text so it is not carried into this
			// wrap.
			pendingColorCode = null;

			String[] text;
			int pCount;

			// h of -1 sets pCount to the total number of non-break lines, so only explicit page
			// breaks split the text.
			if (h == -1)
			{
				//wordwrap所有文本行
				GraphicsUtil.getFont();
				String wrapped[][] = paginate(wrapText(s, w), 80 / GraphicsUtil.getLineHeight());
				pCount = 0;
				for (int i = 0; i < wrapped.length; i++)
				{
					for (int j = 0; j < wrapped[i].length; j++)
					{
						pCount++;
					}
				}

				// The first wrap may have left a colour code pending; clearing it makes the second
				// wrap start from the same state.
				pendingColorCode = null;
				GraphicsUtil.getFont();
				text = wrapText(s, w);
			}
			else
			{
				GraphicsUtil.getFont();
				text = wrapText(s, w);
				// At least one line per page, even when h is smaller than one line.
				pCount = (h / GraphicsUtil.getLineHeight()) > 0 ? h / GraphicsUtil.getLineHeight() : 1;
			}

			//分页
			pages = paginate(text, pCount);
			pageIndex = 0;
			visibleLines = 0;
			revealCount = 0;

			// resetPages(true) makes the first page of the new text appear fully revealed.
			if (needsRelayout)
			{
				revealAll();
			}
			needsRelayout = false;
		}

		//已经播放的字数
		int wipeX = revealCount / speedDivisor;
		// wipeTotal is the pixel height of all pages together and lineHeight that of the current
		// page; both are returned with w.
		int wipeTotal = 0;
		for (int i = 0; i < pages.length; i++)
		{
			wipeTotal += GraphicsUtil.getLineHeight() * pages[i].length;
		}
		int lineHeight = GraphicsUtil.getLineHeight() * pages[pageIndex].length;

		g.setFont(GraphicsUtil.getFont());
		g.setColor(color);
		//绘制可以显示的行
		for (int i = 0; i < pages[pageIndex].length; i++)
		{
			if (i < visibleLines)
			{
				if (y + GraphicsUtil.getLineHeight() * i < y)
				{
					continue;
				}
				// useShadow routes through drawColoredText, which honours colour codes; otherwise
				// a plain black shadow is drawn one pixel down-right.
				if (useShadow)
				{
					drawColoredText(g, pages[pageIndex][i], x, y + GraphicsUtil.getLineHeight() * i, color, -1);
				}
				else
				{
					g.setColor(0x000000);
					GraphicsUtil.drawAligned(g, pages[pageIndex][i], x + 1, y + 1 + GraphicsUtil.getLineHeight() * i, Graphics.TOP | Graphics.LEFT);
					g.setColor(color);
					GraphicsUtil.drawAligned(g, pages[pageIndex][i], x, y + GraphicsUtil.getLineHeight() * i, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// The line at visibleLines is the one being typed: its first wipeX characters are drawn,
		// then revealCount moves past the next character.
		if (visibleLines < pages[pageIndex].length)
		{
			if (wipeX > 0 && y + GraphicsUtil.getLineHeight() * visibleLines >= y)
			{
				//绘制当前行只绘制一部分
				g.setColor(color);
				if (useShadow)
				{
					drawColoredText(g, pages[pageIndex][visibleLines], x, y + GraphicsUtil.getLineHeight() * visibleLines, color, wipeX);
				}
				else
				{
					g.setColor(0x000000);
					GraphicsUtil.drawSubstring(g, pages[pageIndex][visibleLines], 0, wipeX, x + 1, y + 1 + GraphicsUtil.getLineHeight() * visibleLines, Graphics.TOP | Graphics.LEFT);
					g.setColor(color);
					GraphicsUtil.drawSubstring(g, pages[pageIndex][visibleLines], 0, wipeX, x, y + GraphicsUtil.getLineHeight() * visibleLines, Graphics.TOP | Graphics.LEFT);
				}
			}

			if (wipeX < pages[pageIndex][visibleLines].length())
			{
				//当前字符是否是颜色代码的开头
				char c = pages[pageIndex][visibleLines].charAt(wipeX);				//当前播放到的字符
				// A colour code 0xRRGGBB is skipped together with the following character in one
				// step (+9), and ^ likewise with its follower (+2), so each call reveals one
				// visible character and a code never shows half-typed.
				if (c == '0')
				{
					if (wipeX + 1 <= pages[pageIndex][visibleLines].length() - 1)
					{
						if (pages[pageIndex][visibleLines].charAt(wipeX + 1) == 'x')
						{
							//跳过颜色代码
							revealCount += 9;
						}
						else
						{
							revealCount++;
						}
					}
					else
					{
						revealCount++;
					}
				}
				else if (c == '^')
				{
					revealCount += 2;
				}
				else
				{
					revealCount++;
				}
			}
			else
			{
				// The line is complete; the next call starts typing the next line from character
				// zero.
				revealCount = 0;
				visibleLines++;
			}
		}
		return new int[] {w, lineHeight, wipeTotal};
	}

	/**
	 * Same reveal as drawWrappedText, but lines go through drawHighlightedLine so &...^ spans draw
	 * red. Markers still cost one call each, since revealCount steps once per raw character. h
	 * must be at least one line height, because paginate divides by the line count.
	 */
	public final void drawTextReveal(Graphics g, String t, int color, int x, int y, int w, int h, boolean shadow)
	{
		if (pages == null)
		{
			pendingColorCode = null;

			//首先使用wrapText
			GraphicsUtil.getFont();
			String[] text = wrapText(t, w);
			//分页
			pages = paginate(text, h / GraphicsUtil.getLineHeight());
			pageIndex = 0;
			visibleLines = 0;
			revealCount = 0;

			if (needsRelayout)
			{
				revealAll();
			}
			needsRelayout = false;
		}

		//已经播放的字数
		int wipeX = revealCount / speedDivisor;

		//绘制以前的行
		for (int i = 0; i < pages[pageIndex].length; i++)
		{
			if (i < visibleLines)
			{
				drawHighlightedLine(g, i, color, x, y + GraphicsUtil.getLineHeight() * i, -1);
			}
		}

		if (visibleLines < pages[pageIndex].length)
		{
			if (wipeX > 0)
			{
				//绘制当前行只绘制一部分
				drawHighlightedLine(g, visibleLines, color, x, y + GraphicsUtil.getLineHeight() * visibleLines, wipeX);
			}

			if (wipeX < pages[pageIndex][visibleLines].length())
			{
				//没到头
				revealCount++;
			}
			else
			{
				revealCount = 0;
				visibleLines++;
			}
		}
	}

	/**
	 * Highlight state persists across lines and calls: & records where a red span opens (page,
	 * line, index) and ^ where it closes, so a span may cross lines and pages.
	 */
	private int highlightEndLine = -1;
	private int highlightEndIndex = -1;
	private int highlightStart;
	private int highlightLine;
	private int highlightPage;
	private boolean highlighting = false;

	/**
	 * Draws one character at a time so each can take its own colour; maxwidth limits how many
	 * characters are scanned, with -1 meaning the whole line. The & and ^ markers are neither
	 * drawn nor given width.
	 */
	private void drawHighlightedLine(Graphics g, int line, int color, int x, int y, int maxwidth)
	{
		int dx = x;
		String t = pages[pageIndex][line];
		int end = (maxwidth >= 0 && maxwidth < t.length()) ? maxwidth : t.length();
		//在所有内容里面扫描
		for (int i = 0; i < end; i++)
		{
			if (t.charAt(i) == '&')
			{
				//知道这里启用了高亮
				highlighting = true;
				highlightStart = i;
				highlightLine = line;
				highlightPage = pageIndex;
			}
			else if (t.charAt(i) == '^')
			{
				//高亮结束
				highlighting = false;
				highlightEndIndex = i;
				highlightEndLine = line;
			}
			else
			{
				// Red applies if an open span started earlier on this line, on an earlier line of
				// this page, or on an earlier page. After a span closes, red covers the characters
				// between opener and closer, across the lines in between.
				int thisColor = color;
				//正在高亮里面
				if (highlighting && ((highlightLine == line && highlightPage == pageIndex && i >= highlightStart) || (highlightLine < line && highlightPage == pageIndex) || highlightPage < pageIndex))
				{
					thisColor = 0xFF0000;
				}
				else if (!highlighting &&
				highlightEndIndex != -1 &&
				(
				(highlightEndLine != highlightLine &&
				(
				(line == highlightEndLine && i < highlightEndIndex) || (line == highlightLine && i >= highlightStart) || (line < highlightEndLine && line > highlightLine)
				)) ||
				(highlightEndLine == highlightLine && i < highlightEndIndex && i >= highlightStart)
				)
				)
				{
					thisColor = 0xFF0000;
				}

				// The clip is reset before each character so an earlier setClip cannot cut the
				// text.
				DrawUtil2.resetClip(g);
				g.setFont(GraphicsUtil.getFont());
				g.setColor(thisColor);
				GraphicsUtil.drawSubstring(g, t, i, 1, dx, y, Graphics.TOP | Graphics.LEFT);
				dx += GraphicsUtil.getCharWidth(t.charAt(i));
			}
		}
	}

	/**
	 * Draws each character with a black shadow one pixel down-right; 0xRRGGBB switches the colour
	 * until ^ restores the base colour. wipeX caps how many raw characters are scanned, with -1
	 * meaning all. For example, "ab0xFF0000cd^e" draws ab and e in the base colour and cd in red.
	 */
	private static void drawColoredText(Graphics g, String t, int x, int y, int color, int wipeX)
	{
		int dx = x;
		int end = t.length();
		int subColor = color;

		if (wipeX >= 0 && wipeX < end)
		{
			end = wipeX;
		}

		for (int i = 0; i < end; i++)
		{
			char c = t.charAt(i);
			switch (c)
			{
				case '0':
					// Reads the six hex digits after 0x; i += 7 plus the loop increment skips all
					// eight code characters. A 0 without x is drawn as a normal digit.
					if (t.length() > i + 1 && t.charAt(i + 1) == 'x')
					{
						int j = 0;
						j = Integer.parseInt(new StringBuffer().append(t.charAt(i + 2)).append(t.charAt(i + 3)).append(t.charAt(i + 4)).append(t.charAt(i + 5)).append(t.charAt(i + 6)).append(t.charAt(i + 7)).toString(), 16);
						g.setColor(j);
						subColor = j;
						i += 7;
						continue;
					}
					break;
				case '^':
					subColor = color;
					g.setColor(color);
					continue;
			}

			g.setColor(0x000000);
			GraphicsUtil.drawSubstring(g, t, i, 1, dx + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			g.setColor(subColor);

			GraphicsUtil.drawSubstring(g, t, i, 1, dx, y, Graphics.TOP | Graphics.LEFT);
			dx += GraphicsUtil.getCharWidth(t.charAt(i));
		}
	}

	/**
	 * Shows every line of the current page at once, e.g. to skip the typing.
	 */
	public final void revealAll()
	{
		visibleLines = (byte)pages[pageIndex].length;
	}

	public final boolean isPageRevealed()
	{
		return visibleLines >= pages[pageIndex].length;
	}

	/**
	 * Returns false on the last page and changes nothing; otherwise the new page starts
	 * unrevealed.
	 */
	public final boolean nextPage()
	{
		if (pageIndex < pages.length - 1)
		{
			pageIndex++;
			revealCount = 0;
			visibleLines = 0;
			return true;
		}
		return false;
	}

	public final boolean isSinglePage()
	{
		return pages.length > 1 ? false : true;
	}

	public final void prevPage()
	{
		if (pageIndex > 0)
		{
			pageIndex--;
			revealCount = 0;
			visibleLines = 0;
		}
	}

	public final boolean hasNextPage()
	{
		return pageIndex < pages.length - 1;
	}

	/**
	 * Drops the current pages so the next reveal call rewraps its text; relayout true makes that
	 * first page appear fully revealed.
	 */
	public final void resetPages(boolean relayout)
	{
		pages = null;
		needsRelayout = relayout;
	}

	/**
	 * Two passes: the first counts pages to size the array, the second fills it. A page closes
	 * every lineCount real lines, at a break token that follows at least one line, or at the last
	 * element. Break tokens never reach the output, and consecutive breaks add no empty page. For
	 * example, a, b, BREAK, c with lineCount 3 gives [a, b] and [c]. lineCount must be positive,
	 * since it is used with %.
	 */
	public final String[][] paginate(String[] args, int lineCount)
	{
		int pageCount = 0;
		int counterForEmptyPages = 0;
		for (int i = 0; i < args.length; i++)
		{
			boolean isBreak = args[i].equals(pageBreakToken);
																		//自动换页的情况
			if (isBreak)
			{
				if (counterForEmptyPages != 0)
				{
					pageCount++;
					counterForEmptyPages = 0;
				}
				continue;
			}
			counterForEmptyPages++;
			if (counterForEmptyPages % lineCount == 0 || i == args.length - 1)
			{
				pageCount++;
				counterForEmptyPages = 0;
			}
		}
		if (pageCount == 0)
		{
			pageCount = 1;
		}

		Vector tmp = new Vector();
		String[][] pages = new String[pageCount][];
		pageCount = 0;
		counterForEmptyPages = 0;
		for (int i = 0; i < args.length; i++)
		{
			boolean isBreak = args[i].equals(pageBreakToken);
																		//自动换页的情况
			if (isBreak)
			{
				if (counterForEmptyPages == 0)
				{
					continue;
				}
			}
			else
			{
				counterForEmptyPages++;
				tmp.addElement(args[i]);
				if (counterForEmptyPages % lineCount != 0 && i != args.length - 1)
				{
					continue;
				}
			}
			pages[pageCount] = new String[tmp.size()];
			tmp.copyInto(pages[pageCount]);
			tmp.removeAllElements();
			pageCount++;
			counterForEmptyPages = 0;
		}

		System.gc();
		return pages;
	}

	/**
	 * Walks the text one character at a time, summing glyph widths; when the next glyph would pass
	 * width, the text so far becomes a line and scanning restarts on the remainder. Returns null
	 * for null text.
	 */
	public final String[] wrapText(String text, int width)
	{
		if (text == null)
		{
			return null;
		}
		String r = text;
		int textX = 0;
		// A width narrower than the sample glyph is raised to it; otherwise the first glyph of a
		// line would never fit.
		width = width < GraphicsUtil.getSampleWidth() ? GraphicsUtil.getSampleWidth() : width;
		int i = 0;
		Vector tmp = new Vector();
		int j = 0;
		do
		{
			if (r.length() <= i)
			{
				break;
			}
			switch (r.charAt(i))
			{
				// Tabs become two full-width spaces and CR and backspace are dropped. A form feed
				// is removed and appends the page-break token to the lines collected so far.
				case '\t':
					StringBuffer sb;
					(sb = new StringBuffer(r)).deleteCharAt(i);
					sb.insert(i, "　　");
					r = sb.toString();
					continue;
				case '\r':
				case '\b':
					(sb = new StringBuffer(r)).deleteCharAt(i);
					r = sb.toString();
					continue;
				case '\f':
					(sb = new StringBuffer(r)).deleteCharAt(i);
					r = sb.toString();
					tmp.addElement(pageBreakToken);
					continue;
				// Newline: the text before it becomes a line, and the pending colour code is
				// prefixed to the rest.
				case '\n':
					tmp.addElement(r.substring(0, i));
					r = r.substring(i + 1);
					textX = 0;
					i = 0;

					//新行开头补上当前的颜色代码
					if (pendingColorCode != null)
					{
						StringBuffer sb2;
						(sb2 = new StringBuffer(r)).insert(0, pendingColorCode);
						r = sb2.toString();
					}

					continue;
			}
			// Overflow check: with width 100 and 12-pixel glyphs, 8 characters fit, because the
			// ninth would reach 108.
			if (textX + GraphicsUtil.getCharWidth(r.charAt(i)) > width)
			{
				tmp.addElement(r.substring(0, i));
				r = r.substring(i);
				textX = 0;
				i = 0;

				//新行开头补上当前的颜色代码
				if (pendingColorCode != null)
				{
					StringBuffer sb2;
					(sb2 = new StringBuffer(r)).insert(0, pendingColorCode);
					r = sb2.toString();
				}

				continue;
			}
			else if (r.charAt(i) == '^')
			{
				pendingColorCode = null;
			}
			else if (r.charAt(i) == '0')
			{
				// A 0 at the very end is an ordinary character.
				if (i + 1 > r.length() - 1)
				{
					textX += GraphicsUtil.getCharWidth(r.charAt(i));
					i++;
					continue;
				}

				// A 0x code is remembered for later lines, and i += 8 passes the whole code
				// without adding width.
				j = i + 1;
				if (r.charAt(j) == 'x')
				{
					pendingColorCode = new StringBuffer("0x").append(
																	r.charAt(i + 2)).append(r.charAt(i + 3)).append(r.charAt(i + 4)).append(r.charAt(i + 5)).append(r.charAt(i + 6)).append(r.charAt(i + 7)).toString();
					i += 8;
					continue;
				}
				else
				{
					textX += GraphicsUtil.getCharWidth(r.charAt(i));
				}
			}
			else
			{
				textX += GraphicsUtil.getCharWidth(r.charAt(i));
			}
			i++;
		}
		while (true);

		// The remainder, even if empty, is the final line, so the result has at least one element.
		tmp.addElement(r);
		String[] returnValue = new String[tmp.size()];
		tmp.copyInto(returnValue);
		return returnValue;
	}

	/**
	 * animStep is the credits bar height (0 to 30) and scrollY how far the credits have risen.
	 * phase 0 brings the bars in and scrolls; phase 1 withdraws them.
	 */
	private int animStep = 0;
	private int scrollY = 0;
	int phase = 0;
	public String[] lines;
	/**
	 * fromColor and toColor are the endpoints of the drawFadingPage blend, and fadeStep (0 to 30)
	 * is the position between them.
	 */
	int fromColor = 0x000000;
	int toColor = 0x000000;
	private int fadeStep = 0;

	/**
	 * An i of -1 centres the text on the screen width. A negative out skips the outline; otherwise
	 * the text is drawn in out at four one-pixel offsets beneath the main text. h is the anchor.
	 */
	public static void drawCenteredOutlinedText(Graphics g, String text, int i, int y, int color, int out, int h)
	{
		if (i == -1)
		{
			i = (GameScreen.screenWidth - GraphicsUtil.getStringWidth(text)) / 2;
		}
		g.setFont(GraphicsUtil.getFont());

		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

		if (out >= 0)
		{
			//描边
			g.setColor(out);
			GraphicsUtil.drawAligned(g, text, i + 1, y, h);
			GraphicsUtil.drawAligned(g, text, i - 1, y, h);
			GraphicsUtil.drawAligned(g, text, i, y + 1, h);
			GraphicsUtil.drawAligned(g, text, i, y - 1, h);
		}

		g.setColor(color);

		//绘制
		GraphicsUtil.drawAligned(g, text, i, y, h);
	}

	/**
	 * Draws the text three times, each clipped to one third of the font height, giving bands with
	 * red 255, blue 0 and green 209, 146 and 83 from top to bottom.
	 */
	public static void drawEmbossedText(Graphics g, String text, int x, int y, int color1, int color2, int color3, int anchor)
	{
		int fw = GraphicsUtil.getStringWidth(text);
		int fh = GraphicsUtil.getFontHeight();

		for (byte b = 0; b < 3; b = (byte)(b + 1))
		{
			GraphicsUtil.setColorRgb(g, 255, 209 + b * -63, 0);
			GraphicsUtil.setClip(g, x, y + b * fh / 3, fw, fh / 3 + ((fh - fh / 3) / fh) + 1);
			GraphicsUtil.drawAligned(g, text, x, y, 0);
		}
	}

	//底部菜单条
	public final void drawBottomBar(Graphics g, String left, String right)
	{
		// The left label sits at x 3 and the right one is right-aligned 2 pixels from the edge,
		// both one line height above the bottom.
		if (left != null)
		{
			drawCenteredOutlinedText(g, left, 3, GameScreen.screenHeight - GraphicsUtil.getLineHeight(), 0xEDFFA4, 0x611700, Graphics.TOP | Graphics.LEFT);
		}
		drawCenteredOutlinedText(g, right, GameScreen.screenWidth - GraphicsUtil.getStringWidth(right) - 2, GameScreen.screenHeight - GraphicsUtil.getLineHeight(), 0xEDFFA4, 0x611700, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * listPage is the zero-based page drawPagedList shows; listPageCount is recomputed on each
	 * draw, so nextListPage uses the count from the last draw.
	 */
	int listPage = 0;
	private int listPageCount;

	/**
	 * Like drawCenteredOutlinedText, but without centring and always anchored top-left.
	 */
	public static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int out, int h)
	{
		g.setFont(GraphicsUtil.getFont());

		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

		if (out >= 0)
		{
			//描边
			g.setColor(out);
			GraphicsUtil.drawAligned(g, text, x + 1, y, Graphics.TOP | Graphics.LEFT);
			GraphicsUtil.drawAligned(g, text, x - 1, y, Graphics.TOP | Graphics.LEFT);
			GraphicsUtil.drawAligned(g, text, x, y + 1, Graphics.TOP | Graphics.LEFT);
			GraphicsUtil.drawAligned(g, text, x, y - 1, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(color);

		//绘制
		GraphicsUtil.drawAligned(g, text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws only the black outline: the text one pixel left, right, above and below.
	 */
	public static void drawOutline(Graphics g, String text, int x, int y, int fg, int bg, int anchor)
	{
		GraphicsUtil.setColor(g, 0x000000);

		for (byte b = 0; b <= 1; ++b)
		{
			GraphicsUtil.drawAligned(g, text, x + 1 - b, y + b, 0);
			GraphicsUtil.drawAligned(g, text, x - 1 + b, y - b, 0);
			GraphicsUtil.drawAligned(g, text, x - b, y + 1 - b, 0);
			GraphicsUtil.drawAligned(g, text, x + b, y - 1 + b, 0);
		}
	}

	//绘制分页的文字列表
	public final void drawPagedList(Graphics g, String[] items, int x, int y, int h, Image arrow1, Image arrow2)
	{
		int pageSize = 0;
		//一页上面能放置的排数
		pageSize = (h - 39) / (GraphicsUtil.getLineHeight() + 2) - 1;
		// Ceiling division: 33 items at 16 per page make 3 pages.
		listPageCount = items.length % pageSize == 0 ? items.length / pageSize : (items.length / pageSize) + 1;
		int length = 0;
		// The last page holds the remainder: page index 2 of those 33 items shows 1 item.
		length = ((listPage + 1) * (pageSize)) >= items.length ? (items.length) - (listPage * (pageSize)) : pageSize;
		DrawUtil2.fillScreen(g, 0x000000);
		GraphicsUtil.setFont(g, GraphicsUtil.getFont());
		for (int j = 0; j < length; j++)
		{
			int index = j + (listPage * (pageSize));
			g.setColor(0xFFE129);
			GraphicsUtil.drawAligned(g, items[index], x, 39 + j * (GraphicsUtil.getLineHeight() + 2), Graphics.TOP | Graphics.HCENTER);
		}
		drawBottomBar(g, (listPage + 1) + "/" + listPageCount, "返回");

	}

	public final void prevListPage()
	{
		if (listPage > 0)
		{
			listPage--;
		}
	}

	public final void nextListPage()
	{
		if (listPage < listPageCount - 1)
		{
			listPage++;
		}
	}

	/**
	 * Splits s on each occurrence of d, scanning left to right without overlaps. Adjacent
	 * delimiters give empty strings and the text after the last delimiter is always added, so
	 * "a,,b" split on "," gives a, an empty string, b.
	 */
	public static String[] splitString(String s, String d)
	{
		int len = s.length();
		Vector v = new Vector();
		int st = 0;

		int i = 0;
		search:
		while (i <= len)
		{
			if (i + d.length() > len)
			{
				break search;
			}
			String sub = s.substring(i, i + d.length());
			if (sub.equals(d))
			{
				v.addElement(s.substring(st, i));
				i += d.length();
				st = i;
			}
			else
			{
				i++;
			}
		}
		v.addElement(s.substring(st));
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}

	/**
	 * The value wrapText emits for a form feed and paginate treats as a page break; a real text
	 * line equal to it also breaks the page.
	 */
	private String pageBreakToken = "下一页";
	private String pendingColorCode = null;

	private String[][] pages;
	/**
	 * pageIndex and visibleLines are bytes, so they track at most 127 pages or lines.
	 */
	private byte pageIndex;
	private byte visibleLines;
	/**
	 * Progress within the current line, in units that speedDivisor divides down to characters.
	 */
	private int revealCount;
	private boolean needsRelayout;
	private boolean useShadow = true;
	private byte speedDivisor = 1;

	/**
	 * Cuts s into pieces of b characters, not pixels, with the last piece holding the rest.
	 * "abcde" with b 2 gives ab, cd, e; an empty s gives one empty string. b must be positive.
	 */
	public static String[] splitByWidth(String s, int b)
	{
		int len = s.length();
		Vector v = new Vector();
		int st = 0, ed = 0;
		while (ed <= len)
		{
			if (ed - st >= b)
			{
				v.addElement(s.substring(st, ed));
				st = ed;
			}
			else
			{
				ed += b;
			}
			if (ed > len && (st < len || len == 0))
			{
				v.addElement(s.substring(st, len));
			}
		}

		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}
}
