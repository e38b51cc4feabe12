/*
 * Simulates a wireless message connection without a network. newMessage builds text or binary
 * messages addressed to the URL given at construction, and send only prints a progress message and
 * sleeps 500 ms. receive always throws IOException, setMessageListener stores its argument and
 * close does nothing.
 */
package lanravik;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public class MessageConnectionImpl implements MessageConnection {
     private final String type;
     private static final long TIMER_LENGTH = 500L;

	public MessageConnectionImpl(String _url) {
		// The URL becomes the default address of every message created here.
		this.type = _url;
		this.listener = null;
	}

	public Message newMessage(String t) {
		// Unknown type strings give null, which the two-argument newMessage passes back without
		// setting an address.
		if (TEXT_MESSAGE.equals(t))
			return new TextMessageImpl(this.type, null);
		else if (BINARY_MESSAGE.equals(t))
			return new BinaryMessageImpl(this.type, null);
		else
			return null;
	}

	/**
	 * Only null is rejected; the message's content and address are never read.
	 */
	public void send(Message msg) throws IOException, InterruptedIOException {
		if (msg == null)
			throw new IllegalArgumentException("parameter can not be null");
		else {
			System.out.println("开始发送短信,请等待" + TIMER_LENGTH + "毫秒...");
			 try{
               	Thread.sleep(TIMER_LENGTH);
               }
              catch(InterruptedException ex)
              {
              	// The interrupt flag is restored before the exception is raised, so callers can
              	// still see that the thread was interrupted.
              	Thread.currentThread().interrupt();
              	throw new InterruptedIOException("send interrupted");
              }

			System.out.println("发送完毕，请查看模拟器所显示的结果");
		}
	}

	public Message newMessage(String t, String addr) {
		Message msg = newMessage(t);
		if (msg != null)
			msg.setAddress(addr);
		return msg;
	}

	public int numberOfSegments(Message msg) {
		// Every message counts as one segment, whatever its payload size.
		return 1;
	}

	public Message receive() throws IOException, InterruptedIOException {
		throw new IOException("receive is not supported");
	}

	public void setMessageListener(MessageListener l) throws IOException {
		this.listener = l;
	}

	public void close() throws IOException {
	}
	private MessageListener listener;
};
