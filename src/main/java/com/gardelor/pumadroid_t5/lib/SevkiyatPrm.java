/*
 * Reads three shipment settings from the local parameter table during construction: whether prices
 * and totals are hidden ("1" means hide), and the shipment count, which falls back to 10 when
 * unreadable and never goes below 10. The static common field is a shared slot, null until a
 * caller assigns it.
 */
package com.gardelor.pumadroid_t5.lib;

import android.database.sqlite.SQLiteDatabase;

public class SevkiyatPrm
{
	static public SevkiyatPrm common = null;
	
	private int m_intSevkSayi = 10;
    private boolean m_blnFiyatGizle = false;
    private boolean m_blnTutarGizle = false;

    public SevkiyatPrm(SQLiteDatabase _db)
    {
    	m_intSevkSayi = 10;
    	m_blnFiyatGizle = false;
    	m_blnTutarGizle = false;
    	
        // With a null database the defaults stay: a count of 10 and nothing hidden.
        if (_db == null)
        {
            return;
        }
        
        Parametre param = null;
        
        param = new Parametre(_db, "svk.fiyat_gizle");
        m_blnFiyatGizle = param.getDeger().equals("1");
        
        param = new Parametre(_db, "svk.tutar_gizle");
        m_blnTutarGizle = param.getDeger().equals("1");
                
        try
        {
            param = new Parametre(_db, "pda.sevksayi_svk");
            m_intSevkSayi = Integer.parseInt(param.getDeger());
        }
        catch (Exception ex)
        {
        	m_intSevkSayi = 10;
        }
        
        // For example, a stored value of 5 becomes 10, while 25 stays 25.
        if (m_intSevkSayi < 10)
        {
        	m_intSevkSayi = 10;
        }
    }
    
    public int SevkSayi()
    {
    	return m_intSevkSayi;
    }

    public boolean FiyatGizle()
    {
    	return m_blnFiyatGizle;
    }
    
    public boolean TutarGizle()
    {
    	return m_blnTutarGizle;
    }
}
