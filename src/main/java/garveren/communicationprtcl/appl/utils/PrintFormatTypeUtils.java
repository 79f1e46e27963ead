/*
 * Lists three print format choices as labels in formatTypes and turns a chosen label into its
 * PrintFormatType.
 */
package garveren.communicationprtcl.appl.utils;

import garveren.common.lib.d10.tables.PrintFormatType;

public final class PrintFormatTypeUtils {
    private final static String PRINT_ON_DEVICE = "Cihaz Yazıcısı Yazsın";
    private final static String PRINT_FORMAT_ESCPOS = "ESCPOS Formatına Uygun İçerik Dön";
    private final static String PRINT_FORMAT_D10 = "D10 Formatına Uygun İçerik Dön";

    public static final String[] formatTypes = {
            PRINT_ON_DEVICE,
            PRINT_FORMAT_ESCPOS,
            PRINT_FORMAT_D10
    };

    /**
     * Any unmatched label falls back to PRINT_ON_DEVICE, the same result as the first choice, so
     * the return value never signals an unknown label; a null name still throws.
     */
    public static PrintFormatType getFormatTypes(String name) {
        switch (name) {
            case PRINT_ON_DEVICE:
                return PrintFormatType.PRINT_ON_DEVICE;
            case PRINT_FORMAT_ESCPOS:
                return PrintFormatType.PRINT_FORMAT_ESCPOS;
            case PRINT_FORMAT_D10:
                return PrintFormatType.PRINT_FORMAT_D10;
            default:
                return PrintFormatType.PRINT_ON_DEVICE;
        }
    }
}
