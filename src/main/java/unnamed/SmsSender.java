/*
 * Sends one text message on a background thread and keeps a persistent count of successful sends.
 * startSend stores the destination and text in static fields and starts a thread; its run calls
 * sendSms, stores the result code and clears busy. Callers poll isBusy and then read getResult: 0
 * means sent, 1 means a SecurityException and 2 means an IOException. Each success increments
 * sentCount and writes it as an int into record 1 of the store named savePrefix plus "Bank", and
 * readSentCount reads it back.
 */
package unnamed;

import lanravik.Connector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * sms发送
 */
public final class SmsSender implements Runnable {
	private static String address;
	private static String message;
	private static boolean busy = false;
	private static int result;
	public static int sentCount = 0;

	public final void startSend(int id, String address, String message) {
		// Calls made while a send is still running are ignored, and the earlier address and
		// message remain in place.
		if (busy)
			return;
		busy = true;
		SmsSender.address = address;
		SmsSender.message = message;
		new Thread(this).start();
	}

	public final void run() {
		result = sendSms(address, message);
		busy = false;
	}

	public static boolean isBusy() {
		return busy;
	}

	public static int getResult() {
		return result;
	}

	private static byte sendSms(String destination, String message) {
		byte resultValue = 2;
		MessageConnection connection = null;
		try {
			String url = new StringBuffer("sms://").append(destination).toString();
			connection = (MessageConnection) Connector.open(url);
			TextMessage msg = (TextMessage) connection.newMessage("text");
			msg.setAddress(url);
			msg.setPayloadText(message);
			connection.send(msg);
			// The count is increased and saved only after send returns without throwing.
			saveSentCount(++sentCount);
			resultValue = 0;
		} catch (SecurityException ex) {
			resultValue = 1;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (IOException ignored) {
			}
		}
		return resultValue;
	}

	/**
	 * Returns 0 when the store has no records or when any exception occurs.
	 */
	public static int readSentCount() {
		int result = 0;
		try {
			RecordStore store = RecordStore.openRecordStore(new StringBuffer(
					String.valueOf(main.SaveManager.savePrefix)).append("Bank").toString(), true);
			if (store.getNumRecords() > 0) {
				byte[] data = store.getRecord(1);
				ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
				DataInputStream dataIn = new DataInputStream(byteIn);
				result = dataIn.readInt();
				byteIn.close();
				dataIn.close();
				store.closeRecordStore();
				store = null;
			}
			store.closeRecordStore();
		} catch (Exception ignored) {
		}
		return result;
	}

	public static void saveSentCount(int count) {
		byte[] data = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			dataOut.writeInt(count);
			data = byteOut.toByteArray();
			byteOut.close();
			dataOut.close();
		} catch (Exception ignored) {
		}
		try {
			RecordStore store = RecordStore.openRecordStore(new StringBuffer(String.valueOf(main.SaveManager.savePrefix))
					.append("Bank").toString(), true);
			// Record 1 is the only record used: it is overwritten when present and added
			// otherwise.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception ignored) {
		}
	}
}
