/*
 * Loads images and data files from the jar. A missing resource gives null.
 *
 * Data formats (all big-endian, as DataInputStream reads them):
 * - short records (door, b_script, m_script files): raw shorts to the end of the file, 11 per record;
 * - story scripts (short[][]): short rowCount, then per row short len and len shorts;
 * - trigger tables (int[][]): short rowCount, then per row short len and len ints;
 * - texts (.t): the whole file as UTF-8; loadStrings splits it into lines at '\n', drops '\r'
 *   and a trailing empty line.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("no image " + path);
            return null;
        }
    }

    public static Image load(String path) {
        return loadImage(path);
    }

    public static short[] loadShorts(String path) {
        byte[] data = readAll(path);
        if (data == null) {
            return null;
        }
        short[] values = new short[data.length >> 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (short) ((data[i << 1] & 0xFF) << 8 | data[(i << 1) + 1] & 0xFF);
        }
        return values;
    }

    public static short[] loadShortArray(String path) {
        return loadShorts(path);
    }

    public static short[][] loadStoryScript(String path) {
        DataInputStream in = open(path);
        if (in == null) {
            return null;
        }
        try {
            short[][] rows = new short[in.readShort()][];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new short[in.readShort()];
                for (int j = 0; j < rows[i].length; j++) {
                    rows[i][j] = in.readShort();
                }
            }
            return rows;
        } catch (IOException e) {
            System.out.println("bad script " + path);
            return null;
        } finally {
            close(in);
        }
    }

    public static int[][] loadTriggerTable(String path) {
        DataInputStream in = open(path);
        if (in == null) {
            return null;
        }
        try {
            int[][] rows = new int[in.readShort()][];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new int[in.readShort()];
                for (int j = 0; j < rows[i].length; j++) {
                    rows[i][j] = in.readInt();
                }
            }
            return rows;
        } catch (IOException e) {
            System.out.println("bad trigger table " + path);
            return null;
        } finally {
            close(in);
        }
    }

    public static String loadText(String path) {
        byte[] data = readAll(path);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return new String(data);
        }
    }

    public static String[] loadStrings(String path) {
        String text = loadText(path);
        if (text == null) {
            return null;
        }
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else if (c != '\r') {
                line.append(c);
            }
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Two bytes, high byte first. */
    public static int readUnsignedShort(InputStream in) throws IOException {
        int high = in.read();
        int low = in.read();
        if ((high | low) < 0) {
            throw new EOFException();
        }
        return high << 8 | low;
    }

    /** Reads until len bytes are in or the stream ends; returns how many were read. */
    public static int readBytes(InputStream in, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(b, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static DataInputStream open(String path) {
        InputStream in = ImageLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        return new DataInputStream(in);
    }

    private static byte[] readAll(String path) {
        InputStream in = ImageLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            System.out.println("cannot read " + path);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }
}
