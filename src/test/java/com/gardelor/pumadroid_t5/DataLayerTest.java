/*
 * Robolectric tests of the local data classes on one DBLocal connection, opened before each test
 * and closed after it. Save on an existing key updates the row instead of adding one, loading a
 * missing key keeps the key with empty defaults, and IslemList applies its where and order
 * clauses.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.IslemList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private SQLiteDatabase db;

    @Before
    public void open() {
        db = new DBLocal(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void saveUpdatesAnExistingKeyAndInsertsANewOne() {
        // C1 is saved, reloaded, renamed and saved again, then C2 is added: two rows in all, with
        // C1 holding the last name.
        Cari c = new Cari(db, "C1");
        c.setKisaUnvan("Bayi A");
        c.Save(db);
        c = new Cari(db, "C1");
        c.setKisaUnvan("Bayi B");
        c.Save(db);
        new Cari(db, "C2").Save(db);

        assertEquals(2, DatabaseUtils.queryNumEntries(db, "Cariler"));
        assertEquals("Bayi B", new Cari(db, "C1").getKisaUnvan());
    }

    @Test
    public void loadOfAMissingKeyKeepsTheKey() {
        Islem i = new Islem(db, "REF0000001");
        assertEquals("REF0000001", i.getReferans());
        assertEquals("", i.getKod());
        assertEquals(Boolean.FALSE, i.getEntegrasyon());
    }

    @Test
    public void listTakesItsWhereAndOrder() {
        // Each row is reference, CariID and Tutar. CariID=5 keeps R1 and R3, and ordering by Tutar
        // puts R3 (2) before R1 (3).
        String[][] rows = {{"R1", "5", "3"}, {"R2", "6", "1"}, {"R3", "5", "2"}};
        for (String[] r : rows) {
            Islem i = new Islem(r[0]);
            i.setCariID(Long.parseLong(r[1]));
            i.setTutar(Double.parseDouble(r[2]));
            i.Save(db);
        }
        IslemList lst = new IslemList(db, "CariID=5", "Tutar");
        assertEquals(2, lst.getList().size());
        assertEquals("R3", lst.getList().get(0).getReferans());
        assertEquals("R1", lst.getList().get(1).getReferans());
    }
}
