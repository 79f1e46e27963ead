/*
 * Startup screen. Copies every parameter whose code starts with pda. or ytk. into a Bundle, builds
 * the shared FirmaBilgi, SevkiyatPrm and GarverenPOS instances, runs EIrsaliye.Guncelle, and
 * starts the printer service when on-device printing is set. A thread then selects the USB
 * printer, waits three seconds, opens either database integration or user login, and finishes this
 * activity.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.EIrsaliye;
import com.gardelor.pumadroid_t5.lib.FirmaBilgi;
import com.gardelor.pumadroid_t5.lib.GarverenPOS;
import com.gardelor.pumadroid_t5.lib.Parametre;
import com.gardelor.pumadroid_t5.lib.ParametreList;
import com.gardelor.pumadroid_t5.lib.PosPrinterService;
import com.gardelor.pumadroid_t5.lib.SevkiyatPrm;
import com.gardelor.pumadroid_t5.lib.USBPrinter;

public class ActSplash extends Activity {
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.act_splash);
        
    	final Bundle bndPrm = new Bundle();
        
    	DBLocal dbLocal = new DBLocal(this);
    	SQLiteDatabase db = dbLocal.getReadableDatabase();
        
		ParametreList lst = new ParametreList(db, "Kod like 'pda.%' or Kod like 'ytk.%'", "");
		// Keys keep the stored codes, so later screens read values such as "pda.kullanici_id"
		// directly.
		for(Parametre itm : lst.getList()) bndPrm.putString(itm.getKod(), itm.getDeger());
		
		FirmaBilgi.common = new FirmaBilgi(db);
		SevkiyatPrm.common = new SevkiyatPrm(db);
    	EIrsaliye.Guncelle(db);
    	
    	GarverenPOS.common = new GarverenPOS(db);
    	if(GarverenPOS.common.isPrintOnDevice())
    	{
    		PosPrinterService.common = new PosPrinterService(this.getApplicationContext());
    		PosPrinterService.common.Start();
    		PosPrinterService.common.isRunningSfa();
    	}
        
		// The database is closed before the thread starts, and the thread does not use it.
		db.close();
        
    	new Thread(){
    		public void run(){
    			try {
					USBPrinter.Select(ActSplash.this);
					sleep(3000);
					
					// no stored parameters yet: go to database integration first
					if(bndPrm.isEmpty()){
	    				Intent it = new Intent("com.gardelor.pumadroid_t5.DB_ENTEGRE");
	    				startActivity(it);
	    			} else {
	    				Intent it = new Intent("com.gardelor.pumadroid_t5.KULLANICI_GIRIS");
	    				it.putExtras(bndPrm);
	    				startActivity(it);
	    			}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// In finally, so the splash closes whether navigation happened or the sleep
					// was interrupted.
					finish();
				}
    		}
    	}.start();
        
    }

}
