/*
 * Enumerates three printer-type constants, with NONE meaning no printer.
 */
package garveren.common.lib.utils;

public enum PrinterType {
    NONE,
    SCREEN_PRINTER,
    EXTERNAL_PRINTER

}
