/*
 * Checks NFC hardware and whether NFC is on, and reads the text payload of a received NDEF tag
 * intent.
 */
package com.priralio.onetouchapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Parcelable;

public class NFCUtils {

	/**
	 * NFC Tag를 읽기 위해 system feature에 NFC가 있는지, 기기의 NFC 설정이 켜져 있는지 확인.
	 **/
	
	public static boolean isNfcSupport(Context context) { 
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);		
    } 
	
	/**
	 * getDefaultAdapter gives null without NFC hardware, so check isNfcSupport first.
	 */
	public static boolean isNfcEnabled(Context context) { 
			NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
			NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
			return nfcAdapter.isEnabled();
	} 
	
	/**
	 * NFC Tag를 분석함. 
	 **/
	public static String nfcParser(Intent intent) { 
		// Reads only the first record of the first message, using the default charset; a missing
		// extra or an empty array throws.
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		NdefMessage msg = (NdefMessage) rawMsgs[0];
		
		NdefRecord r = msg.getRecords()[0]; 
		return new String(r.getPayload());
	}
	
}
