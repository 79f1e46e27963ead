package com.gardelor.pumadroid_t5.lib;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

public class PosPrinterService {
	
	private class HandlerReplyMsg extends  Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.obj.toString();
		}
	}

	private Context     mContext = null;
	private Messenger   mService;
	private Boolean 	mBound = false;
	// What bindService returned; Stop releases that binding whether or not it is connected now.
	private Boolean 	mBindStarted = false;
	/**
	 * The Handler takes the constructing thread's Looper, so building this object on a thread
	 * without one throws.
	 */
	private Messenger   replyMessenger = new Messenger(new HandlerReplyMsg());


	// Statik instance
	public static PosPrinterService common;

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mBound 	 = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound 	 = false;
		}
	};

	public PosPrinterService(Context parContext){
		mContext = parContext;
	}

	/**
	 * bindService is asynchronous. mBound turns true only in onServiceConnected, so a Print right
	 * after Start returns without sending.
	 */
	public void Start(){
		// Bind
		Intent oIstServis = new Intent()
				.setComponent(new ComponentName("garveren.droid.sfa","garveren.sfa.services.FiscalService"))
				.putExtra("garveren.intent.origin", "garveren.intent.origin.GARVEREN_SDK");

		// Bind to the remote service
		mBindStarted = mContext.bindService(oIstServis, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void Stop(){
		// Unbinding a connection that is not bound throws, hence the check.
		if (mBindStarted) {
			mContext.unbindService(mConnection);
			mBindStarted = false;
			mBound = false;
		}
	}

	/**
	 * Matches on the class name only and ignores the package.
	 */
	public boolean isRunningSfa() {
		ArrayList <String> servicesList = new ArrayList<String>();
		ActivityManager mgr = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		if(mgr != null) {
			for (ActivityManager.RunningServiceInfo si : mgr.getRunningServices(Integer.MAX_VALUE)) {
				servicesList.add(si.service.getClassName());
			}
		}
		return servicesList.contains("garveren.sfa.services.FiscalService");
	}

	/**
	 * Returns true once the message is handed to the service. Returns false when not bound, when
	 * given no data or fewer than one copy, when the JSON is empty, or when the send fails.
	 */
	public boolean Print(final POSPrinterData parPosData, int parNuskhe) {

		if (!mBound) {
			return false;
		}

		if ((parPosData==null)||(parNuskhe<=0)) {
			return false;
		}

		String s = parPosData.toString(parNuskhe);
		if (s.isEmpty()) return false;

		final Message msg = Message.obtain(null, 11272227, 0, 0);

		Bundle b = new Bundle();
		b.putString("garveren.intent.extra.JSON_CON", s);
		msg.setData(b);

		final boolean[] blnGonderildi = {false};
		(new Runnable() {
			@Override
			public void run() {
				// run() is called directly, so the send happens on the caller's thread. A
				// RemoteException leaves blnGonderildi false, which Print returns.
				try {
					mService.send(msg);
					blnGonderildi[0] = true;
				} catch (RemoteException e) {
				}
			}
		}).run();
		return blnGonderildi[0];
	}

	/**
	 * Unbinds if still bound when the object is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		Stop();
		super.finalize();
	}
}
