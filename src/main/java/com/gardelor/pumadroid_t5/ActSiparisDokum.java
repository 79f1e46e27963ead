/*
 * Shows an expandable list of orders. onCreate reads the order type, order and delivery dates,
 * depot id and customer id from the intent extras, converts the dates from long values, attaches
 * AdpSiparisDokum to the list and passes those values to its LoadData.
 */
package com.gardelor.pumadroid_t5;

import android.app.ExpandableListActivity;
import android.os.Bundle;

import com.gardelor.pumadroid_t5.lib.etc_tools;

import java.util.Date;

public class ActSiparisDokum extends ExpandableListActivity {

	private Bundle bndPrm = null;
	
	private AdpSiparisDokum adpSD = null;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 

        bndPrm = this.getIntent().getExtras();
        
        String siparisTip = bndPrm.getString("rpr.siparis_tip");
        Date siparisTarih = etc_tools.LongToDate(bndPrm.getLong("rpr.siparis_tarih"));
        Date teslimTarih = etc_tools.LongToDate(bndPrm.getLong("rpr.teslim_tarih"));
        long depoID = bndPrm.getLong("rpr.depo_id");
        long cariID = bndPrm.getLong("rpr.cari_id");
        
        if(adpSD == null)
        {
        	adpSD = new AdpSiparisDokum(this);
        	getExpandableListView().setAdapter(adpSD);
        }
        adpSD.LoadData(siparisTip, cariID, depoID, siparisTarih, teslimTarih);
        
    }
    

}
