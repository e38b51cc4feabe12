/*
 * Stand-in for the operator's SMS billing (the lanravik.Connector that SmsSender and
 * HttpCommunicator import). No billing is reachable, so it answers every purchase unpaid:
 * sms:// addresses are refused with an IOException (SmsSender then reports 2 and nothing is
 * granted). Every other URL is opened by the host's javax.microedition.io.Connector.
 */
package lanravik;

import java.io.IOException;

import javax.microedition.io.Connection;

public final class Connector {

    private Connector() {
    }

    public static Connection open(String url) throws IOException {
        if (url.startsWith("sms://")) {
            throw new IOException("SMS billing is not available: " + url);
        }
        return javax.microedition.io.Connector.open(url);
    }
}
