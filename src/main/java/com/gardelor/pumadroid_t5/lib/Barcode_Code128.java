package com.gardelor.pumadroid_t5.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * A Code 128 barcode as a bitmap, encoded by ZXing's Code128Writer. Unlike Barcode_Code93 it is
 * an instance: setData, then getBitmap.
 */
public class Barcode_Code128 {

	private Context m_objContext = null;
	private String m_strData = "";

	public Barcode_Code128(Context context) {
		m_objContext = context;
	}

	public void setData(String strData) {
		m_strData = (strData == null) ? "" : strData;
	}

	/**
	 * Returns null for empty data or data Code 128 can't hold. The bars fill width x height; with
	 * blnHumanReadable the data is written under them in the bottom fifth.
	 */
	public Bitmap getBitmap(int width, int height, boolean blnHumanReadable) {

		if (m_strData.equals("")) return null;

		int intYazi = blnHumanReadable ? height / 5 : 0;

		BitMatrix matrix;
		try {
			matrix = new Code128Writer().encode(m_strData, BarcodeFormat.CODE_128, width, height - intYazi);
		} catch (Exception e) {
			return null;
		}

		Bitmap barcode = Bitmap.createBitmap(matrix.getWidth(), height, Bitmap.Config.ARGB_8888);
		int[] pixels = new int[matrix.getWidth() * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				pixels[y * matrix.getWidth() + x] = (y < matrix.getHeight() && matrix.get(x, y)) ? Color.BLACK : Color.WHITE;
			}
		}
		barcode.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), height);

		if (blnHumanReadable) {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(intYazi * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			new Canvas(barcode).drawText(m_strData, matrix.getWidth() / 2f, height - intYazi * 0.2f, paint);
		}

		return barcode;
	}
}
