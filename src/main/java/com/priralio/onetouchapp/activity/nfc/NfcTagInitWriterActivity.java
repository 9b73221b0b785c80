/*
 * Turns any NDEF tag scanned while this screen is in front into a launcher tag for the app. It
 * writes three records, then locks the tag against further writes. onResume routes scans to this
 * same activity through foreground dispatch, and onPause stops that routing. onNewIntent picks out
 * tags that offer Ndef technology and passes them to writeTag. writeTag does the tag I/O on a
 * worker thread and posts its outcome (success, fail or already) to mHandler. handlerCustomWork
 * turns that outcome into a dialog, and closing the dialog finishes the activity.
 */
package com.priralio.onetouchapp.activity.nfc;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.priralio.onetouch.framework.ui.HandlerNotifier;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.util.DialogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * NFC tag initialization writer activity
 * --> Init Activity as NFC Foreground mode
 * --> Writing Ocode numbber text for opening Onetouch Application.
 * --> Writing Onetouch Application AppRecord for opening Onetouch Application. 
 * 
 */
public class NfcTagInitWriterActivity extends BaseActivity {
    
    /**
     * Passed to writeTag as its text argument, but writeTag only checks it for null, so this value
     * never reaches the tag.
     */
    private static final String UPLUS_TAG = "uplustag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tag_init_writer);
    }

    /**
     * Because the dispatch intent carries FLAG_ACTIVITY_SINGLE_TOP, each scan arrives here on the
     * running instance instead of creating a new one. setIntent keeps getIntent() pointing at the
     * latest scan.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("intent="+intent);
        setIntent(intent);
        String action = intent.getAction();
        LogUtil.d("Action");
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)||
            action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)){

            // A dispatched tag intent carries the Tag extra, which gives the tech list and the
            // Ndef handle.
            final Tag mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String Type = null;
            String [] Techlist = mytag.getTechList();
            LogUtil.d("Tech List =" + Arrays.toString(Techlist));
            // NDEF 태그인 경우에만 기록한다.
            if ( Techlist != null)
               for ( int i = 0 ; i< Techlist.length ; i++) {
                  // Only the first Ndef entry is used; the break stops the loop after one write is
                  // started. Tags that are not Ndef are ignored silently, with no dialog.
                  if ( Techlist[i].equals("android.nfc.tech.Ndef")) {
                     final Ndef ndefref = Ndef.get(mytag);
                     Type = ndefref.getType();
                     LogUtil.d("NFC Tag Type = " + Type);
                     writeTag(ndefref,UPLUS_TAG);
                     break;
                  }
               }                
        }
        super.onNewIntent(intent);
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.neutral_btn:
                finish();
                break;
        }
    }    
    
    /**
     * Foreground dispatch is enabled on every resume with null filters and tech lists, so this
     * activity receives every tag while visible. The PendingIntent relaunches this same class.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Create a PendingIntent object so the Android system can
        // populate it with the details of the tag when it is scanned.
          PendingIntent pendingIntent =
                PendingIntent.getActivity(this,  0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    
            // 포그라운드 디스패치 활성
        NfcAdapter.getDefaultAdapter(getApplicationContext()).enableForegroundDispatch(this, pendingIntent, null, null);
    }    
    
    /**
     * Dispatch must be turned off before the activity leaves the foreground; the adapter is
     * null-checked in case the device has no NFC.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 포그라운드 디스패치 비활성
        if (NfcAdapter.getDefaultAdapter(getApplicationContext()) !=null)
            NfcAdapter.getDefaultAdapter(getApplicationContext()).disableForegroundDispatch(NfcTagInitWriterActivity.this);
    }
    private void writeTag(final Ndef ndefref, final String text) {
        // tag write
        if ( ndefref!= null && text != null &&  ndefref.isWritable() == true) {
            // Runs on a separate thread because connect, write and makeReadOnly are blocking tag
            // I/O calls.
            Thread th = new Thread() {
               @Override
               @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
               public void run() {
                     try {
                        NdefRecord[] ndefrecodes;
                        NdefMessage ndefmessage;
                        // The loop counts 10 ms sleeps and throws once the count passes 6000, so
                        // it waits about 60 seconds for the connection.
                        int timeout = 0;
                        ndefref.connect();
                        while (!ndefref.isConnected()) {
                              if (timeout > 6000) {
                                 throw new Exception("Unable to connect to tag");
                              }
                              timeout++;
                              sleep(10);
                        }
                        // The record order is the Ocode MIME record, then a market URI, then an
                        // Android Application Record naming the app's package.
                        ndefrecodes = new NdefRecord[] { 
                              newOcode("Ocode"),
                              newURLRecord("market://details?id=com.priralio.onetouchapp"),
                              NdefRecord.createApplicationRecord("com.priralio.onetouchapp") 
                        };
                        ndefmessage = new NdefMessage(ndefrecodes);

                        ndefref.writeNdefMessage(ndefmessage);
                        // After this the tag can never be written again, so a later scan of the
                        // same tag fails isWritable and reports "already".
                        ndefref.makeReadOnly();
                        ndefref.close();
                        // Posts success to the UI thread, where handlerCustomWork shows the
                        // matching dialog.
                        HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_CUSTOM_WORK, OneTouchConsts.NFC_TAG_INIT_MESSAGE, OneTouchConsts.NFC_TAG_INIT_SUCCESS, null);
                        LogUtil.d("nfc tag init success");

                     } catch (Throwable t) {
                        // Any failure, including the connect timeout, closes the tag and reports
                        // fail. An error from close is ignored so the fail notice is still sent.
                        try {
                           ndefref.close();
                        } catch (IOException e) {
                        }
                        HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_CUSTOM_WORK, OneTouchConsts.NFC_TAG_INIT_MESSAGE, OneTouchConsts.NFC_TAG_INIT_FAIL, null);
                        LogUtil.e(t.toString());
                     }
               }
            }; 
            th.start();
        } else {
            // This branch covers a null handle, null text or a tag that is not writable, and
            // reports it as already initialised.
            HandlerNotifier.notify(mHandler, HandlerNotifier.HANDLER_CUSTOM_WORK, OneTouchConsts.NFC_TAG_INIT_MESSAGE, OneTouchConsts.NFC_TAG_INIT_ALREADY, null);
            LogUtil.d("nfc tag already");
        }

    }

    // URI 레코드를 만든다. 알려진 접두어는 1바이트 코드로 줄인다.
    private NdefRecord newURLRecord(String URL) {

        byte[] uriField = null;
        byte[] payload = null;

        if (URL.startsWith("http://")) { 
            if (URL.startsWith("http://www.")) { 
                uriField = URL.substring(11).getBytes(Charset.forName("UTF-8")); // 11 means "http://www."
                payload = new byte[uriField.length + 1]; // 1 is for the 1 byte prefix
                payload[0] = (byte) 0x01; // prefix like "http://www."   
            } else {
                uriField = URL.substring(7).getBytes(Charset.forName("UTF-8")); // 7 means "http://"
                payload = new byte[uriField.length + 1]; // 1 is for the 1 byte prefix
                payload[0] = (byte) 0x03; // prefix like "http://"   
            }
        } else if (URL.startsWith("https://")) {
            if (URL.startsWith("https://www.")) {
                uriField = URL.substring(12).getBytes(Charset.forName("UTF-8")); // 12 means "https://www."
                payload = new byte[uriField.length + 1]; // 1 is for the 1 byte prefix
                payload[0] = (byte) 0x02; // prefix like "https://www."   
            } else {
                uriField = URL.substring(8).getBytes(Charset.forName("UTF-8")); // 8 means "https://"
                payload = new byte[uriField.length + 1]; // 1 is for the 1 byte prefix
                payload[0] = (byte) 0x04; // prefix like "https://"   
            }
        } else if (URL.startsWith("market://")) {
            // Market URIs keep all their text under prefix 0x00. The 44-character store link
            // written by writeTag becomes a 45-byte payload.
            uriField = URL.getBytes(Charset.forName("UTF-8")); // whole URI, nothing stripped
            payload = new byte[uriField.length + 1]; // 1 is for the 1 byte prefix
            payload[0] = (byte) 0x00; // prefix like ""   
        }
        // Shifts the URI bytes one place right so they follow the prefix byte at index 0.
        System.arraycopy(uriField, 0, payload, 1, uriField.length); // appending URI

        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, new byte[0], payload);
    } 
    
    
    /**
     * Builds a MIME-typed record whose payload is the fixed ASCII text "00-00-00-00-00-00" (17
     * bytes). The argument is only checked for null, and its content is not written.
     */
    private NdefRecord newOcode(String oCode) {
        String mimeType = "application/x-ch-onetouch";
        byte[] payload = null;
        if ( oCode != null ) {
            String mOcode = "00-00-00-00-00-00";
            byte[] oCodeField = mOcode.getBytes(Charset.forName("US-ASCII"));
            payload = new byte[oCodeField.length];
            System.arraycopy(oCodeField, 0, payload, 0, oCodeField.length);
        }
        // The record has an empty ID. The type bytes come from the platform's default charset,
        // which is fine for this ASCII MIME string.
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeType.getBytes(), new byte[0], payload);    
    }
    
    /**
     * Runs on the handler's thread and maps the worker's arg2 result onto a string resource.
     */
    @Override
    public void handlerCustomWork(Message msg) {
        // Zero means no known result was matched, which leads to an immediate finish with no
        // dialog.
        int messageResId = 0;

        switch (msg.arg1) {
            case OneTouchConsts.NFC_TAG_INIT_MESSAGE: {
                switch (msg.arg2) {
                    case OneTouchConsts.NFC_TAG_INIT_SUCCESS: {
                        messageResId = R.string.nfc_tag_init_success;
                    }break;
                    case OneTouchConsts.NFC_TAG_INIT_ALREADY: {
                        messageResId = R.string.nfc_tag_init_already;
                    }break;
                    case OneTouchConsts.NFC_TAG_INIT_FAIL: {
                        messageResId = R.string.nfc_tag_init_fail;
                    }break;                            
                    default: break;
                } 
                // Closes any dialog already showing first, so only one result dialog is open at a
                // time.
                if(mDialog != null) {
                    DialogUtils.close(mDialog);
                }
                // Both the confirm button and cancel close the dialog and finish, so one scan
                // result ends the screen.
                if(messageResId != 0) {
                    mDialog = DialogUtils.show(NfcTagInitWriterActivity.this, R.string.alert_title_default,
                        Integer.valueOf(messageResId), R.string.alert_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.close(mDialog);
                                finish();
                            }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DialogUtils.close(mDialog);
                            finish();
                        }
                    });
                } else {
                    finish();
                }
             }break;
            default: break;
        }
               
        // Forwarded to the base class after local handling, whatever the message.
        super.handlerCustomWork(msg);
    }
}
