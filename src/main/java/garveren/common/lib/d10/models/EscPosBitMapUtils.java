package garveren.common.lib.d10.models;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps as ESC/POS raster images (GS v 0).
 */
public class EscPosBitMapUtils {

    private EscPosBitMapUtils() {
    }

    /**
     * GS v 0 m xL xH yL yH and the rows, one bit a dot (1 = black), most significant bit first.
     * The bitmap is scaled to width dots (its own width when width is 0 or less), keeping its
     * aspect; a dot is black where the pixel is opaque and darker than mid grey.
     *
     * @param mode the raster mode byte m (0 normal, 1 double width, 2 double height, 3 both)
     */
    public static byte[] printBitMap(Bitmap bm, int width, int mode) {
        int w = width > 0 ? width : bm.getWidth();
        int h = Math.max(1, bm.getHeight() * w / bm.getWidth());
        int bytesPerRow = (w + 7) / 8;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(EscPosCommands.PRINTER_PRINT_IMAGE, 0, EscPosCommands.PRINTER_PRINT_IMAGE.length);
        out.write(mode);
        out.write(bytesPerRow & 0xFF);
        out.write(bytesPerRow >> 8);
        out.write(h & 0xFF);
        out.write(h >> 8);
        for (int y = 0; y < h; y++) {
            int sy = y * bm.getHeight() / h;
            for (int b = 0; b < bytesPerRow; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int x = b * 8 + i;
                    if (x < w) {
                        int p = bm.getPixel(x * bm.getWidth() / w, sy);
                        int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                        if (Color.alpha(p) >= 128 && grey < 128) {
                            bits |= 0x80 >> i;
                        }
                    }
                }
                out.write(bits);
            }
        }
        return out.toByteArray();
    }
}
