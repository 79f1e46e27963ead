package com.gardelor.pumadroid_t5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.device.PrinterManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.gardelor.pumadroid_t5.lib.DevicePrinter;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the printers of a handheld: the built-in printer (the PrinterManager
 * stand-in), one paired Bluetooth printer (Robolectric's Bluetooth shadows), one attached USB
 * printer (Robolectric's UsbManager shadow) and what each of them received.
 * UsbConnection must be a shadow of the run (src/test/resources/robolectric.properties).
 */
public final class PrinterHost {
    public static final String BT_NAME = "BT Yazici";
    public static final String USB_NAME = "/dev/bus/usb/001/002";

    private static final ByteArrayOutputStream bluetooth = new ByteArrayOutputStream();
    private static final ByteArrayOutputStream usb = new ByteArrayOutputStream();

    private PrinterHost() {}

    /** Sets up the device's printers, with nothing printed yet. */
    public static void install() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        PrinterManager.installed = true;
        synchronized (PrinterManager.printed) {
            PrinterManager.printed.clear();
        }
        DevicePrinter.Close();

        // Bluetooth: on, one paired printer offering the serial port profile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice shadowPrinter = shadowOf(printer);
        shadowPrinter.setName(BT_NAME);
        shadowPrinter.setUuids(new ParcelUuid[] {ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        shadowPrinter.setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        synchronized (bluetooth) {
            bluetooth.reset();
        }
        newBluetoothSocket();

        // USB: one printer-class device with a bulk OUT endpoint, access granted.
        UsbInterface printerInterface = new UsbInterface(0, 0, "Printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerInterface.setEndpoints(new Parcelable[] {
            new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "Printer", 0, 50);
        configuration.setInterfaces(new Parcelable[] {printerInterface});
        UsbDevice device = new UsbDevice.Builder(USB_NAME, 0x0416, 0x5011, 0, 0, 0, "POS", "Thermal Printer", "1.00",
                new UsbConfiguration[] {configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        synchronized (usb) {
            usb.reset();
        }
    }

    /**
     * What each printer received since install(), by the name the app offers it under ("Cihaz",
     * the Bluetooth name, "USB " + device name): the page's texts, the ESC/POS bytes as text.
     * Printers that received nothing are left out.
     */
    public static Map<String, String> printed() {
        Map<String, String> out = new LinkedHashMap<>();
        synchronized (PrinterManager.printed) {
            if (!PrinterManager.printed.isEmpty()) out.put("Cihaz", String.join("\n", PrinterManager.printed));
        }
        synchronized (bluetooth) {
            if (bluetooth.size() > 0) out.put(BT_NAME, escPosText(bluetooth.toByteArray()));
        }
        synchronized (usb) {
            if (usb.size() > 0) out.put("USB " + USB_NAME, escPosText(usb.toByteArray()));
        }
        return out;
    }

    // ESC/POS as text: printable bytes and line feeds; "ESC d n" as n line feeds; other commands left out.
    static String escPosText(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            if (b == 27 || b == 29) {
                int cmd = i + 1 < data.length ? data[i + 1] : 0;
                if (b == 27 && (cmd == '@' || cmd == 'S')) {
                    i += 1;
                } else {
                    if (b == 27 && cmd == 'd' && i + 2 < data.length) text.append("\n".repeat(data[i + 2]));
                    i += 2;
                }
            } else if (b == '\n' || b >= 32) {
                text.append((char) b);
            }
        }
        return new String(text.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /*
     * Robolectric hands out one socket for all RFCOMM connections and a closed socket does not
     * connect again; its output is a pipe that blocks once 1 KB is unread. So the printer's socket
     * writes into memory, and each close puts a new one in place for the next print.
     */
    private static void newBluetoothSocket() {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                synchronized (bluetooth) {
                    bluetooth.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (bluetooth) {
                    bluetooth.write(b, off, len);
                }
            }

            @Override
            public void flush() {}

            @Override
            public void close() {
                newBluetoothSocket();
            }
        });
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", socket);
    }

    /** The USB printer's end of a bulk transfer: the bytes go into memory instead of Robolectric's 1 KB pipe. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbConnection extends ShadowUsbDeviceConnection {
        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() != UsbConstants.USB_DIR_OUT) return -1;
            synchronized (usb) {
                usb.write(buffer, 0, length);
            }
            return length;
        }
    }
}
