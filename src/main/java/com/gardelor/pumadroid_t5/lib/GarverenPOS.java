/*
 * Reads the "pda.pos_yazici" parameter from the database and keeps it as a print-mode number: 0
 * prints on the device, 1 uses the ESC/POS format and 2 uses the D10 format. A missing database or
 * a value that does not parse leaves the mode at -1, which isActive reports as inactive. The
 * static field common can hold one shared instance, but nothing in this class assigns it.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.sqlite.SQLiteDatabase;

import garveren.common.lib.d10.tables.PrintFormatType;

public class GarverenPOS {

    /**
     * Any value of 0 or more counts as active, so a stored "5" makes isActive true while
     * PrintFormatType returns null.
     */
    private int m_intPrintType = -1;
    private Exception m_excError = null;

    public static GarverenPOS common;

    public Exception Error(){
        return m_excError;
    }

    public boolean isActive(){
        return m_intPrintType >= 0;
    }

    public boolean isPrintOnDevice(){
        return m_intPrintType == 0;
    }

    public PrintFormatType PrintFormatType(){

        switch ( m_intPrintType ){
            case 0:
                return PrintFormatType.PRINT_ON_DEVICE;

            case 1:
                return PrintFormatType.PRINT_FORMAT_ESCPOS;

            case 2:
                return PrintFormatType.PRINT_FORMAT_D10;

            default:
                return null;
        }
    }

    public GarverenPOS( SQLiteDatabase db ){

        m_intPrintType = -1;

        if ( db == null ){
            return;
        }

        Parametre objPar = new Parametre( db, "pda.pos_yazici" );
        String strVal = objPar.getDeger();

        // Integer.parseInt throws on null or non-numeric text such as "abc"; the catch turns that
        // into -1, which is inactive.
        try{ m_intPrintType = Integer.parseInt( strVal ); }
        catch ( Exception exc ){ m_intPrintType = -1; }

    }

}
