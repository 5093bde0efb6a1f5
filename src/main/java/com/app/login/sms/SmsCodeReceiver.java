/*
 * Receives incoming SMS broadcasts and turns the raw PDUs in the intent into SmsMessage objects.
 * It reads the first message's body and passes a six-digit code from it to the callback given at
 * construction. Any failure in parsing or extraction is caught and printed rather than propagated.
 */
package com.app.login.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.util.List;

import news.SmsThrottle;
import news.TextCallback;

public class SmsCodeReceiver extends BroadcastReceiver {

    private TextCallback codeCallback;

    public SmsCodeReceiver(TextCallback codeCallback) {
        this.codeCallback = codeCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                SmsMessage[] smsMessages = parsePdus(intent);
                if (0 < smsMessages.length) {
                    // Only the first PDU's body is read, so a message split across several PDUs
                    // contributes only its first part.
                    String body = smsMessages[0].getDisplayMessageBody();
                    List<String> codes = SmsThrottle.extractSixDigitCodes(body);
                    // Zero matches or several matches are ignored, and a null callback also makes
                    // the receiver do nothing.
                    if (codes.size() == 1 && codeCallback != null) {
                        codeCallback.onText(codes.get(0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final SmsMessage[] parsePdus(Intent InIntent) {
        // The "pdus" extra is cast to an array of byte arrays, with one SmsMessage built per PDU
        // in the same order; a missing extra throws here, and onReceive catches it.
        Object[] oPdus = (Object[]) InIntent.getSerializableExtra("pdus");
        byte[][] bPdus = new byte[oPdus.length][];
        for (int i = 0; i < oPdus.length; i++) {
            bPdus[i] = (byte[]) oPdus[i];
        }
        byte[][] pdu = new byte[bPdus.length][];
        final int N = pdu.length;
        final SmsMessage[] msgs = new SmsMessage[N];
        for (int i = 0; i < N; i++) {
            pdu[i] = bPdus[i];
            msgs[i] = SmsMessage.createFromPdu(pdu[i]);
        }
        return msgs;
    }

}
