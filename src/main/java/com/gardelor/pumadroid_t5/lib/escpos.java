/*
 * Builds ESC/POS printer command streams as byte arrays. Each public method takes the buffer built
 * so far, adds one command or piece of text, and returns the new buffer, so callers chain the
 * calls in print order. All of them go through append, which copies into a new array instead of
 * changing the one passed in. Several methods return the input buffer unchanged on an out-of-range
 * argument instead of throwing.
 */
package com.gardelor.pumadroid_t5.lib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class escpos {
	/**
	 * Appends bytes to a buffer
	 * 
	 * @return byte[] The joined bytes, or null when args is null
	 */
	public static byte[] append(byte[] BaseBuff, byte... args) {
		if (args == null) {
			return null;
		}

		// An empty args returns BaseBuff itself rather than a copy.
		if (args.length <= 0) {
			return BaseBuff;
		}

		ByteArrayOutputStream oBuffer = new ByteArrayOutputStream();

		try {
			// A null BaseBuff counts as empty, which is how append(null, r) copies r or starts a
			// new buffer.
			if (BaseBuff != null) {
				oBuffer.write(BaseBuff);
			}
			for (byte b : args) {
				oBuffer.write(b);
			}
			oBuffer.flush();
		} catch (IOException eIO) {
			// On a write failure the earlier buffer is returned and args are dropped.
			return BaseBuff;
		}

		return oBuffer.toByteArray();

	}

	/**
	 * Emits GS h n, the bar height for later barcodes; because height is a signed byte, only 1 to
	 * 127 pass the check.
	 */
	public static byte[] BarcodeHeight(byte[] r, byte height) {
		if (height <= 0 || height > 255) {
			return r;
		}

		byte[] nResult;
		nResult = append(r, (byte) 0x1D, (byte) 0x68, height);
		return nResult;
	}

	/**
	 * Formats 0 to 6 write the data followed by a 0 terminator, while formats 65 to 73 write
	 * height as the byte after the format and add no terminator. A format in neither range adds
	 * nothing to the copy of result.
	 */
	public static byte[] Barcode(byte[] result, int format, int height, byte... barcode) {
		byte[] nResult;

		nResult = append(null, result);
		if (format >= 0 && format <= 6) {
			nResult = append(nResult, (byte) 0x1D, (byte) 0x6B, (byte) format);
			nResult = append(nResult, barcode);
			nResult = append(nResult, (byte) 0);
		}

		if (format >= 65 && format <= 73 && height >= 0) {
			nResult = append(nResult, (byte) 0x1D, (byte) 0x6B, (byte) format, (byte) height);
			nResult = append(nResult, barcode);
		}
		return nResult;
	}

	public static byte[] BarcodeEAN13(byte[] r, boolean addControl, byte... barcode) {
		byte[] nResult = r;
		if (barcode.length != 12 && barcode.length != 13) {
			return nResult;
		}

		// With addControl, format 67 is used and the length goes in the byte Barcode calls height.
		// For example, 12 digits give 1D 6B 43 0C followed by the digits. Otherwise format 2 with
		// a 0 terminator is used.
		if (addControl) {
			nResult = Barcode(nResult, 67, (byte) barcode.length, barcode);
		} else {
			nResult = Barcode(nResult, 2, (byte) barcode.length, barcode);
		}
		return nResult;
	}

	/**
	 * A width above 0 pads or trims data to that many columns with spaces and sends no alignment
	 * command. A width of 0 or less sends ESC a with align instead (0, 1 or 2) and the text
	 * unchanged.
	 */
	public static byte[] Print(byte[] r, String data, int align, int width, boolean linefeed) {

		byte[] bResult = r;
		String strPrint;

		if (align < 0 || align > 2) {
			return bResult;
		}

		bResult = null;
		bResult = append(bResult, r);
		if (width > 0) {
			strPrint = data;
			if (strPrint.length() > width) {
				strPrint = strPrint.substring(0, width - 1);
			}
			while (strPrint.length() < width) {
				switch (align) {
				case 0:
					strPrint = strPrint + " ";
					break;
				case 1:
					// Centring alternates sides by the current length: "ab" in width 5 becomes "ab
					// ", then " ab ", then " ab  ".
					if ((strPrint.length() % 2) == 0) {
						strPrint = strPrint + " ";
					} else {
						strPrint = " " + strPrint;
					}
					break;
				case 2:
					strPrint = " " + strPrint;
					break;
				}
			}
		} else {
			bResult = append(bResult, (byte) 27, (byte) 97, (byte) align);
			strPrint = data;
		}
		if (strPrint.length() > 0) {
			// getBytes uses the platform default charset.
			bResult = append(bResult, strPrint.getBytes());
		}
		if (linefeed) {
			bResult = append(bResult, (byte) 10);
		}
		return bResult;
	}

	/**
	 * Only "init" (ESC @ then ESC S) and "tr" add bytes. Any other string returns a copy of r, and
	 * the empty string returns r itself.
	 */
	public static byte[] Cmd(byte[] r, String cmds) {

		byte[] nResult = r;

		if ("".equals(cmds)) {
			return nResult;
		}
		nResult = append(null, r);
		if ("init".equals(cmds)) {
			nResult = append(nResult, (byte) 27, (byte) 64, (byte) 27, (byte) 83);
		}
		if ("tr".equals(cmds)) {
			nResult = append(nResult, (byte) 27, (byte) 29, (byte) 116, (byte) 69);
		}
		return nResult;
	}

	public static byte[] Feed(byte[] r, byte number, boolean resetLastLine) {

		byte[] nResult = r;
		if (number <= 0 || number > 255) {
			return nResult;
		}
		// resetLastLine selects command byte 101 instead of 100, with number as the argument; only
		// 1 to 127 pass the check.
		if (resetLastLine) {
			nResult = append(r, (byte) 27, (byte) 101, number);
		} else {
			nResult = append(r, (byte) 27, (byte) 100, number);
		}
		return nResult;
	}

	/**
	 * Sends GS V. endFeed selects the four-byte form with m set to 65 or 66 and a trailing 0;
	 * otherwise the three-byte form with m set to 0 or 1 is used.
	 */
	public static byte[] Cut(byte[] r, boolean half, boolean endFeed) {

		byte[] nResult;
		nResult = append(null, r);
		if (half) {
			if (endFeed) {
				nResult = append(r, (byte) 29, (byte) 86, (byte) 66, (byte) 0);
			} else {
				nResult = append(r, (byte) 29, (byte) 86, (byte) 1);
			}
		} else {
			if (endFeed) {
				nResult = append(r, (byte) 29, (byte) 86, (byte) 65, (byte) 0);
			} else {
				nResult = append(r, (byte) 29, (byte) 86, (byte) 0);
			}
		}
		return nResult;
	}

	public static byte[] Mode(byte[] r, boolean WidthUp, boolean HeigthUp, boolean Bold, boolean UnderLine,
			boolean Inverse) {

		String sBinary = "";
		byte[] b;
		int irr;
		// The flags set ESC ! bits 0, 3, 4, 5 and 7 in turn: font B, bold, double height, double
		// width, underline. The slips' 40-column rows rest on the first two: small font, bold labels.
		sBinary = sBinary + "00" + (WidthUp ? "1" : "0");
		sBinary = (HeigthUp ? "1" : "0") + sBinary;
		sBinary = (Bold ? "1" : "0") + sBinary;
		sBinary = "0" + (UnderLine ? "1" : "0") + sBinary;
		sBinary = (Inverse ? "1" : "0") + sBinary;

		// The string is built most significant bit first: WidthUp and Bold alone give "00010001",
		// which parses to 17 and is sent as 27 33 17.
		irr = Integer.parseInt(sBinary, 2);

		b = append(r, (byte) 27, (byte) 33, (byte) irr);
		return b;
	}

	/**
	 * A null input returns r unchanged.
	 */
	public static byte[] PrintBitmap(byte[] r, Bitmap input) {

		byte[] absResult = null;
		byte[] absMag = null;
		int nRow;
		byte[] absRow;
		if (input == null) {
			return r;
		}

		absRow = null;

		absMag = new byte[5];
		absMag[0] = (byte) 27;
		absMag[1] = (byte) 42;
		absMag[2] = (byte) 33;
		// The width is split into low and high bytes: a width of 300 gives 44 and 1.
		absMag[3] = (byte) (input.getWidth() % 256);
		int RowMultiplier = input.getWidth() / 256;
		absMag[4] = (byte) RowMultiplier;
		// one band of 24 pixel rows per pass
		for (int j = 0; j < (input.getHeight() / 24) + 1; j++) {
			absResult = append(absResult, absMag);
			for (int x = 0; x < input.getWidth(); x++) {
				absRow = new byte[3];
				absRow[0] = 0;
				absRow[1] = 0;
				absRow[2] = 0;
				for (int i = 0; i < 24; i++) {
					nRow = (j * 24) + i;
					if (nRow < input.getHeight()) {
						int pixel = input.getPixel(x, nRow);
						// A pixel prints when alpha exceeds 127 and red+green+blue is below 384.
						// Row i sets bit i%8 of byte i/8, most significant bit first.
						if (Color.alpha(pixel) > 127 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 384) {
							absRow[(byte) (i / 8)] += (byte) (128 >> (i % 8));
						}
					}
				}
				absResult = append(absResult, absRow);
			}
			// Each band is followed by CR LF.
			absResult = append(absResult, (byte) 13, (byte) 10);
		}

		absRow = r;
		absRow = append(absRow, absResult);

		return absRow;
	}

}
