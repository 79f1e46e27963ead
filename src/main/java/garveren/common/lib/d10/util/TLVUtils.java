package garveren.common.lib.d10.util;

import garveren.common.lib.d10.ByteList;
import garveren.common.lib.d10.MessageBuilder;

/**
 * Every method writes the tag, then the length, then the value, in that order.
 */
public class TLVUtils {

    /**
     * Byte array tipinde TLV eklemek için bu metodu kullanın.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param data Value datası
     */
    public static void addByteArray(ByteList targetBuffer, int tag, byte[] data) {
        // Null data writes nothing, not even the tag, so the field is absent rather than empty.
        if (data == null) {
            return;
        }

        // Tag
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));

        // Uzunluk
        targetBuffer.addAll(MessageBuilder.hexToByteArray(data.length));

        // Data
        targetBuffer.addAll(data);
    }

    /**
     * Uzunluk alanı iki bayt olan byte array tipinde TLV eklemek için kullanılır.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param data Value datası
     */
    public static void addLargeByteArray(ByteList targetBuffer, int tag, byte[] data) {
        // Tag
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));

        // Uzunluk
        targetBuffer.addAll(MessageBuilder.hexToByteArray(data.length, 2));

        // Data
        targetBuffer.addAll(data);
    }

    /**
     * Integer tipinde TLV oluşturmak için kullanılır.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param uzunluk Uzunluk
     * @param data Value datası
     */
    public static void addHex(ByteList targetBuffer, int tag, int uzunluk, int data) {
        // Tag
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));

        // Uzunluk
        targetBuffer.addAll(MessageBuilder.hexToByteArray(uzunluk));

        // Data
        targetBuffer.addAll(MessageBuilder.hexToByteArray(data, uzunluk));
    }

    /**
     * Integer tipinde TLV oluşturmak için kullanılır.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param data Value datası
     */
    public static void addHex(ByteList targetBuffer, int tag, int data) {
        // The length is the size hexToByteArray gives for data on its own, so the field width
        // varies with the value.
        addHex(targetBuffer, tag, MessageBuilder.hexToByteArray(data).length, data);
    }

    /**
     * String tipinde TLV oluşturmak için kullanılır. String tipinde TLV oluşturmak için bu metodu kullanın.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param data Value datası
     */
    public static void addASCII(ByteList targetBuffer, int tag, String data) {
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));
        // The length is the character count, so it matches the value only when getBytes writes one
        // byte per character.
        targetBuffer.addAll(MessageBuilder.hexToByteArray(data.length()));
        targetBuffer.addAll(MessageBuilder.getBytes(data));
    }

    /**
     * String tipinde TLV oluşturmak için kullanılır. String tipinde TLV oluşturmak için bu metodu kullanın.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param length Alan uzunluğu
     * @param data Value datası
     */
    public static void addASCII(ByteList targetBuffer, int tag, int length, String data) {
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));
        // The declared length is written as given, and getBytes(data, length) decides how data is
        // fit to it.
        targetBuffer.addAll(MessageBuilder.hexToByteArray(length));
        targetBuffer.addAll(MessageBuilder.getBytes(data, length));
    }

    /**
     * String tipinde TLV oluşturmak için kullanılır.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param length Alan uzunluğu
     * @param data Value datası
     */
    public static void addDefinitionASCII(ByteList targetBuffer, int tag, int length, String data) {
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));
        // The declared length is written as given, and getDefinitionBytes decides how data is fit
        // to it.
        targetBuffer.addAll(MessageBuilder.hexToByteArray(length));
        targetBuffer.addAll(MessageBuilder.getDefinitionBytes(data, length));
    }

    /**
     * BCD tipinde TLV oluşturmak için kullanılır. BCD tipinde TLV oluşturmak için bu metodu kullanın.
     * Alan BCD tipinde olup değer alanı integer ise bu metot uygulanır.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param length Alan uzunluğu
     * @param data Value datası
     */
    public static void addIntBCD(ByteList targetBuffer, int tag, int length, int data) {
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));
        targetBuffer.addAll(MessageBuilder.hexToByteArray(length));
        // The declared length is written as given, and convertIntToBCD(data, length) produces the
        // value bytes.
        targetBuffer.addAll(MessageBuilder.convertIntToBCD(data, length));
    }

    /**
     * BCD tipinde TLV oluşturmak için kullanılır. BCD tipinde TLV oluşturmak için bu metodu kullanın.
     * Alan BCD tipinde olup değer alanı double ise bu metot uygulanır.
     *
     * @param targetBuffer Buffer
     * @param tag TLV Tag
     * @param val Değer alanı
     * @param len Uzunluk
     */
    public static void addDoubleBCD(ByteList targetBuffer, int tag, double val, int len) {
        // The length field is the actual size of the converted value.
        byte[] data = MessageBuilder.convertDoubleToBCD(val, len);

        // Tag
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));

        // Uzunluk
        targetBuffer.addAll(MessageBuilder.hexToByteArray(data.length));

        // VAL
        targetBuffer.addAll(data);
    }

    public static void addDoubleBCD(ByteList targetBuffer, int tag, int length, double data, int byteSize) {
        // The length field is the length argument, not byteArray.length. Note that the argument
        // order differs from convertDoubleToBCD's.
        byte[] byteArray = MessageBuilder.convertDoubleToBCD(data, byteSize, length);

        // Tag
        targetBuffer.addAll(MessageBuilder.hexToByteArray(tag));

        // Uzunluk
        targetBuffer.addAll(MessageBuilder.hexToByteArray(length));

        // VAL
        targetBuffer.addAll(byteArray);
    }
}
