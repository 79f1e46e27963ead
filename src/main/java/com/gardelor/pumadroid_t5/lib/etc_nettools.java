/*
 * Exchanges length-prefixed strings over a socket. The sender writes a header holding the byte
 * count, passed through aes, waits for "+OK" or "+Tamam", then writes the UTF-8 payload. The
 * receiver checks that header, answers "+OK", and reads exactly that many bytes. receiveList
 * parses such a payload as a JSON array whose last element must be a terminator tag. Handshake
 * mismatches throw a bare Exception.
 */
package com.gardelor.pumadroid_t5.lib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;

public class etc_nettools {
	public static void sendString(Socket hSocket, String strData) throws Throwable {
		byte[] baData;
		byte[] baSize;
		OutputStream hOut;
		InputStream hIn;
		int nWriteSize;
		String strResponse;

		// The header carries the UTF-8 byte length, not the character count, so "ç" counts as 2.
		baData = strData.getBytes("UTF-8");
		// Encrypted size header first, then the payload once the peer acknowledges it
		baSize = aes.encrypt("PUMA Data.Length=" + baData.length, "AES_KEY_PLACEHOLDER").getBytes("UTF-8");
		hOut = hSocket.getOutputStream();
		hIn = hSocket.getInputStream();
		hOut.write(baSize);

		nWriteSize = 100;
		byte[] buffer = new byte[nWriteSize];
		// The reply must arrive in a single read of at most 100 bytes and match exactly.
		nWriteSize = hIn.read(buffer);
		if (nWriteSize <= 0) {
			throw new Exception();
		}
		strResponse = new String(buffer, "UTF-8");
		strResponse = strResponse.substring(0, nWriteSize);
		if (strResponse.equals("+OK") == false && strResponse.equals("+Tamam") == false) {
			throw new Exception();
		}

		hOut.write(baData);
	}

	public static String receiveString(Socket hPeer) throws Throwable {
		byte[] baData;
		InputStream hIn;
		OutputStream hOut;
		String strInput;
		int nReadBytes;
		int nRead;
		int TIMEOUT = 10;
		int nDataSize;
		int nTimeOut;

		hIn = hPeer.getInputStream();
		hOut = hPeer.getOutputStream();

		nReadBytes = 100;
		baData = new byte[nReadBytes];
		// The whole header is expected in a single read of up to 100 bytes.
		nReadBytes = hIn.read(baData);
		if (nReadBytes <= 0) {
			throw new Exception();
		}

		strInput = new String(baData, "UTF-8");
		strInput = strInput.substring(0, nReadBytes);
		strInput = aes.decrypt(strInput, "AES_KEY_PLACEHOLDER");
		if (strInput.startsWith("PUMA Data.Length=") == false) {
			throw new Exception();
		}

		// 17 is the length of "PUMA Data.Length=", so "PUMA Data.Length=42" yields 42; non-numeric
		// text throws NumberFormatException.
		nDataSize = Integer.parseInt(strInput.substring(17));

		if (nDataSize <= 0) {
			throw new Exception();
		}

		hOut.write("+OK".getBytes("UTF-8"));
		baData = null;
		baData = new byte[1000];
		ByteArrayOutputStream oData = new ByteArrayOutputStream();
		nTimeOut = 0;
		nReadBytes = 0;

		// Read in chunks of at most 1000 bytes; give up after too many empty reads in a row
		while (nReadBytes < nDataSize) {
			// Never requests more than remains, so bytes belonging to a following message stay
			// unread.
			if ((nDataSize - nReadBytes) >= 1000) {
				nRead = hIn.read(baData, 0, 1000);
			} else {
				nRead = hIn.read(baData, 0, nDataSize - nReadBytes);
			}
			// read returns -1 at end of stream, which counts as an empty read; eleven empty reads
			// in a row throw.
			if (nRead > 0) {
				oData.write(baData, 0, nRead);
				nReadBytes += nRead;
				nTimeOut = 0;
			} else {
				nTimeOut++;
				if (nTimeOut > TIMEOUT) {
					throw new Exception();
				}
			}
		}

		if (nReadBytes == nDataSize) {
			strInput = new String(oData.toByteArray(), 0, nDataSize, "UTF-8");
		} else {
			strInput = "";
		}

		return strInput;
	}

	/**
	 * With terminator "END", ["a","b","END:2"] returns [a, b]. The tag's number must equal the
	 * count of items before it.
	 */
	public static ArrayList<String> receiveList(Socket hSocket, String strTerminator, String STR_ERROR_TOKEN)
			throws Throwable {
		String strData;
		JSONArray hData;
		ArrayList<String> lstData;

		strData = receiveString(hSocket); // Commandlari al.
		// An error-token reply returns null before any JSON parsing.
		if (strData.startsWith(STR_ERROR_TOKEN)) { // Cevap hata ise HATA dön.
			return null;
		}
		hData = new JSONArray(strData);
		lstData = new ArrayList<String>();
		for (int i = 0; i < hData.length(); i += 1) {
			lstData.add(hData.getString(i).toString());
		}
		
		if (!lstData.get(lstData.size() - 1).toString().equals(strTerminator + ":" + (lstData.size() - 1))) {
			return null; // Arraylist alirken bir hata oldu. sonuna konan tag uusmsuz..Yine de hata var..
		}
		lstData.remove(lstData.size() - 1);
		return lstData;
	}
}
