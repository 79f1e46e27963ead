package garveren.common.lib.d10.models;

/**
 * One item of a print job's JSON list, read by Gson: {"type": TEXT|IMAGE|PAPERSKIP,
 * "attr": {...}, "value": text, image path or line count}.
 */
public class PrintItem {
    private PrintConst.ITEM_TYPE type;
    private Attr attr;
    private String value;

    public PrintConst.ITEM_TYPE getType() {
        return type;
    }

    public Attr getAttr() {
        return attr;
    }

    public String getValue() {
        return value;
    }

    /**
     * Font (PrintConst.FontSizeMode), align and style (PrintConst.AlignMode / FormatMode tags),
     * whether the line ends after the item, and an image's width in dots.
     */
    public static class Attr {
        private String font;
        private String align;
        private String style;
        private boolean lineFeed;
        private int width;

        public String getFont() {
            return font;
        }

        public String getAlign() {
            return align;
        }

        public String getStyle() {
            return style;
        }

        public boolean isLineFeed() {
            return lineFeed;
        }

        public int getWidth() {
            return width;
        }
    }
}
