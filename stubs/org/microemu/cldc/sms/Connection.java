/*
 * Stand-in for the phone's SMS service (JSR-120), for running the MIDlet in
 * MicroEmulator; it is not part of the MIDlet suite, a phone brings its own.
 * MicroEmulator opens "sms://" URLs through this class. Where a phone would
 * deliver the message, send prints it as one line on standard output.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private static final String SCHEME = "sms://";

    private String number;

    public javax.microedition.io.Connection open(String url) throws IOException {
        number = numberOf(url);
        if (number.length() == 0) {
            throw new IOException("No phone number in " + url);
        }
        return this;
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Only text messages are sent: " + type);
        }
        return new Text(address);
    }

    public void send(Message message) throws IOException {
        if (number == null) {
            throw new IOException("Connection closed");
        }
        System.out.println("SMS to " + numberOf(message.getAddress()) + ": "
                + ((TextMessage) message).getPayloadText());
    }

    public void close() {
        number = null;
    }

    private static String numberOf(String url) {
        return url.startsWith(SCHEME) ? url.substring(SCHEME.length()) : url;
    }

    // Not used by the MIDlet: this stand-in neither makes messages without an address nor receives.

    public Message newMessage(String type) {
        return null;
    }

    public int numberOfSegments(Message message) {
        return 0;
    }

    public Message receive() throws IOException {
        throw new IOException("Receiving is not supported");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("Receiving is not supported");
    }

    private static final class Text implements TextMessage {

        private String address;
        private String payloadText;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return payloadText;
        }

        public void setPayloadText(String payloadText) {
            this.payloadText = payloadText;
        }
    }
}
