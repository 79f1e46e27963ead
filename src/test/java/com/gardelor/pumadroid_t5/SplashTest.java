/*
 * Checks which screen ActSplash starts. On a fresh install it starts the data-integration screen,
 * and with stored parameters it starts login, carrying some of those parameters as extras. Both
 * tests go through startSplash, which idles the main looper and polls for the started intent,
 * since the splash starts the next screen from its own thread after a wait.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Parametre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    // Starts ActSplash and waits for the screen its thread starts after the 3 s wait.
    static Intent startSplash() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        // 200 rounds of 50 ms give about 10 s before null is returned, well past the 3 s wait.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent it = shadowOf(splash).getNextStartedActivity();
            if (it != null) {
                // Once the intent appears, waits up to 40 × 50 ms = 2 s for the splash to finish
                // itself.
                for (int j = 0; j < 40 && !splash.isFinishing(); j++) Thread.sleep(50);
                return it;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void newInstallOpensDataIntegration() throws Exception {
        Intent it = startSplash();
        assertEquals("com.gardelor.pumadroid_t5.DB_ENTEGRE", it.getAction());
        // The action must resolve through the package manager to ActDBEntegre, the way Android
        // would pick the screen.
        assertEquals(ActDBEntegre.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(it, 0).activityInfo.name);
        assertNotNull(Robolectric.buildActivity(ActDBEntegre.class, it).setup().get().findViewById(R.id.btnVeriSifirla));
    }

    @Test
    public void storedParametersSendLoginWithThem() throws Exception {
        SQLiteDatabase db = new DBLocal(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Rows are written before the splash starts, because the splash reads them at start-up.
        for (String[] kv : new String[][] {{"pda.kullanici_id", "7"}, {"ytk.sevkiyat_makbuz", "1"}, {"prm.Sunucu", "127.0.0.1"}}) {
            Parametre prm = new Parametre(db, kv[0]);
            prm.setDeger(kv[1]);
            prm.Save(db);
        }
        db.close();

        Intent it = startSplash();
        assertEquals("com.gardelor.pumadroid_t5.KULLANICI_GIRIS", it.getAction());
        assertEquals("7", it.getStringExtra("pda.kullanici_id"));
        assertEquals("1", it.getStringExtra("ytk.sevkiyat_makbuz"));
        // prm.Sunucu is stored but must not be passed on as an extra.
        assertFalse(it.hasExtra("prm.Sunucu"));
    }
}
