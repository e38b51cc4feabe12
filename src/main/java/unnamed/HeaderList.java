/*
 * Groups HttpHeader entries under a name in a Vector that starts with room for 10 and grows as add
 * appends.
 */
package unnamed;

import java.util.Vector;

/**
 * 反馈组头列表
 */
final class HeaderList
{
    String name;
    Vector items;

    public HeaderList()
    {
    	items = new Vector(10);
    }

    public final void add(HttpHeader item)
    {
    	items.addElement(item);
    }
}
