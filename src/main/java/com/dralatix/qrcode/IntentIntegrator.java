package com.dralatix.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the QR scanner app, by intent, to scan a code and return it as an activity result.
 */
public class IntentIntegrator {

    /** The request code the scan is started with (0xC0DE), as the caller's onActivityResult checks. */
    public static final int REQUEST_CODE = 0x0000C0DE;

    public static final String ACTION_SCAN = "com.dralatix.qrcode.SCAN";
    public static final String EXTRA_RESULT = "SCAN_RESULT";
    public static final String EXTRA_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    public static void initiateScan(Activity activity) {
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra("SCAN_FORMATS", "QR_CODE");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Null for another request code; a result without contents when the scan was cancelled.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(EXTRA_RESULT), intent.getStringExtra(EXTRA_RESULT_FORMAT));
        }
        return new IntentResult(null, null);
    }
}
