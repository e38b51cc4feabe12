/*
 * Builds and sends server requests and turns the replies into tables for a LoadState. sendRequest
 * either hands an absolute http link to the platform or fills the request's value table. It then
 * packs the table with buildRequestBody into a framed binary packet encrypted by TeaCipher and
 * submits it to an HttpCommunicator, giving the HttpRequest this sender. handleResponse decodes a
 * UTF-8 reply through MenuCommands into one Hashtable per entry and passes the array to the
 * handler.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

public final class RequestSender {
    private AppContext session;
    private HttpCommunicator downloader;
    private LoadState responseHandler;

    public RequestSender(AppContext ctx, LoadState handler) {
        responseHandler = handler;
        session = ctx;
        downloader = new HttpCommunicator(session);
    }

    public final void start() {
        downloader.start();
    }

    public final void handleResponse(HttpRequest req) {
        byte[] data;
        // A reply without data is ignored, so the handler keeps its previous data.
        if ((data = req.getResponseData()) == null) {
            return;
        }
        // parsed is null when decoding failed; it is still passed to setData and then to
        // updateView, in that order.
        Hashtable parsed[] = parseResponse(data);
        responseHandler.setData(parsed);
        responseHandler.updateView(parsed);
    }

    public final void handleText(HttpRequest req) {
        responseHandler.showText(req.getResponseText());
    }

    private static Hashtable[] parseResponse(byte[] data) {
        Hashtable result[] = null;
        try {
            String str = new String(data, "UTF-8");
            MenuCommands doc = new MenuCommands();
            doc.parse(str);
            // Every MenuCommands entry becomes one table holding "type" mapped to the entry's
            // name, plus each item's name and value; an item named "type", or a repeated name,
            // overwrites the earlier value. Any exception discards the whole array and returns
            // null.
            result = new Hashtable[doc.count()];
            for (int i = 0; i < result.length; i++) {
                result[i] = new Hashtable(10);
                HeaderList header = doc.get(i);
                HttpHeader hdr = null;
                result[i].put("type", header.name);
                for (int j = 0; j < header.items.size(); j++) {
                    hdr = header.items.size() == 0 ? null : (HttpHeader) header.items.elementAt(j);
                    result[i].put(hdr.getName(), hdr.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    public final void sendRequest(RequestData cmd, RequestParam params[]) {
        SessionState gc = session.getSessionState();
        RequestData resp = cmd;
        // Recorded on the session state first, so the request counts as current even when it only
        // opens a link.
        gc.currentRequest = resp;
        // When the handler's state is 1, the communicator's current download is cancelled before
        // startLoading.
        if (responseHandler.state == 1) {
            downloader.cancel();
        }
        responseHandler.startLoading();
        // absolute links are handed to the platform instead of the game server
        if (!(cmd.path.equals("") || !cmd.path.startsWith("http"))) {
            try {
                session.midlet.platformRequest(cmd.path);
            } catch (ConnectionNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
        } else {
            AppContext sm = session;
            RequestParam v[] = params;
            AppContext ctx = sm;
            RequestData cm = cmd;
            if (cmd.values == null) {
                cm.values = new Hashtable();
            }
            int i;
            if (cm.params != null) {
                // Setting names listed in params are looked up in the session settings first; the
                // explicit RequestParam pairs are put afterwards, so on a shared name the explicit
                // value wins.
                for (i = 0; i < cm.params.length; i++) {
                    cm.values.put(cm.params[i], LoadState.getValue(ctx.settings, cm.params[i]));
                }
            }
            if (v != null) {
                for (i = 0; i < v.length; i++) {
                    cm.values.put(v[i].getName(), v[i].getValue());
                }
            }
            byte postdata[] = null;
            try {
                postdata = buildRequestBody(cmd);
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            RequestSender escmd = this;
            String scmd = cmd.path;
            if (scmd == null) {
                scmd = "main";
            }
            // A null or blank path is sent as "main", appended to the base server URL.
            if (scmd.trim().length() == 0) {
                scmd = "main";
            }
            // A session channelId of 888888 selects altServerUrl as the base; any other channel
            // uses serverUrl.
            HttpRequest rpt = new HttpRequest(escmd.session.channelId == 888888 ? new StringBuffer(String.valueOf(HttpRequest.altServerUrl)).append(scmd).toString() : new StringBuffer(String.valueOf(HttpRequest.serverUrl)).append(scmd).toString(), postdata, this);
            // A body that could not be built (null from buildRequestBody) makes the request a GET;
            // otherwise it is a POST.
            if (postdata == null) {
                rpt.setMethod("GET");
            } else {
                rpt.setMethod("POST");
            }
            downloader.submit(rpt);
        }
    }

    // the link the platform is asked to open as the player quits from the client: the userData
    // the client was given, or none
    public static String create(Object userData) {
        return userData == null ? null : userData.toString();
    }

    public final void pause() {
        downloader.cancel();
    }

    public final void resume() {
        downloader.stop();
    }

    private byte[] buildRequestBody(RequestData cmd) throws UnsupportedEncodingException {
        if (cmd == null) {
            return null;
        }
        // encodeTable returns null for a missing table or a failed encoding, and the whole body is
        // then null.
        byte szCmd[] = encodeTable(cmd.values);
        if (szCmd == null) {
            return null;
        }
        String pId;
        byte szPid[] = new byte[0];
        if ((pId = session.pid) != null) {
            // UTF-8 encoding by hand, at most four bytes per character
            int length = pId.length();
            // Four bytes per character are reserved, then only the used prefix of i bytes is
            // copied out; for example 'é' (233) takes the two-byte branch and becomes 0xC3 0xA9.
            byte[] bytes = new byte[(length << 2)];
            int i = 0;
            for (int k = 0; k < length; k++) {
                char c = pId.charAt(k);
                if (c < 128) {
                    bytes[i++] = (byte) c;
                } else if (c < 2048) {
                    bytes[i++] = (byte) ((c >> 6) & 31 | 192);
                    bytes[i++] = (byte) (c & 63 | 128);
                } else if (c < 65536) {
                    bytes[i++] = (byte) ((c >> 12) & 15 | 224);
                    bytes[i++] = (byte) ((c >> 6) & 63 | 128);
                    bytes[i++] = (byte) (c & 63 | 128);
                } else if (c < 2097152) {
                    bytes[i++] = (byte) ((c >> 18) & 7 | 240);
                    bytes[i++] = (byte) ((c >> 12) & 63 | 128);
                    bytes[i++] = (byte) ((c >> 6) & 63 | 128);
                    bytes[i++] = (byte) (c & 63 | 128);
                }
            }
            byte[] bytes2 = new byte[i];
            for (int k = 0; k < i; k++) {
                bytes2[k] = bytes[k];
            }
            szPid = bytes2;
        }
        // Only the first 32 bytes of the encoded pid go into the packet, and the length field
        // records that clipped count.
        int pidLength = szPid.length > 32 ? 32 : szPid.length;
        String userId = "";
        if (session.settings.containsKey("_uuid")) {
            userId = (String) session.settings.get("_uuid");
        }
        byte szUserId[];
        try {
            szUserId = userId.getBytes("UTF-8");
        } catch (Exception ex) {
            szUserId = new byte[0];
            try {
                szUserId = userId.getBytes("UTF-8");
            } catch (Exception excp) {
                excp.printStackTrace();
            }
            ex.printStackTrace();
        }
        // packet: 0x02, 25 byte header with the pid length, pid, uuid, 0, command type, command data, 0x03
        int packetLength = 25 + pidLength + 2 + szUserId.length + 4 + 2 + szCmd.length + 1;
        short version = cmd.type;
        byte[] totalData = new byte[packetLength];
        // Fixed header: start byte 2, then the total length at offset 1, short 100 at 5 and int 4
        // at 7, followed by channelId, gameId and clientVersion at 11, 15 and 19, and the pid
        // length at 23.
        totalData[0] = 2;
        writeInt(totalData, 1, packetLength);
        writeShort(totalData, 5, (short) 100);
        writeInt(totalData, 7, 4);
        writeInt(totalData, 11, session.channelId);
        writeInt(totalData, 15, session.gameId);
        writeInt(totalData, 19, session.clientVersion);
        writeShort(totalData, 23, (short) pidLength);
        System.arraycopy(szPid, 0, totalData, 25, pidLength);
        int n = 25 + pidLength;
        writeShort(totalData, n, (short) szUserId.length);
        n += 2;
        System.arraycopy(szUserId, 0, totalData, n, szUserId.length);
        n += szUserId.length;
        writeInt(totalData, n, 0);
        n += 4;
        writeShort(totalData, n, version);
        n += 2;
        System.arraycopy(szCmd, 0, totalData, n, szCmd.length);
        n += szCmd.length;
        totalData[n] = 3;
        // Checks that the writes ended exactly on the last byte; a mismatch returns null, which
        // sendRequest then sends as a GET.
        if (packetLength != n + 1) {
            return null;
        }
        // The finished packet is encrypted as a whole by TeaCipher with a fixed key before it
        // becomes the POST body.
        return new TeaCipher().encrypt(totalData, "CHANGE_ME_KEY_16".getBytes());
    }

    /**
     * Writes the low 32 bits of i big-endian into offset to offset+3; higher bits of the long are
     * dropped.
     */
    private static void writeInt(byte data[], int offset, long i) {
        data[offset] = (byte) ((i >> 24) & 255);
        data[offset + 1] = (byte) ((i >> 16) & 255);
        data[offset + 2] = (byte) ((i >> 8) & 255);
        data[offset + 3] = (byte) (i & 255);
    }

    private static void writeShort(byte data[], int offset, short i) {
        data[offset] = (byte) (i >> 8);
        data[offset + 1] = (byte) i;
    }

    public static short readShort(byte data[], int offset) {
        // Reads a big-endian short; the high byte keeps its sign, so 0xFF 0xFE yields -2.
        return (short) (data[offset] << 8 | (data[offset + 1] & 0xff));
    }

    public static byte[] encodeTable(Hashtable table) {
        if (table == null) {
            return null;
        }
        ByteArrayOutputStream byte_os = new ByteArrayOutputStream();
        int size = table.size();
        try {
            Enumeration ennum = table.keys();
            byte number[] = new byte[2];
            // A 2-byte entry count comes first, then the entries in Hashtable enumeration order;
            // for example {"a":"xy"} gives 00 01 01 61 00 02 78 79. Keys and values must be
            // Strings, otherwise the cast fails and null is returned.
            writeShort(number, 0, (short) size);
            byte_os.write(number);
            while (ennum.hasMoreElements()) {
                String key = (String) ennum.nextElement();
                String value = (String) table.get(key);
                byte skey[] = key.getBytes("UTF-8");
                byte skey1 = (byte) skey.length;
                byte svalue[] = value.getBytes("UTF-8");
                short svalue2 = (short) svalue.length;
                // entry: key length byte, key, value length short, value
                byte item_data[] = new byte[1 + skey.length + 2 + svalue.length];
                item_data[0] = skey1;
                System.arraycopy(skey, 0, item_data, 1, skey.length);
                writeShort(item_data, 1 + skey.length, svalue2);
                System.arraycopy(svalue, 0, item_data, 1 + skey.length + 2, svalue.length);
                byte_os.write(item_data);
            }
            return byte_os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
