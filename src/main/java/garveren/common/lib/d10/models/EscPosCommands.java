/*
 * Collects ESC/POS printer commands as ready-to-send byte arrays, plus a line separator string and
 * an error code, all as static constants on a class that cannot be instantiated. Apart from the
 * single line-feed byte, each command starts with ESC (0x1B), GS (0x1D) or DLE (0x10), then a
 * command byte and, in all but the reset, one parameter byte. GarverenFormatter writes the
 * spacing, font, bold and underline constants.
 */
package garveren.common.lib.d10.models;

public class EscPosCommands {

    /**
     * Holds a single line-feed character.
     */
    public static final String CARRIAGE_RETURN = "\n";

    //Cihaz hatav durumlariniin spec' deki degeri
    public static final int EXT_PRINTER_CONNECTION_LOST = 99;

    public static final byte[] CTL_LF = {0x0A};

    /**
     * ESC 3 n sets line spacing to n motion units; the two differ only in n, and GarverenFormatter
     * sends LINE_SPACE_24 before each text item.
     */
    public static final byte[] LINE_SPACE_24 = new byte[]{ 0x1B, 0x33, 0x24 };
    public static final byte[] LINE_SPACE_30 = new byte[]{ 0x1B, 0x33, 0x30 };

    // HW Kontrol Komutu
    public static final byte[] HW_INIT = {0x1B, 0x40};

    // Kaðit Kesme Komutlari
    public static final byte[] PAPER_FULL_CUT = new byte[]{0x1D, 0x56, 0x00};
    public static final byte[] PAPER_PART_CUT = new byte[]{0x1D, 0x56, 0x01};

    // Metin Baski Komutlari
    public static final byte[] TXT_NORMAL = new byte[]{0x1B, 0x21, 0x00};
    public static final byte[] TXT_2HEIGHT = new byte[]{0x1B, 0x21, 0x10};
    public static final byte[] TXT_2WIDTH = new byte[]{0x1B, 0x21, 0x20};
    public static final byte[] TXT_4SQUARE = new byte[]{0x1B, 0x21, 0x30};

    // Altý Cierk Metin
    public static final byte[] TXT_U_OFF = new byte[]{0x1B, 0x2D, 0x00};
    public static final byte[] TXT_U_ON = new byte[]{0x1B, 0x2D, 0x01};
    public static final byte[] TXT_U2_ON = new byte[]{0x1B, 0x2D, 0x02};

    // Kalinlaþtirilmiþ Metin
    public static final byte[] TXT_BOLD_OFF = new byte[]{0x1B, 0x45, 0x00};
    public static final byte[] TXT_BOLD_ON = new byte[]{0x1B, 0x45, 0x01};

    // Font Tipi
    public static final byte[] TXT_FONT_A = new byte[]{0x1B, 0x4D, 0x00};
    public static final byte[] TXT_FONT_B = new byte[]{0x1B, 0x4D, 0x01};

    // Metin Hizalama
    public static final byte[] TXT_ALIGN_LT = new byte[]{0x1B, 0x61, 0x00};
    public static final byte[] TXT_ALIGN_CT = new byte[]{0x1B, 0x61, 0x01};
    public static final byte[] TXT_ALIGN_RT = new byte[]{0x1B, 0x61, 0x02};

    // Belirli Karakterlerin Metin Taramasý
    public static final byte[] CHARCODE_PC857 = new byte[]{0x1B, 0x74, 0x3D};

    // Barcode Baski
    public static final byte[] BARCODE_TXT_OFF = new byte[]{0x1D, 0x48, 0x00};  // HRI yazdirmada
    public static final byte[] BARCODE_TXT_ABV = new byte[]{0x1D, 0x48, 0x01};  // HRI yazdirmada
    public static final byte[] BARCODE_TXT_BLW = new byte[]{0x1D, 0x48, 0x02};  // HRI yazdirmada
    public static final byte[] BARCODE_TXT_BTH = new byte[]{0x1D, 0x48, 0x03};  // HRI yazdirmada
    public static final byte[] BARCODE_FONT_A = new byte[]{0x1D, 0x66, 0x00};  // HRI Font Tipi
    public static final byte[] BARCODE_FONT_B = new byte[]{0x1D, 0x66, 0x01};  // HRI Font Tipi
    public static final byte[] BARCODE_HEIGHT = new byte[]{0x1D, 0x68, 0x64};  // Barcode Yüksekliði
    public static final byte[] BARCODE_WIDTH = new byte[]{0x1D, 0x77, 0x03};  // Barcode Geniþliði
    /**
     * GS k m starts a barcode of symbology m; the barcode data must follow these bytes when sent.
     */
    public static final byte[] BARCODE_UPC_A = new byte[]{0x1D, 0x6B, 0x00};  // Barcode Tipi
    public static final byte[] BARCODE_UPC_E = new byte[]{0x1D, 0x6B, 0x01};  // Barcode Tipi
    public static final byte[] BARCODE_EAN13 = new byte[]{0x1D, 0x6B, 0x02};  // Barcode Tipi
    public static final byte[] BARCODE_EAN8 = new byte[]{0x1D, 0x6B, 0x03};  // Barcode Tipi
    public static final byte[] BARCODE_CODE39 = new byte[]{0x1D, 0x6B, 0x04};  // Barcode Tipi
    public static final byte[] BARCODE_ITF = new byte[]{0x1D, 0x6B, 0x05};  // Barcode Tipi
    public static final byte[] BARCODE_NW7 = new byte[]{0x1D, 0x6B, 0x06};  // Barcode Tipi

    // Baskinin Yogunlugunu Ayarlama Komutu
    public static final byte[] PD_N50 = new byte[]{0x1D, 0x7C, 0x00};
    public static final byte[] PD_N37 = new byte[]{0x1D, 0x7C, 0x01};
    public static final byte[] PD_N25 = new byte[]{0x1D, 0x7C, 0x02};
    public static final byte[] PD_N12 = new byte[]{0x1D, 0x7C, 0x03};
    public static final byte[] PD_0 = new byte[]{0x1D, 0x7C, 0x04};
    public static final byte[] PD_P50 = new byte[]{0x1D, 0x7C, 0x08};
    public static final byte[] PD_P37 = new byte[]{0x1D, 0x7C, 0x07};
    public static final byte[] PD_P25 = new byte[]{0x1D, 0x7C, 0x06};
    public static final byte[] PD_P12 = new byte[]{0x1D, 0x7C, 0x05};

    // Hata Komutlari
    public static final byte[] PRINTER_STATUS = new byte[]{0x10, 0x04, 0x01};
    public static final byte[] PRINTER_OFFLINE_STATUS = new byte[]{0x10, 0x04, 0x02};

    // Image Komut
    public static final byte[] PRINTER_PRINT_IMAGE = new byte[]{0x1D, 0x76, 0x30};



    private EscPosCommands() {
        // İzin verilmeyen çalıştırma
    }
}
