/*
 * Finds bonded Bluetooth devices by name and sends a block of bytes to one of them over an RFCOMM
 * socket a given number of times. Liste returns null when there is no adapter or Bluetooth is off.
 * Otherwise it returns a map from name to device, which may be empty. Yaz connects, writes the
 * copies and closes the socket within one call.
 */
package com.gardelor.pumadroid_t5.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Set;

public class BluetoothPrinter {

	public static Hashtable<String, BluetoothDevice> Liste() {

		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba == null) return null;
		
		// Bluetooth enabled
		if (ba.isEnabled()) {
			Hashtable<String, BluetoothDevice> listType = new Hashtable<String, BluetoothDevice>();

			// Get paired devices list
			Set<BluetoothDevice> pairedDevices = ba.getBondedDevices();
			if (pairedDevices.size() <= 0) return listType;
			
			// Need all name to devices ( use it to detect devices)
			for (BluetoothDevice bt : pairedDevices) {
				// When two devices share a name, the later one replaces the earlier one in the
				// map.
				listType.put(bt.getName(), bt);
			}

			return listType;
		}
		return null;
	}
	
	public static void Yaz(BluetoothDevice device, byte[] Veri, int Adet) {
		
		// Nothing is sent when the device or the data is null or when Adet is zero or less.
		if (device != null && Veri != null && Adet > 0) {
		
			// Any exception from connecting, writing or sleeping is caught and ignored, so the
			// caller gets no sign of whether the data was sent.
			try {
				
				// get UUIDs
				ParcelUuid[] devUUIDs = device.getUuids();
				// Without advertised UUIDs no socket can be opened. Otherwise the first UUID is
				// used.
				if (devUUIDs == null) return;
				
				// get BluetoothSocket
				BluetoothSocket devSocket = device.createRfcommSocketToServiceRecord(devUUIDs[0].getUuid());
				
				// Connect socket
				devSocket.connect();
				
				// Write data ant close
				OutputStream	outStream = devSocket.getOutputStream();
	            // Each copy is flushed and followed by a 100 ms pause before the next one, for
	            // example three copies take at least 300 ms.
	            for (int copy = 1; copy <= Adet; copy++) {
	    			outStream.write(Veri); // Print
	    			outStream.flush();
	    			Thread.sleep(100);
	            }
				outStream.close();
				
				// disconnect socket
				devSocket.close();
				
				// Finish
				return;
				
			} catch (Exception e) {
				// Do nothing
			}
		}
		
		return;
	}

}
