package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.gardelor.pumadroid_t5.lib.DlgModal;

/**
 * User login. Asks the stored password (pda.kullanici_sifre) and opens the main menu with the
 * parameters it was given; a wrong or cancelled password goes no further.
 */
public class ActKullaniciGiris extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The password dialog blocks, so it is asked once the screen has started.
		new Handler().post(new Runnable() {
			public void run() {
				if (DlgModal.Sifre(ActKullaniciGiris.this, "Kullanıcı Şifresi")) {
					Intent it = new Intent(ActKullaniciGiris.this, ActMenu.class);
					it.putExtras(getIntent().getExtras());
					startActivity(it);
				}
				finish();
			}
		});
	}
}
