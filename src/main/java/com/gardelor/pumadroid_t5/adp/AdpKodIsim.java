/*
 * Shows code and name pairs in a list view, one row per pair. The constructor copies each pair
 * into a private list and adds its Kod to the adapter's own string list. getView and getOpject
 * read pairs from the private list by position, so the two lists must stay the same size and
 * order. Rows alternate between two background colours by position.
 */
package com.gardelor.pumadroid_t5.adp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.R;

import java.util.ArrayList;

public class AdpKodIsim extends ArrayAdapter<String> {
	
	/**
	 * Kept parallel to the adapter's own list of Kod strings: same order and size, one Kod per
	 * entry.
	 */
	private ArrayList<DatKodIsim> m_lstKodIsim = new ArrayList<DatKodIsim>();
	
	public AdpKodIsim(Context context, int textViewResourceId, ArrayList<DatKodIsim> items) {
		super(context, textViewResourceId, new ArrayList<String>());

		m_lstKodIsim.clear();
		clear();
		notifyDataSetChanged();
		
		// A null list leaves the adapter empty.
		if (items == null) return;
		
        for (DatKodIsim i : items) {
        	m_lstKodIsim.add(i);
        	add(i.Kod);
        }

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row_kodisim, null);
		}
		
		int intRenk = Color.parseColor("#EEEEFF");
		// Even positions (0, 2, 4) keep the first colour and odd ones take the second, so
		// neighbouring rows differ.
		if (position % 2 != 0) {
			intRenk = Color.parseColor("#EEFBEE");
		}
		v.setBackgroundColor(intRenk);
		
		// The pair comes from the parallel list because the row also needs Isim, which the
		// adapter's own strings lack.
		DatKodIsim o = m_lstKodIsim.get(position);
		TextView tt = (TextView) v.findViewById(R.id.txtKod);
		tt.setText(o.Kod);

		tt = (TextView) v.findViewById(R.id.txtIsim);
		tt.setText(o.Isim);
		
		return v;
	}
	
	public DatKodIsim getOpject(int index) {
		
		// An index outside the list, such as -1 or the size, gives null instead of an exception.
		if (index < 0 || index >= m_lstKodIsim.size()) return null;
		
		return m_lstKodIsim.get(index);
		
	}
}
