package android.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor SDK's android.device.PrinterManager, the handheld's built-in thermal
 * printer, which can't be had here. Only the members the app calls. A device has the printer when
 * the host sets {@link #installed}; the page is kept as lines of text (drawn texts, barcodes and
 * lines, in drawing order) and each printPage adds it to {@link #printed}, so a run can read
 * what was printed.
 */
public class PrinterManager {

	/** PRNSTS_OK, and the status of a device without a working printer. */
	public static final int PRNSTS_OK = 0;
	public static final int PRNSTS_ERR_DRIVER = -257;

	/** Set by the host: the device has a built-in printer. */
	public static boolean installed = false;

	/** Each printed page, as its lines. */
	public static final List<String> printed = new ArrayList<String>();

	private final List<String> page = new ArrayList<String>();
	private boolean opened = false;

	public void open() {
		opened = installed;
	}

	public void close() {
		opened = false;
	}

	public int getStatus() {
		return opened ? PRNSTS_OK : PRNSTS_ERR_DRIVER;
	}

	public void clearPage() {
		page.clear();
	}

	public void setupPage(int width, int height) {
	}

	/** Returns the height the text took: one line of fontSize per line of text. */
	public int drawText(String data, int x, int y, String fontName, int fontSize, boolean bold, boolean italic, int rotate) {
		page.add(data);
		return fontSize * data.split("\n", -1).length;
	}

	public void drawBarcode(String data, int x, int y, int barcodeType, int width, int height, int rotate) {
		page.add("[barcode " + barcodeType + " " + data + "]");
	}

	public void drawLine(int x0, int y0, int x1, int y1, int lineWidth) {
		page.add("[line " + x0 + "," + y0 + " " + x1 + "," + y1 + "]");
	}

	public int printPage(int rotate) {
		if (!opened) return PRNSTS_ERR_DRIVER;
		synchronized (printed) {
			printed.add(String.join("\n", page));
		}
		return PRNSTS_OK;
	}
}
