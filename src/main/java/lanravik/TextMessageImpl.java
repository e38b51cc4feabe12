/*
 * Holds a text message's payload string and address, recording the creation time once in the
 * constructor. The setters replace fields directly, and getTimestamp returns a fresh Date built
 * from that fixed time.
 */
package lanravik;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class TextMessageImpl implements TextMessage {
	protected String data;
	protected String url;
	protected long timeStamp;

	public TextMessageImpl(String type, String message) {
		this.data = message;
		this.url = type;
		this.timeStamp = System.currentTimeMillis();
	}

	public String getPayloadText() {
		return this.data;
	}

	public void setPayloadText(String data) {
		this.data = data;
	}

	public String getAddress() {
		return this.url;
	}

	public void setAddress(String addr) {
		this.url = addr;
	}

	public Date getTimestamp() {
		return new Date(this.timeStamp);
	}
};
