/*
 * Splits strings at a character and wraps text into lines that fit a pixel width, measuring each
 * character with the given font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * 字符串拆分与按宽度换行
 */
public final class TextWrapper {

    /**
     * Empty pieces are kept: "a,,b" split at ',' gives a, an empty piece and b, and a string
     * without the character gives one piece.
     */
    public static String[] split(String s, char c) {
        Vector parts = new Vector();
        int start = 0;
        int i;
        while ((i = s.indexOf(c, start)) >= 0) {
            parts.addElement(s.substring(start, i));
            start = i + 1;
        }
        parts.addElement(s.substring(start));
        String result[] = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // breaks at '\n' and wherever the next character would pass the width
    public static String[] wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        if (text == null) {
            text = "";
        }
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            // The i > start test keeps at least one character on a line, so a character wider than
            // the width still moves on; with width 10 and 6 px characters each line holds one.
            if (lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        // Empty or null text still yields one empty line, while text ending in '\n' gets no
        // trailing empty line.
        if (start < text.length() || lines.size() == 0) {
            lines.addElement(text.substring(start));
        }
        String result[] = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
