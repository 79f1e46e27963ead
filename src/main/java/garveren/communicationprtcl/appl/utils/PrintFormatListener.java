/*
 * Callback that supplies the PrintFormatType to use when called.
 */
package garveren.communicationprtcl.appl.utils;

import garveren.common.lib.d10.tables.PrintFormatType;

public interface PrintFormatListener {
    PrintFormatType onPrintFormat();
}
