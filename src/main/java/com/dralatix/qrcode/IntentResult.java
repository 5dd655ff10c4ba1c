package com.dralatix.qrcode;

/**
 * What the scanner app returned: the code's contents and its format.
 */
public class IntentResult {

    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "Format: " + formatName + " Contents: " + contents;
    }
}
