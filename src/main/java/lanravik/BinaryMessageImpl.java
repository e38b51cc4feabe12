/*
 * Holds a binary message's payload bytes and address, stamped with the creation time in
 * milliseconds. The getters and setters store and return the same array reference, and
 * getTimestamp wraps the stored milliseconds in a new Date on each call.
 */
package lanravik;

import java.util.Date;

import javax.wireless.messaging.BinaryMessage;

final class BinaryMessageImpl implements BinaryMessage {
    protected byte[] payloadData;
    protected String address;
    protected long timestamp;

    protected BinaryMessageImpl(String addr, byte[] data) {
        payloadData = data;
        address = addr;
        timestamp = System.currentTimeMillis();
    }

    public final byte[] getPayloadData() {
        return payloadData;
    }

    public final void setPayloadData(byte[] data) {
        payloadData = data;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String addr) {
        address = addr;
    }

    public final Date getTimestamp() {
        return new Date(timestamp);
    }
}
