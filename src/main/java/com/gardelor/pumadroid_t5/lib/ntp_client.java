package com.gardelor.pumadroid_t5.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class ntp_client {

	private static Date m_dtmNow;
	private static String m_lstServer[] = new String[] { "0.tr.pool.ntp.org", "1.tr.pool.ntp.org", "2.tr.pool.ntp.org",
			"3.tr.pool.ntp.org" };

	public static Date now(Context context) {

		m_dtmNow = null;
		final ProgressDialog progress = ProgressDialog.show(context, "Tarih Kontrol", "G\u00fcncelleniyor..");
		progress.setCancelable(true);
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				throw new RuntimeException();
			}
		});
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The dismiss that follows a cancel ends the loop; a throw here as well would
				// leave that dismiss to throw outside the loop's try block.
			}
		});
		new Thread() {
			@Override
			public void run() {
				for (String server : m_lstServer) {
					NTPUDPClient client = new NTPUDPClient();
					// We want to timeout if a response takes longer than 2 seconds
					try {
						client.setDefaultTimeout(2000);
						InetAddress inetAddress = InetAddress.getByName(server);
						TimeInfo timeInfo = client.getTime(inetAddress);
						
						m_dtmNow = new Date(timeInfo.getMessage().getTransmitTimeStamp().getTime());
						client.close();
						break;
					} catch (IOException ex) {
						client.close();
					} catch (Exception ex) {
						client.close();
					}
				}
				progress.dismiss();
			}
		}.start();
		try {
			Looper.loop(); // Loops until the dialog closes
		} catch (RuntimeException e) {

		}

		if (m_dtmNow == null) {
			m_dtmNow = Calendar.getInstance().getTime();
		}
		
		return m_dtmNow;
	}
	
}
