package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the androidmads QRGenerator library's QRGEncoder (served from a repository this
 * build can't reach): the constructor and encodeAsBitmap() the app calls, drawing the text as a
 * square QR code through ZXing (com.google.zxing:core).
 */
public class QRGEncoder {

	private final String contents;
	private final int dimension;

	/** Only the text type is used by the app; the bundle is for the other types and is ignored. */
	public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
		this.contents = data;
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		if (contents == null || contents.isEmpty()) return null;

		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);

		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
