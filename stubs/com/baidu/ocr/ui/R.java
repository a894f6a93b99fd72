// Stands in for the R class of the Baidu OCR UI module (not served): its resources that the app names, handed on
// to the app's own.
package com.baidu.ocr.ui;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int colorAccent = com.mh.wallpapers.caixin.R.color.colorAccent;
    }
}
