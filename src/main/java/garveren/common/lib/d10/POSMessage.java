package garveren.common.lib.d10;

/**
 * Base of every D10 request and response: the terminal serial, the 3-byte message type and the
 * message sequence number. Each subclass frames itself in getMessage.
 */
public abstract class POSMessage {
    private final String serialNo;
    private final int messageType;
    private final int messageNumber;

    protected POSMessage(String serialNo, int messageType, int messageNumber) {
        this.serialNo = serialNo;
        this.messageType = messageType;
        this.messageNumber = messageNumber;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    /**
     * @return the whole frame: STX, length, serial, type, data length, data, CRC, ETX
     */
    public abstract byte[] getMessage();
}
