/*
 * Defines the enums and strings GarverenFormatter matches against print items: item types steer
 * its switch, tags match the align, style and font strings, and byte values go into D10 records.
 */
package garveren.common.lib.d10.models;

public class PrintConst {
    // yazdırma öğesi tipleri
    public enum ITEM_TYPE {
        TEXT,
        IMAGE,
        BARCODE,
        QRCODE,
        PAPERSKIP,
        YSPACE
    }

    /**
     * The tag is compared with the item's align string; only CENTER's byte value is written, as
     * each D10 record's alignment byte.
     */
    public enum AlignMode{
        NONE("none", (byte) 0),
        LEFT("left", (byte) 1),
        RIGHT("right", (byte) 2),
        CENTER("center", (byte)3);

        private final String tag;
        private final byte value;

        AlignMode(String tag, byte value) {
            this.tag = tag;
            this.value = value;
        }

        public String getTag() {
            return tag;
        }

        public byte getValue() {
            return value;
        }

    }

    /**
     * BOLD's tag turns on bold in ESC/POS output; CONDENSE's value, 3, is each D10 record's format
     * byte.
     */
    public enum FormatMode {
        NONE("none", (byte) 0),
        BOLD("bold", (byte) 1),
        BOLD_CONDENSE("boldlight", (byte) 2),
        CONDENSE("light", (byte) 3),
        NORMAL("normal", (byte) 4),
        IMAGE("image", (byte) 16),
        PAPER_SKIP("paperskip", (byte) 32);

        private final String tag;
        private final byte value;

        FormatMode(String tag, byte value) {
            this.tag = tag;
            this.value = value;
        }

        public String getTag() {
            return tag;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * Only SMALL and NORMAL are matched; other sizes leave the font unchanged.
     */
    public static class FontSizeMode {
        public static final String LARGE ="large";
        public static final String NORMAL ="normal";
        public static final String SUPERLARGE = "superlarge";
        public static final String SMALL ="small";
    }


}
