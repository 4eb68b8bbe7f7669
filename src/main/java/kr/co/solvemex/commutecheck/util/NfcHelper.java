/*
 * Reads the tag from an NFC intent and takes two values from its cached NDEF message. It returns
 * them as a two-element array: index 0 holds the place code and index 1 the write-mode text.
 */
package kr.co.solvemex.commutecheck.util;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

public class NfcHelper {
    public static String[] parseNfcExtras(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            // With no tag extra in the intent, the method returns null rather than the default
            // array.
            return null;
        }

        String[] techList = tag.getTechList();

        // Defaults are no place code and write mode "false", used when the tag carries neither
        // record.
        String[] rv = { null, "false" };

        for (String tech : techList) {
            if (tech.equals(Ndef.class.getName())) {
                Ndef ndef = Ndef.get(tag);
                // The cached message is the one read when the tag was discovered, so no I/O with
                // the tag happens here.
                NdefMessage msg = ndef.getCachedNdefMessage();
                if (msg == null) {
                    LogUtil.logInfo("Ndef msg is null");
                } else {
                    NdefRecord[] recs = msg.getRecords();

                    for (NdefRecord rec : recs) {
                        int tnf = rec.getTnf();
                        StringBuffer sb = new StringBuffer();
                        byte[] id = rec.getId();
                        String type = new String(rec.getType());
                        String payload = new String(rec.getPayload());

                        // Only absolute-URI records count: the type holds the URI and the payload
                        // holds the value, decoded with the platform default charset. When a type
                        // repeats, the last record wins.
                        if (tnf == NdefRecord.TNF_ABSOLUTE_URI) {
                            switch (type) {
                                case "commutecheck://write_mode":
                                    rv[1] = payload;
                                    break;

                                case "commutecheck://place_code":
                                    rv[0] = payload;
                                    break;
                            }
                            sb.append(String.format("TNF_ABSOLUTE_URI: type(%1$s), id(%2$s), payload(%3$s)\n", type, id.toString(), payload));
                        }
                        LogUtil.logInfo("LIMD", "NdefRecord : " + sb.toString());
                    }
                }
            }
        }

        return rv;
    }

}
