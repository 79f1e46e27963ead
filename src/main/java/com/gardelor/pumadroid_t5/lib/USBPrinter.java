package com.gardelor.pumadroid_t5.lib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * The USB printer attached to the device, if any. Select keeps the first printer-class device;
 * Print sends ESC/POS bytes to its bulk OUT endpoint.
 */
public class USBPrinter {

	public static String selectedKey = "";
	public static UsbDevice selectedDevice = null;

	/**
	 * Runs off the UI thread. With no printer attached selectedKey stays "" and selectedDevice
	 * null. Permission for the device is asked for here; Print fails until it is given.
	 */
	public static void Select(Context context) {
		selectedKey = "";
		selectedDevice = null;

		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (usbManager == null) return;

		for (UsbDevice device : usbManager.getDeviceList().values()) {
			if (Arayuz(device) == null) continue;

			if (!usbManager.hasPermission(device)) {
				PendingIntent pi = PendingIntent.getBroadcast(context, 0,
						new Intent("com.gardelor.pumadroid_t5.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
				usbManager.requestPermission(device, pi);
			}

			selectedDevice = device;
			selectedKey = "USB " + device.getDeviceName();
			return;
		}
	}

	/**
	 * Sends Veri Adet times. Throws when the device can't be opened or has no bulk OUT endpoint.
	 */
	public static void Print(Context context, UsbDevice device, byte[] Veri, int Adet) throws Exception {
		if (device == null || Veri == null || Adet <= 0) return;

		UsbInterface usbInterface = Arayuz(device);
		UsbEndpoint endpoint = null;
		for (int i = 0; usbInterface != null && i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint ep = usbInterface.getEndpoint(i);
			if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) endpoint = ep;
		}
		if (endpoint == null) throw new Exception("USB yazıcı bulunamadı.");

		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		UsbDeviceConnection connection = usbManager.openDevice(device);
		if (connection == null) throw new Exception("USB yazıcı açılamadı.");

		try {
			connection.claimInterface(usbInterface, true);
			for (int copy = 1; copy <= Adet; copy++) {
				if (connection.bulkTransfer(endpoint, Veri, Veri.length, 5000) < 0) throw new Exception("USB yazıcıya yazılamadı.");
			}
			connection.releaseInterface(usbInterface);
		} finally {
			connection.close();
		}
	}

	// The device's printer-class interface, or null.
	private static UsbInterface Arayuz(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) return device.getInterface(i);
		}
		return null;
	}
}
