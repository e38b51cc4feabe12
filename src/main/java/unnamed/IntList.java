/*
 * Growable list of ints: add grows the backing array by 30 slots whenever it is full. get reads by
 * index without checking it against size, and clear resets the list to an empty 30-slot array.
 */
package unnamed;

/**
 * int 动态数组
 */
public final class IntList
{

    private int[] data = new int[30];
    private int count = 0;

    protected final void add(int value)
    {
        // Growth happens when count reaches capacity; for example, the 31st add copies 30 values
        // into a 60-slot array.
        if (count > data.length - 1) {
            int[] tmp = new int[data.length];
            System.arraycopy(data, 0, tmp, 0, tmp.length);
            data = null;
            data = new int[tmp.length + 30];
            System.arraycopy(tmp, 0, data, 0, tmp.length);
        }
        data[count] = value;
        count++;
    }

    public final int get(int index)
    {
        return data[index];
    }

    public final int size()
    {
        return count;
    }

    protected final void clear()
    {
        count = 0;
        data = null;
        data = new int[30];
    }
}
