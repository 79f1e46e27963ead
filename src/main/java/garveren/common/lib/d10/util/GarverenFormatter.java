/*
 * Turns slips, each a UTF-8 JSON list of print items, into printer bytes in two forms. For D10,
 * getSlipBlock lays text out in lines and groups length-prefixed line records into blocks of about
 * 1024 bytes, getPrintLineRequestData wraps each block in TLV fields, and addD10SlipBlock frames
 * it with length, CRC, STX and ETX; convertToD10Format runs this per slip. convertToESCPOSFormat
 * instead writes ESC/POS commands, text lines, images and blank lines into one stream. Both use a
 * 42-column layout where text collects in left, center and right buffers until an item with line
 * feed set emits the line.
 */
package garveren.common.lib.d10.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import garveren.common.lib.d10.ByteList;
import garveren.common.lib.d10.MessageBuilder;
import garveren.common.lib.d10.MessageConstants;
import garveren.common.lib.d10.MessageFields;
import garveren.common.lib.d10.models.EscPosBitMapUtils;
import garveren.common.lib.d10.models.EscPosCommands;
import garveren.common.lib.d10.models.PrintConst;
import garveren.common.lib.d10.models.PrintItem;
import garveren.common.lib.d10.models.SlipContent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GarverenFormatter {

    /**
     * Slip bloğu sınırı.
     */
    private static final int MAX_LEN_SLIP_BLOCK = 1024;
    /**
     * Line width in characters: lines are padded to it, centered text is placed around column 21,
     * and text of this length or more is split.
     */
    private static final int MAX_CHARS_NORMAL = 42;


    /**
     * Frames one block as STX, 2-byte length, 12-character zero-padded vposId, the fixed operation
     * code, request length, request data, 2-byte CRC and ETX. Order matters: the length is
     * inserted only once the body is complete, so it counts vposId through request data; the CRC
     * is computed after that, so the array it reads includes the length; STX and ETX come last and
     * are outside both.
     */
    private static byte[] addD10SlipBlock(String vposId, int transactionId, byte[] slip, int slipType, int slipBlockId) {
        ByteList rawData = new ByteList();

        // Virtual Pos ID
        rawData.addAll(MessageBuilder.getBytes(StringUtils.padLeft(vposId, 12, '0')));

        // İşlem Kodu
        rawData.addAll(MessageBuilder.hexToByteArray(16747123));

        // Request Data
        byte[] requestData = getPrintLineRequestData(transactionId, slip, slipType, slipBlockId);

        // Request Uzunluğu
        rawData.addAll(MessageBuilder.addDataLen(requestData.length));

        // Request Data
        rawData.addAll(requestData);

        // Uzunluk
        rawData.addAll(0, MessageBuilder.hexToByteArray(rawData.size(), 2));

        // CRC
        rawData.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(rawData.asPrimitiveArray(), 2), 2));

        // STX
        rawData.addAll(0, MessageBuilder.hexToByteArray(MessageFields.STX));

        // ETX
        rawData.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

        return rawData.asPrimitiveArray();
    }

    /**
     * Builds TLV fields for transaction id in hex, slip type in BCD and block number in hex, then
     * the slip block tag, the content length from addDataLen and the raw content bytes.
     */
    private static byte[] getPrintLineRequestData(int transactionId, byte[] slip, int slipType, int slipBlockId) {
        ByteList rawData = new ByteList();

        // Transaction Id
        TLVUtils.addHex(rawData, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, transactionId);

        // Slip Type
        TLVUtils.addIntBCD(rawData, MessageFields.SLIP_TYPE, MessageConstants.LEN_SLIP_TYPE, slipType);

        // Slip Block ID
        TLVUtils.addHex(rawData, MessageFields.SLIP_BLOCK_NO, MessageConstants.LEN_SLIP_BLOCK_NO, slipBlockId);

        // Slip Content
        rawData.addAll(MessageBuilder.hexToByteArray(MessageFields.SLIP_BLOCK));
        rawData.addAll(MessageBuilder.addDataLen(slip.length));
        rawData.addAll(slip);

        return rawData.asPrimitiveArray();
    }

    /**
     * Parses the JSON slip into D10 text blocks. Only TEXT items with attributes and non-blank
     * text are used; other item types are ignored. Each line emitted on a line feed becomes a
     * record of format byte, alignment byte, one length byte and the ISO-8859-9 text, appended to
     * the open block.
     */
    private static List<byte[]> getSlipBlock(byte[] slip) throws IOException {
        List<byte[]> slipData = new ArrayList<byte[]>();
        ByteList byteList = new ByteList();
        String jsonStr = new String(slip, StandardCharsets.UTF_8);

        Gson gson = new Gson();
        // A JSON empty array gives no items, so no block is returned and convertToD10Format sends
        // nothing for that slip.
        List<PrintItem> printItems = gson.fromJson(jsonStr, new TypeToken<ArrayList<PrintItem>>() {}.getType());

        // These buffers live across items: items without a line feed keep adding to them, so
        // several items can share one line until an item with a line feed writes and clears it.
        StringBuilder align_left = new StringBuilder();
        StringBuilder align_center = new StringBuilder();
        StringBuilder align_right = new StringBuilder();

        for (int i = 0; i < printItems.size(); i++) {
            PrintItem printItem = printItems.get(i);
            // Unlike convertToESCPOSFormat, the value is trimmed here, so the item's own leading
            // and trailing spaces are dropped before layout.
            String val = printItem.getValue().trim();
            PrintItem.Attr attr = printItem.getAttr();
            if (PrintConst.ITEM_TYPE.TEXT.equals(printItem.getType()) && attr != null) {
                StringBuilder val_temp = new StringBuilder();
                // Embedded newlines become spaces, so line breaks come only from the layout below.
                val_temp.append(val.replace("\n", " "));

                if (!val_temp.toString().trim().isEmpty()) {
                    // Text of 42 characters or more is split after character 42 (50 characters
                    // become 42, "\n", 8). It bypasses the alignment buffers and gets no padding;
                    // text still buffered from earlier items goes on its own line before it.
                    if (val_temp.length() >= MAX_CHARS_NORMAL) {
                        String left = val_temp.substring(0, MAX_CHARS_NORMAL);
                        String right = val_temp.substring(MAX_CHARS_NORMAL);
                        val_temp.setLength(0);
                        if (align_left.length() + align_center.length() + align_right.length() > 0) {
                            val_temp.append(align_left).append(align_center).append(align_right).append("\n");
                        }
                        val_temp.append(left).append("\n").append(right);
                    }
                    else {
                        // An align value other than left, right or center, including none or a
                        // missing one, matches no buffer, so the item's text is left out of the
                        // line.
                        if (PrintConst.AlignMode.LEFT.getTag().equals(attr.getAlign())) {
                            align_left.append(val_temp);
                        }
                        else if (PrintConst.AlignMode.RIGHT.getTag().equals(attr.getAlign())) {
                            align_right.append(val_temp);
                        }
                        else if (PrintConst.AlignMode.CENTER.getTag().equals(attr.getAlign())) {
                            align_center.append(val_temp);
                        }
                        // The line is rebuilt from all three buffers each time, starting with the
                        // left text at column 0.
                        val_temp.setLength(0);

                        if (align_left.length() > 0) {
                            val_temp.append(align_left.toString());
                        }
                        if (align_center.length() > 0) {
                            // Centered text goes on a new line if it does not fit after the left
                            // text; otherwise it starts at 21 minus half its length. Example: left
                            // "A", center "TOTAL" give pad_len 21 - 2 = 19, so 18 spaces follow
                            // "A" and TOTAL starts at column 19; a negative space count adds none.
                            if (val_temp.length() + align_center.length() > MAX_CHARS_NORMAL) {
                                val_temp.append("\n");
                            }
                            else {
                                int pad_len = (MAX_CHARS_NORMAL/2) - (align_center.length()/2);
                                for (int j = 0, n = pad_len - val_temp.length(); j < n; j++) {
                                    val_temp.append(" ");
                                }
                            }
                            val_temp.append(align_center);
                        }
                        if (align_right.length() > 0) {
                            if (val_temp.length() > 0) {
                                // Right text is padded so the line ends at column 42: with 30
                                // characters present and "12,50" to add, 42 - 35 = 7 spaces go in.
                                // If it does not fit, it starts a new line unpadded.
                                if (val_temp.length() + align_right.length() > MAX_CHARS_NORMAL) {
                                    val_temp.append("\n");
                                }
                                else {
                                    int pad_len = MAX_CHARS_NORMAL - (val_temp.length() + align_right.length());
                                    for (int j = 0; j < pad_len; j++) {
                                        val_temp.append(" ");
                                    }
                                }
                            }
                            else {
                                // Right text alone is padded to end at column 42, e.g. 37 spaces
                                // before a 5-character amount.
                                for (int j = 0; j < MAX_CHARS_NORMAL - align_right.length(); j++) {
                                    val_temp.append(" ");
                                }
                            }
                            val_temp.append(align_right);
                        }
                        else {
                            // Without right text the line is padded to 42 characters; a longer
                            // one, such as after a forced newline, gets no padding because the
                            // loop count is zero or negative.
                            for (int j = 0, n = MAX_CHARS_NORMAL - val_temp.length(); j < n; j++) {
                                val_temp.append(" ");
                            }
                        }
                    }

                    // Only an item with line feed set emits the composed line; otherwise its text
                    // stays in the buffers and val_temp is discarded.
                    if (attr.isLineFeed()) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // One length byte holds the character count, which equals the byte count
                        // because ISO-8859-9 uses one byte per character.
                        bos.write(MessageBuilder.hexToByteArray(val_temp.length(), 1));
                        bos.write(val_temp.toString().getBytes(Charset.forName("ISO-8859-9")));

                        align_left.setLength(0);
                        align_center.setLength(0);
                        align_right.setLength(0);
                        val_temp.setLength(0);

                        // Every record gets the same format byte (CONDENSE, 3) and alignment byte
                        // (CENTER, 3), whatever the item's style or alignment; placement comes
                        // from the padding instead.
                        byteList.add(PrintConst.FormatMode.CONDENSE.getValue());
                        byteList.add(PrintConst.AlignMode.CENTER.getValue());
                        byteList.addAll(bos.toByteArray());

                        // A block is closed once it reaches 1024 bytes, so it can overrun by one
                        // record: 45-byte records (2 + 1 + 42) fill 990 bytes after 22 and 1035
                        // after 23, when the block is flushed.
                        if (byteList.size() >= MAX_LEN_SLIP_BLOCK) {
                            slipData.add(byteList.asPrimitiveArray());
                            byteList = new ByteList();
                        }
                    }
                }
            }

            // At the last item the open block is added even when empty, as when the last record
            // just triggered a flush or no item produced a record.
            if (i == printItems.size() - 1 && byteList.size() < MAX_LEN_SLIP_BLOCK) {
                slipData.add(byteList.asPrimitiveArray());
                byteList = new ByteList();
            }
        }

        return slipData;
    }


    /**
     * Rewrites selected byte values in place through a fixed table and returns the same array;
     * bytes not in the table stay unchanged.
     */
    private static byte[] changeChar(byte[] byteArr) {
        for (int i = 0; i < byteArr.length; i = i + 1) {
            switch (byteArr[i]) {
                case (byte) 214:
                    byteArr[i] = (byte) 153;
                    break;
                case (byte) 220:
                    byteArr[i] = (byte) 154;
                    break;
                case (byte) 222:
                    byteArr[i] = (byte) 158;
                    break;
                case (byte) 231:
                    byteArr[i] = (byte) 135;
                    break;
                case (byte) 240:
                    byteArr[i] = (byte) 167;
                    break;
                case (byte) 246:
                    byteArr[i] = (byte) 148;
                    break;
                case (byte) 252:
                    byteArr[i] = (byte) 129;
                    break;
                case (byte) 253:
                    byteArr[i] = (byte) 141;
                    break;
                case (byte) 254:
                    byteArr[i] = (byte) 159;
                    break;
                case (byte) 208:
                    byteArr[i] = (byte) 166;
                    break;
                case (byte) 221:
                    byteArr[i] = (byte) 152;
                    break;
                case (byte) 199:
                    byteArr[i] = (byte) 128;
                    break;
            }
        }
        return byteArr;
    }

    /**
     * Makes D10 packets for all slips in order, all with the same vposId and transactionId. Block
     * numbers restart at 0 for each slip, so two slips of one type yield packets with equal block
     * numbers. A null or empty list gives an empty result.
     */
    public static List<byte[]> convertToD10Format(String vposId, int transactionId, List<SlipContent> slips) {
        List<byte[]> byteArrayList = new ArrayList<byte[]>();

        if (slips == null || slips.isEmpty()) {
            return byteArrayList;
        }

        for (SlipContent slipContent : slips) {
            List<byte[]> blockSlips = new ArrayList<byte[]>();
            int counter = 0;
            try {
                blockSlips = getSlipBlock(slipContent.getSlipContent());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (blockSlips.size() > 0) {
                for (int i = 0; i < blockSlips.size(); i++) {
                    byte[] packet = addD10SlipBlock(vposId, transactionId,blockSlips.get(i), slipContent.getSlipType(), counter);
                    byteArrayList.add(packet);
                    counter++;
                }
            }
        }

        return byteArrayList;
    }

    /**
     * Converts one JSON slip into a single ESC/POS byte stream. TEXT, IMAGE and PAPERSKIP items
     * are handled; other types write nothing. An IOException from reading an image file reaches
     * the caller.
     */
    public static byte[] convertToESCPOSFormat(byte[] slip) throws IOException {
        String jsonStr = new String(slip, StandardCharsets.UTF_8);

        Gson gson = new Gson();
        List<PrintItem> printItems = gson.fromJson(jsonStr, new TypeToken<ArrayList<PrintItem>>() {}.getType());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        StringBuilder align_left = new StringBuilder();
        StringBuilder align_center = new StringBuilder();
        StringBuilder align_right = new StringBuilder();

        for (PrintItem item : printItems) {
            String val = item.getValue();
            PrintItem.Attr attr = item.getAttr();

            switch (item.getType()) {
                case TEXT:
                    if (attr != null) {
                        // Spacing, font, bold and underline commands are written for each text
                        // item with attributes before the blank check, so even skipped blank items
                        // change printer state.
                        bos.write(EscPosCommands.LINE_SPACE_24);
                        // Font sizes other than small and normal write no font command, so the
                        // previous font stays in effect.
                        if (PrintConst.FontSizeMode.SMALL.equals(attr.getFont())) {
                            bos.write(EscPosCommands.TXT_FONT_B);
                        }
                        else if (PrintConst.FontSizeMode.NORMAL.equals(attr.getFont())) {
                            bos.write(EscPosCommands.TXT_FONT_A);
                        }
                        if (PrintConst.FormatMode.BOLD.getTag().equals(attr.getStyle())) {
                            bos.write(EscPosCommands.TXT_BOLD_ON);
                        }
                        else {
                            bos.write(EscPosCommands.TXT_BOLD_OFF);
                        }
                        bos.write(EscPosCommands.TXT_U_OFF);

                        StringBuilder val_temp = new StringBuilder();
                        val_temp.append(val.replace("\n", " "));

                        // Blank text ends this item after its commands; text buffered from earlier
                        // items waits for a later line feed.
                        if (val_temp.toString().trim().isEmpty()) {
                            continue;
                        }

                        if (val_temp.length() >= MAX_CHARS_NORMAL) {
                            String left = val_temp.substring(0, MAX_CHARS_NORMAL);
                            String right = val_temp.substring(MAX_CHARS_NORMAL);
                            val_temp.setLength(0);
                            // Text still buffered from earlier items goes on its own line first.
                            if (align_left.length() + align_center.length() + align_right.length() > 0) {
                                val_temp.append(align_left).append(align_center).append(align_right).append("\n");
                            }
                            val_temp.append(left).append("\n").append(right);

                        }
                        else {
                            if (PrintConst.AlignMode.LEFT.getTag().equals(attr.getAlign())) {
                                align_left.append(val_temp);
                            }
                            else if (PrintConst.AlignMode.RIGHT.getTag().equals(attr.getAlign())) {
                                align_right.append(val_temp);
                            }
                            else if (PrintConst.AlignMode.CENTER.getTag().equals(attr.getAlign())) {
                                align_center.append(val_temp);
                            }
                            val_temp.setLength(0);

                            if (align_left.length() > 0) {
                                val_temp.append(align_left.toString());
                            }
                            // The layout matches getSlipBlock's: left text at column 0, centered
                            // text around column 21, right text ending at column 42.
                            if (align_center.length() > 0) {
                                if (val_temp.length() + align_center.length() > MAX_CHARS_NORMAL) {
                                    val_temp.append("\n");
                                }
                                else {
                                    int pad_len = (MAX_CHARS_NORMAL/2) - (align_center.length()/2);
                                    for (int j = 0, n = pad_len - val_temp.length(); j < n; j++) {
                                        val_temp.append(" ");
                                    }
                                }
                                val_temp.append(align_center);
                            }
                            if (align_right.length() > 0) {
                                if (val_temp.length() > 0) {
                                    if (val_temp.length() + align_right.length() > MAX_CHARS_NORMAL) {
                                        val_temp.append("\n");
                                    }
                                    else {
                                        int pad_len = MAX_CHARS_NORMAL - (val_temp.length() + align_right.length());
                                        for (int j = 0; j < pad_len; j++) {
                                            val_temp.append(" ");
                                        }
                                    }
                                }
                                else {
                                    for (int j = 0; j < MAX_CHARS_NORMAL - align_right.length(); j++) {
                                        val_temp.append(" ");
                                    }
                                }
                                val_temp.append(align_right);
                            }
                            else {
                                for (int j = 0, n = MAX_CHARS_NORMAL - val_temp.length(); j < n; j++) {
                                    val_temp.append(" ");
                                }
                            }
                        }

                        if (attr.isLineFeed()) {
                            // The line is encoded as ISO-8859-9, remapped by changeChar and ended
                            // with a newline; clearing the buffers then starts the next line
                            // empty.
                            bos.write(changeChar(val_temp.toString().getBytes(Charset.forName("ISO-8859-9"))));
                            bos.write("\n".getBytes());

                            align_left.setLength(0);
                            align_center.setLength(0);
                            align_right.setLength(0);
                            val_temp.setLength(0);
                        }
                    }
                    break;
                case IMAGE:
                    // The value is read as a file path, decoded into a bitmap and passed with the
                    // item's width to EscPosBitMapUtils after a newline; the width comes from
                    // attr, so image items need attributes.
                    FileInputStream fis = new FileInputStream(val);
                    Bitmap bm = BitmapFactory.decodeStream(fis);
                    fis.close();
                    bos.write("\n".getBytes());
                    bos.write(EscPosBitMapUtils.printBitMap(bm, attr.getWidth(), 0));
                    break;
                case PAPERSKIP:
                    try {
                        // The value is a count of blank lines: "3" writes three newlines, zero or
                        // a negative count writes none, and non-numeric text prints a stack trace
                        // and writes nothing.
                        int count = Integer.parseInt(val);
                        for (int i = 0; i < count; i++) {
                            bos.write("\n".getBytes());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        return bos.toByteArray();

    }
}
