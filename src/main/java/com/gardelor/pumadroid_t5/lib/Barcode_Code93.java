package com.gardelor.pumadroid_t5.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Barcode_Code93 {

	/**
	 * Returns null when data is empty or cannot be encoded. Each module is weightx pixels wide,
	 * with one blank module on each side and weightx pixels above and below the bars. For "A": 9
	 * start + 9 data + 18 check + 9 stop + 1 termination = 46 modules, so the bitmap is 48 *
	 * weightx wide.
	 */
	public static Bitmap DrawBarcode(String data, int weightx, int weighty) {

		String barcodepattern = GetPattern(data);
		
		// An empty input and an unencodable one both give "", so this check catches both.
		if (barcodepattern.length() <= 3) return null;

		// Prepare the bitmap
		Bitmap barcode = Bitmap.createBitmap((barcodepattern.length()+2) * weightx,
				weighty + weightx*2, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(barcode);
		Paint paint = new Paint();
		Paint.Style s = Paint.Style.FILL_AND_STROKE;
		paint.setStyle(s);

		// Starts one module in, leaving the left margin unpainted.
		float xpos = weightx;
		float xpos2;

		for (char c : barcodepattern.toCharArray()) {
			if (c == '0') paint.setColor(Color.WHITE);
			if (c == '1') paint.setColor(Color.BLACK);
			xpos2 = xpos + weightx;
			canvas.drawRect(xpos, (float) weightx, xpos2, (float) weightx + weighty, paint);
			xpos = xpos2;
		}

		return barcode;

	}

	private static Map<String, String> GetEncodingTable() {

		Map<String, String> EncodingTable = new LinkedHashMap<String, String>();
		EncodingTable.put("0", "100010100");
		EncodingTable.put("1", "101001000");
		EncodingTable.put("2", "101000100");
		EncodingTable.put("3", "101000010");
		EncodingTable.put("4", "100101000");
		EncodingTable.put("5", "100100100");
		EncodingTable.put("6", "100100010");
		EncodingTable.put("7", "101010000");
		EncodingTable.put("8", "100010010");
		EncodingTable.put("9", "100001010");
		EncodingTable.put("A", "110101000");
		EncodingTable.put("B", "110100100");
		EncodingTable.put("C", "110100010");
		EncodingTable.put("D", "110010100");
		EncodingTable.put("E", "110010010");
		EncodingTable.put("F", "110001010");
		EncodingTable.put("G", "101101000");
		EncodingTable.put("H", "101100100");
		EncodingTable.put("I", "101100010");
		EncodingTable.put("J", "100110100");
		EncodingTable.put("K", "100011010");
		EncodingTable.put("L", "101011000");
		EncodingTable.put("M", "101001100");
		EncodingTable.put("N", "101000110");
		EncodingTable.put("O", "100101100");
		EncodingTable.put("P", "100010110");
		EncodingTable.put("Q", "110110100");
		EncodingTable.put("R", "110110010");
		EncodingTable.put("S", "110101100");
		EncodingTable.put("T", "110100110");
		EncodingTable.put("U", "110010110");
		EncodingTable.put("V", "110011010");
		EncodingTable.put("W", "101101100");
		EncodingTable.put("X", "101100110");
		EncodingTable.put("Y", "100110110");
		EncodingTable.put("Z", "100111010");
		EncodingTable.put("-", "100101110");
		EncodingTable.put(".", "111010100");
		EncodingTable.put(" ", "111010010");
		EncodingTable.put("$", "111001010");
		EncodingTable.put("/", "101101110");
		EncodingTable.put("+", "101110110");
		EncodingTable.put("%", "110101110");
		EncodingTable.put("d", "100100110"); // Control Character $
		EncodingTable.put("p", "111011010"); // Control Character %
		EncodingTable.put("s", "111010110"); // Control Character /
		EncodingTable.put("a", "100110010"); // Control Character +
		EncodingTable.put("*", "101011110"); // Code93 Start and Stop Character

		return EncodingTable;

	}

	/**
	 * Appends check characters c and k, then wraps the result in start and stop characters. Any
	 * character missing from the table makes the result empty.
	 */
	private static String GetPattern(String barcode) {
		
		if (barcode.equals("")) return "";

		Map<String, String> EncodingTable = GetEncodingTable();
		// A character's value in the checksum is its position in this list, the table's order.
		List<String> Characters = new ArrayList<String>();

		// put EncodingTable Characters in arraylist
		for (String c : EncodingTable.keySet())
			Characters.add(c);

		String newBarcode = barcode.toString();

		// calculate & add check digit c
		int sum = 0;
		// Weights count down from the right: for three characters they are 3, 2, 1; they run
		// 1 to 20 from the right and then start again at 1.
		for (int i = 1; i <= newBarcode.length(); i++) {
			int val = Characters.indexOf("" + newBarcode.charAt(i - 1));
			if (val < 0) return "";
			sum += ((newBarcode.length() - i) % 20 + 1) * val;
		}

		// c is the weighted sum modulo 47.
		int c = sum % 47;
		newBarcode = newBarcode + Characters.get(c);

		// calculate & add check digit k
		sum = 0;
		// k is computed over the data plus c, so its weights start one higher than those for c;
		// they run 1 to 15 from the right and then start again at 1.
		for (int i = 1; i <= newBarcode.length(); i++) {
			int val = (Characters.indexOf("" + newBarcode.charAt(i - 1)));
			sum += ((newBarcode.length() - i) % 15 + 1) * val;
		}

		int k = sum % 47;
		newBarcode = newBarcode + Characters.get(k);

		// encode the barcode
		String pattern = EncodingTable.get("*"); // Start character
		for (char c1 : newBarcode.toCharArray()) {
			if (EncodingTable.containsKey("" + c1)) pattern += EncodingTable.get("" + c1);
			else return "";
		}
		pattern += EncodingTable.get("*"); // Stop character
		// A single bar closes the last stop character.
		pattern += "1"; // Termination bar
		
		return pattern;
	}

}
