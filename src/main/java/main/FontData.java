/*
 * Reads a bitmap font resource into static glyph tables shared by every instance. Each constructor
 * call reloads them, and its return value is discarded.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;

public final class FontData {
    private static int glyphSize;
    private static String glyphChars;
    private static byte[][] glyphBitmaps;

    private static Font defaultFont = Font.getFont(64, 0, 8);

    public FontData(String s) {
        loadFontData(s);
    }

    /**
     * Reads a whole resource into a byte array, or returns null when any exception occurs. When
     * available() reports 0, the bytes are counted and the stream reopened to get the length.
     */
    private static byte[] readResource(String s) {
        byte[] buf = null;
        try {
            InputStream is = "".getClass().getResourceAsStream(s);
            int len = is.available();
            if (is != null && len == 0) {
                // Stream does not report its size; count the bytes and reopen it
                int totalLen = 0;
                while (is.read() != -1) {
                    totalLen++;
                }
                is.close();
                is = "".getClass().getResourceAsStream(s);
                len = totalLen;
            }
            buf = new byte[len];
            int off = 0;
            int n;
            while (off < len && (n = is.read(buf, off, len - off)) > 0) {
                off += n;
            }
            is.close();
        } catch (Exception ex) {
            System.out.println("!!:  " + s);
        }
        return buf;
    }

    /**
     * Layout: an int glyph size, a UTF string of the covered characters, then one bitmap per
     * character of size times size bits. For example, size 16 gives 32 bytes each. Without the
     * resource, it returns the default font's width of one character. Parse errors are swallowed,
     * leaving the tables as far as they got.
     */
    private static int loadFontData(String resourceName) {
        byte[] fontData = readResource(resourceName);

        if (fontData == null) {
            return defaultFont.stringWidth("进");
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(fontData);
        DataInputStream dis = new DataInputStream(bais);
        try {
            glyphSize = dis.readInt();
            glyphChars = dis.readUTF();

            glyphBitmaps = new byte[glyphChars.length()][];
            for (int i = 0; i < glyphChars.length(); i++) {
                glyphBitmaps[i] = new byte[(glyphSize * glyphSize) / 8];
                dis.read(glyphBitmaps[i]);
            }
        } catch (Exception e) {
        }
        return glyphSize;
    }
}
