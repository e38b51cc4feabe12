package unnamed;

import java.util.Vector;

/**
 * 社区回复的解析.
 *
 * A reply is plain UTF-8 text, one entry a line:
 *   [name]       starts a group; the name becomes the group's "type"
 *   key=value    adds an item to the current group; the value is the rest of the line
 * Empty lines and lines before the first group are skipped, a '\r' at a line end is dropped.
 * Groups the client reads: [result] code (0 = OK), data, score for the game commands; [title]
 * text, [text] text, link (a page id), color (RGB, decimal) and [line] pattern for a page.
 */
final class MenuCommands {
    private Vector groups;

    public MenuCommands() {
        groups = new Vector();
    }

    public final void parse(String text) {
        HeaderList group = null;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            start = end + 1;
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                group = new HeaderList();
                group.name = line.substring(1, line.length() - 1);
                groups.addElement(group);
            } else if (group != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    HttpHeader item = new HttpHeader(line.substring(0, eq));
                    item.setValue(line.substring(eq + 1));
                    group.add(item);
                }
            }
        }
    }

    public final int count() {
        return groups.size();
    }

    public final HeaderList get(int i) {
        return (HeaderList) groups.elementAt(i);
    }
}
