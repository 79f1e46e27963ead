/*
 * Lets the user record, edit and delete expense entries for one shipment, shown in a form above a
 * list of existing entries. onCreate binds the views and listeners. init_activity then reads the
 * shipment parameters from the intent extras and splits the stored expense definitions into
 * centres and expense types for two spinners. MasrafListele reloads the list through the adapter,
 * and MasrafGoster fills or clears the form. Save and delete both call MasrafKaydet, which writes
 * an Islem row over its own writable connection; after that the list is reloaded and the form is
 * cleared. SeciliIslemRef links the form to a stored record, and an empty value means a new entry.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DlgNumeric;
import com.gardelor.pumadroid_t5.lib.Guzergah;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.Masraf;
import com.gardelor.pumadroid_t5.lib.MasrafList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class ActSevkiyatMasraf extends Activity {

	private Bundle bndPrm = null;
	private Long lngKullaniciID = 0L;
	private Date dateSevkiyat = new Date();
	private Integer intSevkNo;
    /**
     * The amount is kept as a number here, and the text field only shows it formatted. It is set
     * by the numeric dialog or copied from the selected record.
     */
    private Double dblTutar = 0.0;
	/**
	 * Merkezler and lstMerkez are filled in the same order, as are Masraflar and lstMasraf, so
	 * spinner position i maps to entry i of the matching MasrafList in MasrafKaydet.
	 */
	private MasrafList Merkezler = new MasrafList();
	private MasrafList Masraflar = new MasrafList();
	private String SeciliIslemRef = "";
	private ArrayList<String> lstMerkez = new ArrayList<String>();
	private ArrayList<String> lstMasraf = new ArrayList<String>();

	private Spinner spnMasMer = null, spnMasraf = null;
	private EditText txtTutar = null, txtAciklama = null;
	private Button btnMasrafKaydet = null, btnMasrafSil = null, btnMasrafYeni = null;
    private ListView lstMasrafIslem = null;
    private AdpSevkiyatMasraf adp = null;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sevkiyat_masraf);
        
        bndPrm = this.getIntent().getExtras();

        spnMasMer = (Spinner)findViewById(R.id.spnMasMer);
        spnMasraf = (Spinner)findViewById(R.id.spnMasraf);
        txtTutar = (EditText)findViewById(R.id.txtTutar);
        txtAciklama = (EditText)findViewById(R.id.txtAciklama);
        btnMasrafKaydet = (Button)findViewById(R.id.btnMasrafKaydet);
        btnMasrafSil = (Button)findViewById(R.id.btnMasrafSil);
        btnMasrafYeni = (Button)findViewById(R.id.btnMasrafYeni);
        adp = new AdpSevkiyatMasraf(this);
        lstMasrafIslem = (ListView)findViewById(R.id.lstMasrafIslem);
        // The header is inflated with the list as parent but not attached, so it gets list layout
        // parameters; addHeaderView then attaches it.
        ViewGroup mainHeader = (ViewGroup) this.getLayoutInflater().inflate(R.layout.hdr_sevkiyat_masraf, lstMasrafIslem, false);
        lstMasrafIslem.addHeaderView(mainHeader);
    	lstMasrafIslem.setAdapter(adp);
        
        init_activity();
        
    	lstMasrafIslem.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{
    		@Override public void onItemClick(final AdapterView<?> p, final View v,	final int position, final long id)
    		{
    			// position 0 is the header view
    			MasrafGoster(adp.getItemData(position - 1));
    	    }	    	
  		});
        
    	txtTutar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final DlgNumeric dlg = new DlgNumeric(ActSevkiyatMasraf.this, 2);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override public void onDismiss(DialogInterface dialog) {
						// The amount is taken only when the dialog was confirmed. The current
						// amount is passed to getNumber, and the result is shown formatted in the
						// text field.
						if (dlg.m_blnOK){
                            dblTutar = dlg.getNumber(dblTutar);
							txtTutar.setText(dlg.getNumberText(dblTutar));
						}
					}
				});
				dlg.setTitle("Tutar Girişi");				
				dlg.show();
			}
		});         
        
        btnMasrafKaydet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The return value of MasrafKaydet is not checked, so the list is reloaded and the
				// form cleared even when the input was rejected.
				MasrafKaydet(false);
				MasrafListele();
				MasrafGoster(null);
			}
		});
        
        btnMasrafSil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MasrafKaydet(true);
				MasrafListele();
				MasrafGoster(null);
			}
		});
        
        btnMasrafYeni.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MasrafGoster(null);
			}
		});        

    }
    
	private void init_activity()
	{
        // TYPE_NULL keeps the soft keyboard from editing the amount, so it can only be entered
        // through the numeric dialog opened on click.
        txtTutar.setInputType(InputType.TYPE_NULL);
        txtTutar.setText(etc_tools.FormatDouble(0.0, 2));
		// The extras must hold pda.kullanici_id as a decimal string, otherwise Long.parseLong
		// throws here.
		lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
		dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
		intSevkNo = bndPrm.getInt("sevkiyat.sevkno");
		
    	DBLocal eDB = new DBLocal(this);
    	SQLiteDatabase db = eDB.getReadableDatabase();
		// Loads every expense definition, with an empty filter, ordered by Isim, so both spinners
		// list names alphabetically.
		MasrafList lst = new MasrafList(db, "", "Isim");
		for (Masraf mas: lst.getList())
		{
			if (mas.getMerkez()){
				Merkezler.add(mas);
				lstMerkez.add(mas.getIsim());
			} else {
				Masraflar.add(mas);
				lstMasraf.add(mas.getIsim());
			}
		}
    	db.close();		
		
		// finish only schedules closing. The rest of this method still runs, with an empty spinner
		// adapter.
		if (lstMerkez.isEmpty() || lstMasraf.isEmpty()) this.finish();
		
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, R.layout.spn_layout2, lstMerkez);
        spnMasMer.setAdapter(adp1);
		spnMasMer.setSelection(0);
        
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this, R.layout.spn_layout2, lstMasraf);
        spnMasraf.setAdapter(adp2);
        spnMasraf.setSelection(0);
        
        MasrafListele();
        MasrafGoster(null);
        
	}

	/**
	 * Rows are selected by shipment date and shipment number, so the list shows only this
	 * shipment's entries.
	 */
	private void MasrafListele(){
		adp.LoadData(dateSevkiyat, intSevkNo);
	}
	
	/**
	 * A null record clears the form for a new entry. Delete and New are enabled only while an
	 * existing record is selected. The amount and spinners follow the record, so saving stores it.
	 */
	private void MasrafGoster(Islem islem){
		if(islem == null){
			SeciliIslemRef = "";
			txtAciklama.setText("");
			dblTutar = 0.0;
			txtTutar.setText(etc_tools.FormatDouble(0.0, 2));
		} else {
			SeciliIslemRef = islem.getReferans();
			txtAciklama.setText(islem.getAciklama());
			dblTutar = islem.getTutar();
			txtTutar.setText(etc_tools.FormatDouble(islem.getTutar(), 2));
			// A code not found in the lists leaves that spinner on its previous selection.
			if(Merkezler.indexOf(islem.getMasrafMerkeziKod()) >= 0) spnMasMer.setSelection(Merkezler.indexOf(islem.getMasrafMerkeziKod()));
			if(Masraflar.indexOf(islem.getMasrafKod()) >= 0) spnMasraf.setSelection(Masraflar.indexOf(islem.getMasrafKod()));
		}
		boolean blnSilYeni = !SeciliIslemRef.equals("");
		btnMasrafSil.setEnabled(blnSilYeni);
		btnMasrafYeni.setEnabled(blnSilYeni);
	}
	
	/**
	 * Returns false without writing when deleting with no selected record, or when saving with no
	 * spinner selection or an amount of 0.0 or less. Both paths also need both spinner entries to
	 * resolve.
	 */
	private boolean MasrafKaydet(boolean blnSil){
		
		if(blnSil){
			if(SeciliIslemRef.equals("")) return false;
		} else {
			if(spnMasMer.getSelectedItemPosition() < 0) return false;
			if(spnMasraf.getSelectedItemPosition() < 0) return false;
			if(dblTutar <= 0.0) return false;
		}
		

		Masraf mas1 = Merkezler.get(spnMasMer.getSelectedItemPosition());
		Masraf mas2 = Masraflar.get(spnMasraf.getSelectedItemPosition());
		if(mas1 == null || mas2 == null) return false;
    	DBLocal eDB = new DBLocal(this);
    	SQLiteDatabase db = eDB.getWritableDatabase();
        

		Guzergah gz = new Guzergah();
		// The route is loaded by the id from the extras, and its ID, code and name are stamped on
		// the saved entry.
		gz.Load(db, "ID=" + Long.toString(bndPrm.getLong("sevkiyat.guzergahid")));
        
		Islem i = null;
		if(blnSil){
			i = new Islem(db, SeciliIslemRef);
			i.Delete(db);
		} else {
			if(SeciliIslemRef.equals("")){
    			// A new reference is generated for the Referans column of Islem. If it comes back
    			// empty, nothing is written, yet the method still returns true.
    			String sRef = etc_tools.GenerateReferans(db, "Islem", "Referans");
    			if(!sRef.equals("")){
					i = new Islem(db, sRef);
    			}
			} else i = new Islem(db, SeciliIslemRef);
			
			if(i != null && !i.getReferans().equals("")){
				// Every saved entry gets this fixed code, name and Alacak side. KayitTip ties it
				// to the shipment, so shipment 7 gives "Sevkiyat7", the value the list filter
				// relies on.
				i.setKod("CarHrk220");
				i.setIsim("Ödeme");
				i.setTarih(dateSevkiyat);
				i.setMasrafMerkeziID(mas1.getID());
				i.setMasrafMerkeziKod(mas1.getKod());
				i.setMasrafMerkeziIsim(mas1.getIsim());
				i.setMasrafID(mas2.getID());
				i.setMasrafKod(mas2.getKod());
				i.setMasrafIsim(mas2.getIsim());
				i.setTutar(dblTutar);
				i.setDTutar(dblTutar);
				i.setBA("Alacak");
				i.setAciklama(txtAciklama.getText().toString());
				i.setKayitTip("Sevkiyat" + intSevkNo.toString());
				i.setKullaniciID(lngKullaniciID);
				i.setGuzergahID(gz.getID());
				i.setGuzergahKod(gz.getKod());
				i.setGuzergahIsim(gz.getIsim());
				i.Save(db);
			}
        }
    	db.close();
    	return true;
	}
	
}
