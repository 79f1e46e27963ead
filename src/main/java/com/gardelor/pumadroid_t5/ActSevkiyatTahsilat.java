/*
 * Shows, for each customer on a shipment's route, the amount collected on the shipment day next to
 * a balance, and writes edits back as collection records. init_activity reads the shipment
 * parameters, opens a non-cancelable progress dialog and starts a thread that fills Tahsilatlar
 * from the local database. The thread dismisses the dialog, and the dismiss listener builds the
 * adapter, shows the total and subscribes to row changes. Each change goes to TahsilatKaydet,
 * which updates, deletes or creates the matching record and refreshes the total. Tahsilatlar is
 * filled by the thread and read by the adapter only after the dismiss.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Guzergah;
import com.gardelor.pumadroid_t5.lib.GuzergahList;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

public class ActSevkiyatTahsilat extends Activity {
	
	private Bundle bndPrm = null;
	private ArrayList<DatSevkiyatTahsilat> Tahsilatlar = new ArrayList<DatSevkiyatTahsilat>();
	private AdpSevkiyatTahsilat adp = null;
    private ProgressDialog dlgPD = null;
    private Long lngKullaniciID = 0L;
    private Date dateSevkiyat = new Date();
    private Integer intSevkNo = 0;
    /**
     * True only when the extra ytk.sevkiyat_makbuz equals "1". It is passed on to the adapter.
     */
    private boolean blnMakbuzSNo = false;
	private TextView lblTahsilatToplam = null;
    private ListView lstTahsilatlar = null;

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.act_sevkiyat_tahsilat);
        
        bndPrm = this.getIntent().getExtras();

        lblTahsilatToplam = (TextView)findViewById(R.id.lblTahsilatToplam);
        lstTahsilatlar = (ListView)findViewById(R.id.lstTahsilatlar);           
        
        init_activity();
        
    }
    
	private void init_activity()
	{
		Tahsilatlar.clear();
        lblTahsilatToplam.setText("Toplam Tahsilat : "
				+ etc_tools.FormatDouble(0.0, 2) + " TL");
		lngKullaniciID = Long.parseLong(bndPrm.getString("pda.kullanici_id"));
		dateSevkiyat = etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih")); 
		intSevkNo = bndPrm.getInt("sevkiyat.sevkno");
        blnMakbuzSNo = false;
        // containsKey comes first because getString returns null for a missing key, and equals
        // would then throw.
        if(bndPrm.containsKey("ytk.sevkiyat_makbuz")){
        	if(bndPrm.getString("ytk.sevkiyat_makbuz").equals("1")) blnMakbuzSNo = true;
        }
        
        dlgPD = ProgressDialog.show(this, "Sevkiyat Tahsilat", "Lütfen bekleyiniz!..", true);
        // Not cancelable, so the dialog stays up until the loader thread dismisses it; that
        // dismissal is what builds the list.
        dlgPD.setCancelable(false);
        
        // the list is built once the loader thread has finished
        dlgPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				adp = new AdpSevkiyatTahsilat(ActSevkiyatTahsilat.this, Tahsilatlar);
		        adp.setMakbuzSNo(blnMakbuzSNo);
				lblTahsilatToplam.setText("Toplam Tahsilat : "
						+ etc_tools.FormatDouble(adp.getToplamTutar(), 2) + " TL");
				lstTahsilatlar.setAdapter(adp);
				adp.setAdpSevkiyatTahsilatListener(new AdpSevkiyatTahsilat.AdpSevkiyatTahsilatListener(){
					@Override public void onDataChanged(int i) {
						// A negative index from the adapter is ignored.
						if(i < 0) return;
						DatSevkiyatTahsilat dt = adp.getItem(i);
						TahsilatKaydet(dt);
					}
				});
			}
        });
        
        // The thread opens its own database connection and closes it once every route row has been
        // processed.
        new Thread() {
            public void run() {
		    	DBLocal eDB = new DBLocal(ActSevkiyatTahsilat.this);  		
		    	SQLiteDatabase db = eDB.getReadableDatabase();
            	
		    	String sWhere;
		    	
		    	sWhere = "ID=" + Long.toString(bndPrm.getLong("sevkiyat.guzergahid"));
		    	// Route rows are ordered by SiraNo, so the list follows the route order.
		    	GuzergahList gzlst = new GuzergahList(db, sWhere, "SiraNo");
		    	for(Guzergah gz: gzlst.getList())
		    	{
		    		Cari cari = new Cari(db, gz.getCariKod());
		    		Double dbTutar = 0.0;
		    		String sMakbuzSeriNo = "";
		    		boolean blnEntegre = false;
		    		
		    		// Matches collection records of this shipment, date and customer. For example,
		    		// shipment 5 gives KayitTip='Sevkiyat5'. POS card collections are ActPOSTahsilat's.
		    		sWhere = "Kod='CarHrk210' and EvrakTip<>'POS" + 
		    				"' and KayitTip='Sevkiyat" + String.valueOf(intSevkNo) + 
		    				"' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) +
		    				" and CariID=" + Long.toString(gz.getCariID());
		    		
		        	IslemList ilst = new IslemList(db, sWhere, "");
		        	for(Islem i: ilst.getList())
		        	{
                		// One integrated record marks the whole customer row as integrated, and
                		// TahsilatKaydet then refuses to edit it. Amounts add up, so records of
                		// 50.0 and 25.5 show 75.5. The last non-empty serial number is kept.
                		if(i.getEntegrasyon().equals(true)) blnEntegre = true;
		        		dbTutar = dbTutar + i.getTutar();
		        		if(!i.getEvrakSeriNo().equals("")) sMakbuzSeriNo = i.getEvrakSeriNo();		        		
		        	}
		        	
		        	Double dbBakiye = etc_tools.cari_durum_hesapla(db, cari, dateSevkiyat, "");
		        	
		        	Tahsilatlar.add(	        		
			    			new DatSevkiyatTahsilat(cari, dbBakiye, dbTutar, sMakbuzSeriNo, blnEntegre)
			    	);
		        	
		    	}

		    	db.close();
		    	
		        // Dismissing here triggers the listener that builds the adapter from Tahsilatlar.
		        dlgPD.dismiss();
            }
        }.start();

	}

	/**
	 * Skips integrated rows and rows with CariID 0, since those cannot be matched to a stored
	 * customer.
	 */
	private void TahsilatKaydet(final DatSevkiyatTahsilat dst){
        
		if(dst.getEntegre()) return;
        if(dst.getCariID() == 0L) return;
        
    	DBLocal eDB = new DBLocal(this); 	
    	SQLiteDatabase db = eDB.getWritableDatabase();
    	
		Cari cari = new Cari();
		cari.Load(db, "ID=" + Long.toString(dst.getCariID()));
		
		Guzergah gz = new Guzergah();
		gz.Load(db, "ID=" + Long.toString(bndPrm.getLong("sevkiyat.guzergahid")));
		
		Islem i = null;
		
		boolean blnTahsilatVar = false;
		
    	// POS card collections are left to ActPOSTahsilat.
    	String sWhere = "Kod='CarHrk210' and EvrakTip<>'POS" + 
    				"' and KayitTip='Sevkiyat" + String.valueOf(intSevkNo) + 
    				"' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) +
    				" and CariID=" + Long.toString(cari.getID());

    	IslemList lst = new IslemList(db, sWhere, "");
    	// Only records named "Tahsilat" are considered, and integrated ones are left as they are.
    	// An amount of 0.0 or less deletes the record. Otherwise its amount, serial, time stamp
    	// and user are updated, and EvrakTip becomes "Makbuz" only when a serial is given.
    	for(Islem itm: lst.getList())
    	{
    		if(itm.getIsim().equals("Tahsilat")){
    			blnTahsilatVar = true;
    			if(!itm.getEntegrasyon()){
	    			if(dst.getTutar() <= 0.0) itm.Delete(db);
	    			else{
	    				if(dst.getMakbuzSeriNo().equals("")){
	    					itm.setEvrakTip("");
	    					itm.setEvrakSeriNo("");
	    				} else {
	    					itm.setEvrakTip("Makbuz");
	    					itm.setEvrakSeriNo(dst.getMakbuzSeriNo());
	    				}
	    				itm.setTutar(dst.getTutar());
	    				itm.setDTutar(dst.getTutar());
	    				itm.setKayitZamani(new Date());
	    				itm.setKullaniciID(lngKullaniciID);
	    				itm.Save(db);
	    			}
    			}
    		}
    	}
    	
    	// A new record is written only when no Tahsilat record matched, integrated ones included.
    	// A zero amount with no existing record therefore writes nothing.
    	if(!blnTahsilatVar && dst.getTutar() > 0.0)
    	{
    		String sRef = etc_tools.GenerateReferans(db, "Islem", "Referans");
    		if(!sRef.equals("")){
    			i = new Islem(sRef);
	    		// Kod, Tarih, CariID and KayitTip are set to the values the query above filters
	    		// on, and EvrakTip is "" or "Makbuz", never "POS". The record is therefore found
	    		// again on the next save or load; shipment 5 gives "Sevkiyat5".
	    		i.setKod("CarHrk210");
	    		i.setIsim("Tahsilat");
	    		i.setTarih(dateSevkiyat);
	    		i.setGuzergahID(gz.getID());
	    		i.setGuzergahKod(gz.getKod());
	    		i.setGuzergahIsim(gz.getIsim());
	    		i.setCariID(cari.getID());
	    		i.setCariKod(cari.getKod());
	    		i.setCariKisaUnvan(cari.getKisaUnvan());
	    		i.setBA("Alacak");
	    		if(dst.getMakbuzSeriNo().equals("")){
	    			i.setEvrakTip("");
	    			i.setEvrakSeriNo("");
	    		} else {
	    			i.setEvrakTip("Makbuz");
	    			i.setEvrakSeriNo(dst.getMakbuzSeriNo());
	    		}
	    		i.setTutar(dst.getTutar());
	    		i.setDTutar(dst.getTutar());
	    		i.setKayitTip("Sevkiyat" + intSevkNo.toString());
	    		i.setKullaniciID(lngKullaniciID);
	    		i.Save(db);
    		}
    	}
        
    	db.close();		
        // The total is read from the adapter's rows, not recomputed from the database.
        lblTahsilatToplam.setText("Toplam Tahsilat : "
                +  etc_tools.FormatDouble(adp.getToplamTutar(), 2) + " TL");
	}

}
