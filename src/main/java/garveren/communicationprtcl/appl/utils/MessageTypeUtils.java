/*
 * Names nine request message types for selection and maps each name to the numeric type code used
 * for it. messageTypes fixes the order in which the names are offered, and getMessageType does the
 * name-to-code lookup.
 */
package garveren.communicationprtcl.appl.utils;

public final class MessageTypeUtils {
    private final static String REQ_PAYMENT_ITEM = "Ödeme İstek Mesajı";
    private final static String REQ_SLIP_COPY_ITEM = "Ek Nüsha İstek Mesajı";
    private final static String REQ_ENDOFDAY = "Günsonu İstek Mesajı";
    private final static String REQ_CONFIG = "Konfigürasyon İstek Mesajı";
    private final static String REQ_BANK_LIST = "Banka Listesi İstek Mesajı";
    private final static String REQ_INFO_QUERY = "Bilgi Sorgu İstek Mesajı";
    private final static String REQ_MAINTENANCE = "Bakım Başlat İstek Mesajı";
    private final static String REQ_DEVICE_INFO = "Cihaz Bilgisi İstek Mesajı";
    private final static String REQ_TRAN_QUERY = "İşlem Sorgu İstek Mesajı";

    /**
     * Array position is only display order; a name's code comes from getMessageType, not from its
     * index.
     */
    public static final String[] messageTypes = {
            REQ_PAYMENT_ITEM,
            REQ_SLIP_COPY_ITEM,
            REQ_ENDOFDAY,
            REQ_CONFIG,
            REQ_BANK_LIST,
            REQ_INFO_QUERY,
            REQ_MAINTENANCE,
            REQ_DEVICE_INFO,
            REQ_TRAN_QUERY
    };

    /**
     * Each of the nine names maps to its own code. An unknown name returns 0, which no name uses,
     * so callers can detect a miss, while a null name throws NullPointerException from the String
     * switch.
     */
    public static int getMessageType(String name) {
        switch (name) {
            case REQ_PAYMENT_ITEM:
                return 16747122;
            case REQ_SLIP_COPY_ITEM:
                return 16747124;
            case REQ_ENDOFDAY:
                return 16747125;
            case REQ_CONFIG:
                return 16747120;
            case REQ_BANK_LIST:
                return 16747133;
            case REQ_INFO_QUERY:
                return 16747129;
            case REQ_MAINTENANCE:
                return 16747126;
            case REQ_DEVICE_INFO:
                return 16747128;
            case REQ_TRAN_QUERY:
                return 16747121;
            default:
                return 0;
        }
    }
}
