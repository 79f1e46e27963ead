/*
 * Holds, for one Stok, four quantities chosen by two flags, plus a decimal-place count and an
 * Entegre flag. getMiktar and setMiktar map (irsaliye, gercek) to a field: (true, true) is TG,
 * (true, false) is TC, (false, true) is BG and (false, false) is BC.
 */
package com.gardelor.pumadroid_t5;

import com.gardelor.pumadroid_t5.lib.Stok;

public class DatAracSevk {

    private Stok m_objStok = null;
    private double m_dblTG = 0;
    private double m_dblTC = 0;
    private double m_dblBG = 0;
    private double m_dblBC = 0;
    private int m_intOndalik = 2;
    private boolean m_blnEntegre = false;

    /**
     * Every quantity starts at zero, and Entegre stays false until setEntegre is called; ond is
     * stored as given, with no range check.
     */
    public DatAracSevk(final Stok objStok, int ond) {
        m_objStok = objStok;
        m_intOndalik = ond;
        m_dblTG = 0;
        m_dblTC = 0;
        m_dblBG = 0;
        m_dblBC = 0;
    }

    public Stok getStok() {
        return m_objStok;
    }

    public int getOndalik() {
        return m_intOndalik;
    }

    public boolean getEntegre() {
        return m_blnEntegre;
    }

    public void setEntegre(boolean entegre) {
        m_blnEntegre = entegre;
    }

    public double getMiktar(boolean irsaliye, boolean gercek) {
        if (irsaliye == true && gercek == true)
            return m_dblTG;
        if (irsaliye == true && gercek == false)
            return m_dblTC;
        if (irsaliye == false && gercek == true)
            return m_dblBG;
        if (irsaliye == false && gercek == false)
            return m_dblBC;

        return 0;
    }

    public void setMiktar(boolean irsaliye, boolean gercek, double value) {
        if (irsaliye == true && gercek == true)
            m_dblTG = value;
        if (irsaliye == true && gercek == false)
            m_dblTC = value;
        if (irsaliye == false && gercek == true)
            m_dblBG = value;
        if (irsaliye == false && gercek == false)
            m_dblBC = value;
    }
}
