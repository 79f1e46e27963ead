/*
 * Sends card sale and void requests to the POS service and records what the service confirms. A
 * sale starts from the button: Tahsilat sends it. A void starts from the list adapter's listener:
 * TahsilatIptal sends it. Both senders write blnIptal, intAcquirerID and dblTahsilat before the
 * request goes out, and respListener reads these fields when the reply comes. So each new request
 * overwrites the state of the one before. On success TahsilatKayit inserts or deletes the Islem
 * row, then either finishes the activity or reloads the list.
 */
package com.gardelor.pumadroid_t5;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.gardelor.pumadroid_t5.lib.Cari;
import com.gardelor.pumadroid_t5.lib.DBLocal;
import com.gardelor.pumadroid_t5.lib.DlgModal;
import com.gardelor.pumadroid_t5.lib.Guzergah;
import com.gardelor.pumadroid_t5.lib.GarverenPOS;
import com.gardelor.pumadroid_t5.lib.Islem;
import com.gardelor.pumadroid_t5.lib.etc_tools;

import garveren.common.lib.d10.POSMessage;
import garveren.common.lib.d10.PaymentRequest;
import garveren.common.lib.d10.PaymentResponse;
import garveren.common.lib.d10.tables.PrintFormatType;
import garveren.common.lib.d10.tables.TransactionType;
import garveren.communicationprtcl.appl.service.IIncomingD10MessageListener;
import garveren.communicationprtcl.appl.service.ServiceManager;

import java.util.Date;

/**
 * Takes a card payment through the Garveren POS D10 service for one customer and shipment. Each
 * accepted sale is recorded as a CarHrk210 transaction, and voids are requested from the list
 * adapter.
 */
public class ActPOSTahsilat extends Activity {
	/**
	 * Passed unchanged to every PaymentRequest builder, together with mwssageNumber.
	 */
	private final String serialNo = "";
	private final int mwssageNumber = 0;

	private ServiceManager serviceManager = null;
	/**
	 * Replaced in init by GarverenPOS.common.PrintFormatType(); when that gives null, the inputs
	 * are disabled and both senders return without sending.
	 */
	private PrintFormatType printerFormatType = PrintFormatType.PRINT_ON_DEVICE;

	private Bundle bndPrm = null;
	private long lngKullaniciID = 0;

	private Date dateSevkiyat = new Date();
	private int intSevkNo = 0;

	/**
	 * Mode of the request in flight: true makes TahsilatKayit delete the matching record, false
	 * makes it insert one.
	 */
	private boolean blnIptal = false;
	/**
	 * For a sale it is taken from the response; for a void it is the value sent; TahsilatKayit
	 * clears it after use.
	 */
	private int intAcquirerID = 0;
	private double dblTahsilat = 0;

	private Cari SeciliCari = new Cari();
	private Guzergah SeciliGuzergah = new Guzergah();

	private EditText txtTutar = null;
	private Button btnTahsilat = null;
	private ListView lstTahsilatlar = null;

	private AdpPosTahsilat adpPOSTahsilat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pos_tahsilat);

		this.bndPrm = getIntent().getExtras();

		this.serviceManager = new ServiceManager(this, respListener);

		txtTutar = (EditText) findViewById(R.id.txtTutar);
		btnTahsilat = (Button) findViewById(R.id.btnTahsilat);
		lstTahsilatlar = (ListView) findViewById(R.id.lstTahsilatlar);

		// Display only; the amount comes from the DlgModal.Sayi dialog, not from typing.
		txtTutar.setInputType(InputType.TYPE_NULL);
		txtTutar.requestFocus();

		btnTahsilat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				double dblTutar;

				dblTutar = DlgModal.Sayi(ActPOSTahsilat.this, "Tahsilat Tutarı", 2, 0, 0.00);

				// A result of zero or less sends no request.
				if (dblTutar <= 0) {
					return;
				}

				// Auto entry for display
				txtTutar.setText(etc_tools.FormatDouble(dblTutar, 2));

				// Send tahsilat request
				Tahsilat(dblTutar, 0);
			}
		});

		// Başlat
		this.init();
	}

	private void init() {
		// Without extras nothing is loaded and no adapter is set, so the list stays empty.
		if (this.bndPrm == null) {
			return;
		}

		this.printerFormatType = GarverenPOS.common.PrintFormatType();

		// Yazıcı format tipi yoksa girişleri pasif yap
		if (this.printerFormatType == null) {
			txtTutar.setEnabled(false);
			btnTahsilat.setEnabled(false);
			lstTahsilatlar.setEnabled(false);
		}

		// Parametreler
		this.intSevkNo = this.bndPrm.getInt("pos_sevk_no");
		this.lngKullaniciID = this.bndPrm.getLong("pos_kullanici_id");
		this.dateSevkiyat = etc_tools.LongToDate(this.bndPrm.getLong("pos_tarih"));

		// Cari ve güzergah bilgilerini yükle
		SQLiteDatabase db = (new DBLocal(this)).getReadableDatabase();

		SeciliCari.Load(db, "ID=" + this.bndPrm.getLong("pos_cari_id"));
		SeciliGuzergah.Load(db, "ID=" + this.bndPrm.getLong("pos_guzergah_id"));

		db.close();

		// The adapter is scoped to this shipment date, shipment number and customer, the same keys
		// a void uses to find its record.
		adpPOSTahsilat = new AdpPosTahsilat(this, this.dateSevkiyat, this.intSevkNo, SeciliCari.getID());

		adpPOSTahsilat.setVoidRequestListener(voidListener);

		lstTahsilatlar.setAdapter(adpPOSTahsilat);
	}

	private void Tahsilat(double dblTutar, int AcquirerID) {
		if (this.serviceManager == null) {
			return;
		}

		if (dblTutar <= 0) {
			return;
		}

		if (this.printerFormatType == null) {
			return;
		}

		blnIptal = false;
		intAcquirerID = 0;
		dblTahsilat = dblTutar;

		PaymentRequest.Builder request = new PaymentRequest.Builder(serialNo, mwssageNumber, dblTutar);

		// Satış işlemi
		request.setTranType(TransactionType.SALE);
		// Kuruşlarıyla gönder: 12.50 terminale 12.50 olarak gitsin
		request.setDecimalPoint(2);

		// The enum's ordinal is sent as an int, so the order of PrintFormatType constants is part
		// of the request.
		request.setPrintFormatType(this.printerFormatType.ordinal());

		// Acquirer ID verilmişse yükle
		if (AcquirerID > 0) {
			request.setAcquirerId(AcquirerID);
		}

		serviceManager.sendD10Message(request.build());
	}

	private void TahsilatIptal(int acquirerID, double dblTutar) {
		if (this.serviceManager == null) {
			return;
		}

		// AcquirerID olmadan iptal çalışmaz.
		if (acquirerID <= 0) {
			return;
		}

		// Bildirim tipi yazıcı tipinden belirlenecek
		if (this.printerFormatType == null) {
			return;
		}

		blnIptal = true;
		intAcquirerID = acquirerID;
		dblTahsilat = dblTutar;

		PaymentRequest.Builder request = new PaymentRequest.Builder(serialNo, mwssageNumber, dblTutar);
		// İptal işlemi
		request.setTranType(TransactionType.VOID);
		// Kuruşlarıyla gönder: 12.50 terminale 12.50 olarak gitsin
		request.setDecimalPoint(2);

		request.setAcquirerId(acquirerID);

		request.setPrintFormatType(this.printerFormatType.ordinal());

		serviceManager.sendD10Message(request.build());
	}

	private IIncomingD10MessageListener respListener = new IIncomingD10MessageListener() {

		public void onResponse(POSMessage message) {
			if (!(message instanceof PaymentResponse)) {
				return;
			}

			PaymentResponse d10_resp = (PaymentResponse) message;

			int intErrorCode = d10_resp.getErrorCode();

			// Codes 0, 8 and 17 are treated as success and lead to recording; any other code only
			// shows a toast with the code. In both cases the amount display is then reset.
			switch (intErrorCode) {
			// Ok
			case 0:
			case 8:
			case 17:
				// On a void the ID sent in the request is kept, because it locates the record to
				// delete.
				if (!blnIptal) {
					intAcquirerID = d10_resp.getAcquirerId();
				}

				// If a sale response has no positive acquirer ID, TahsilatKayit returns without
				// recording anything.
				TahsilatKayit();
				break;

			default:
				Toast.makeText(ActPOSTahsilat.this, "Hata : " + intErrorCode, Toast.LENGTH_LONG).show();
			}

			// Reset display
			txtTutar.setText(etc_tools.FormatDouble(0.0, 2));
		}
	};

	private void TahsilatKayit() {
		String strReferans;
		String strSQL;

		// Kayıt açılacak mı?
		if (intAcquirerID <= 0) {
			return;
		}

		SQLiteDatabase db = (new DBLocal(this)).getWritableDatabase();

		if (blnIptal) {
			// The filter uses the same fields the insert branch writes; for example, shipment 2
			// and acquirer 57 match KayitTip='Sevkiyat2' and EvrakSeriNo=57.
			strSQL = "Kod='CarHrk210' and KayitTip='Sevkiyat" + intSevkNo + "' and Tarih=" + etc_tools.DateToLong(dateSevkiyat) + " and CariID=" + SeciliCari.getID();
			strSQL += " and EvrakTip='POS' and EvrakSeriNo=" + intAcquirerID;

			Islem islem = new Islem();
			islem.Load(db, strSQL);

			// Entegre edilmiş kaydı silme
			if (!islem.getEntegrasyon()) {
				islem.Delete(db);
			}
		} else {
			// Referans üret
			strReferans = etc_tools.GenerateReferans(db, "Islem", "Referans");

			// Üretim sorunsuz olmuşsa işlemi kaydet
			if (!strReferans.equals("")) {
				Islem islem = new Islem(strReferans);

				islem.setKod("CarHrk210");
				islem.setIsim("Tahsilat");
				islem.setTarih(dateSevkiyat);

				// Güzergah
				islem.setGuzergahID(SeciliGuzergah.getID());
				islem.setGuzergahKod(SeciliGuzergah.getKod());
				islem.setGuzergahIsim(SeciliGuzergah.getIsim());

				// Cari bilgisi
				islem.setCariID(SeciliCari.getID());
				islem.setCariKod(SeciliCari.getKod());
				islem.setCariKisaUnvan(SeciliCari.getKisaUnvan());

				// Finans değerler
				islem.setBA("Alacak");
				islem.setTutar(dblTahsilat);
				// The collected amount is written to both Tutar and DTutar, on the Alacak side.
				islem.setDTutar(dblTahsilat);

				islem.setKayitTip("Sevkiyat" + intSevkNo);

				islem.setKullaniciID(lngKullaniciID);

				// POS tahsilat bilgileri
				islem.setEvrakTarih(dateSevkiyat);
				islem.setEvrakTip("POS");
				// Stored as text, the value the void filter compares with EvrakSeriNo.
				islem.setEvrakSeriNo(intAcquirerID + "");

				// Kaydet
				islem.Save(db);
			} else {
				// The card is charged but the sale is not recorded: report it and stay open.
				db.close();
				Toast.makeText(this, "Hata : Tahsilat kaydedilemedi.", Toast.LENGTH_LONG).show();
				return;
			}
		}

		db.close();

		// Ana ekrana geri dönerken tahsilat yapıldığına dair mesaj gönder
		setResult(RESULT_OK, getIntent());

		// Cleared so that a later call without a new ID records nothing.
		intAcquirerID = 0;

		if (!blnIptal) {
			// Tahsilat başarıyla yapıldı, sayfayı kapat.
			finish();
		} else {
			// İptal başarıyla yapıldı, listeyi tekrar oku
			adpPOSTahsilat.LoadData();
		}
	}

	private AdpPosTahsilat.VoidRequestListener voidListener = new AdpPosTahsilat.VoidRequestListener() {
		// The adapter supplies the acquirer ID and amount of the row the user chose to void.
		public void VoidRequest(int intAcquirerID, double dblTutar) {
			TahsilatIptal(intAcquirerID, dblTutar);
		}
	};
}
