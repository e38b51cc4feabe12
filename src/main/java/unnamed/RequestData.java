/*
 * Describes one request: type (1 by default), path, value table and the setting names that
 * setParams splits from an '&'-separated list.
 */
package unnamed;

import java.util.Hashtable;

public final class RequestData {
    public String label;
    public short type;
    public Hashtable values;
    public String path;
    public String params[];
    public boolean cacheable;

    public RequestData() {
        type = 1;
        values = null;
        path = "";
    }

    public final void setParams(String s) {
        params = TextWrapper.split(s, '&');
    }
}
