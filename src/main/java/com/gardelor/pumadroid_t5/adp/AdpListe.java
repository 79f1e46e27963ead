/*
 * Shows a list of plain strings, one per row, with backgrounds alternating by position. getOpject
 * returns an empty string for an index outside the list, so callers never get an exception or null
 * from it.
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

public class AdpListe extends ArrayAdapter<String> {
	
	public AdpListe(Context context, int textViewResourceId, ArrayList<String> items) {
		// Each adapter has its own list; the constructor copies the items in.
		super(context, textViewResourceId, new ArrayList<String>());

		clear();
		notifyDataSetChanged();
		
		// A null list leaves the adapter empty.
		if (items == null) return;
		
        for (String i : items) {
        	add(i);
        }

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row_liste, null);
		}
		
		int intRenk = Color.parseColor("#EEEEFF");
		// Even positions keep the first colour and odd positions take the second.
		if (position % 2 != 0) {
			intRenk = Color.parseColor("#EEFBEE");
		}
		v.setBackgroundColor(intRenk);
		
		String o = getItem(position);
		TextView tt = (TextView) v.findViewById(R.id.txtSecenek);
		tt.setText(o);
		
		return v;
	}
	
	public String getOpject(int index) {
		
		// For example, with three items, index 3 or -1 gives "".
		if (index < 0 || index >= getCount()) return "";
		
		return getItem(index);
		
	}
}
