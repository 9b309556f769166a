package com.king.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for ZXingLite 1.x's format sets (com.king.zxing; no registry serves the 1.x API): the
 * zxing core formats a scan looks for, handed to {@link CaptureHelper#decodeFormats}.
 */
public final class DecodeFormatManager {
    /** QR codes only. */
    public static final Set<BarcodeFormat> QR_CODE_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    private DecodeFormatManager() {
    }
}
