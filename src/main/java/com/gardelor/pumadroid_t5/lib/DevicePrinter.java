package com.gardelor.pumadroid_t5.lib;

import android.device.PrinterManager;

/**
 * The handheld's built-in printer. getPrintManager opens it once and keeps it until Close; a device
 * without one (no vendor framework, or a printer that does not answer) gives null.
 */
public class DevicePrinter {

	private static PrinterManager m_objPrinter = null;

	public static PrinterManager getPrintManager() {
		if (m_objPrinter != null) return m_objPrinter;

		try {
			PrinterManager pm = new PrinterManager();
			pm.open();
			if (pm.getStatus() != PrinterManager.PRNSTS_OK) {
				pm.close();
				return null;
			}
			m_objPrinter = pm;
		} catch (Throwable e) {
			// On a device without the vendor framework the class itself can't be loaded.
			return null;
		}

		return m_objPrinter;
	}

	// Called after the caller has closed the printer.
	public static void Close() {
		m_objPrinter = null;
	}
}
