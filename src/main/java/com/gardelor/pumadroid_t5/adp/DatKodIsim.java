/*
 * Holds a code and name pair, plus static helpers that sort, search, add to and remove from a
 * caller's list of such pairs. The helpers treat Kod as the key. addItem and removeItem both find
 * entries through indexOf, so a list built only with addItem holds each Kod at most once.
 */
package com.gardelor.pumadroid_t5.adp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DatKodIsim {
	public String Kod;
	public String Isim;
	
	public DatKodIsim() {
		Kod = "";
		Isim = "";
	}
	
	// SiralaKod
	public static void SiralaKod(ArrayList<DatKodIsim> lstkodisim) {
		if (lstkodisim == null) return;
		if (lstkodisim.size() <= 0) return;
	    // Sorts the list in place with String.compareTo, which orders by char value and is
	    // case-sensitive, so "B" comes before "a".
	    Collections.sort(lstkodisim, new Comparator<DatKodIsim>() {
	        public int compare(DatKodIsim a, DatKodIsim b) {
	            return a.Kod.compareTo(b.Kod);
	        }
	    });
	}

	// SiralaIsim
	public static void SiralaIsim(ArrayList<DatKodIsim> lstkodisim) {
		if (lstkodisim == null) return;
		if (lstkodisim.size() <= 0) return;
	    Collections.sort(lstkodisim, new Comparator<DatKodIsim>() {
	        public int compare(DatKodIsim a, DatKodIsim b) {
	            return a.Isim.compareTo(b.Isim);
	        }
	    });
	}
	
	// getItem
	// Kod sine gore obje doner
	public static DatKodIsim getItem(ArrayList<DatKodIsim> lstkodisim, String strKod) {

		if (lstkodisim == null) return null;
		
		DatKodIsim result = null;

		for (DatKodIsim i : lstkodisim) {

			// The first match is returned. A null strKod matches nothing, so the method returns
			// null.
			if (i.Kod.equals(strKod)) {
				result = i;
				break;
			}

		}

		return result;
	}
	
	public static int indexOf(ArrayList<DatKodIsim> lstkodisim, DatKodIsim item) {
		if (lstkodisim.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < lstkodisim.size(); i++) {
			// Matching compares Kod alone, so an item with the same Kod and a different Isim
			// counts as present.
			if (lstkodisim.get(i).Kod.equals(item.Kod)) {
				return i;
			}
		}
		return -1;
	}

	public static void addItem(ArrayList<DatKodIsim> lstkodisim, DatKodIsim item) {
		if (item == null) return;
		
		int intIndex = indexOf(lstkodisim, item);
		
		// An item whose Kod is already in the list is ignored without notice.
		if (intIndex < 0) {
			lstkodisim.add(item);
		}
	}

	public static void removeItem(ArrayList<DatKodIsim> lstkodisim, DatKodIsim item) {
		if (item == null) return;
		
		int intIndex = indexOf(lstkodisim, item);
		
		// Only the first entry with that Kod is removed.
		if (intIndex >= 0) {
			lstkodisim.remove(intIndex);
		}
	}

}
