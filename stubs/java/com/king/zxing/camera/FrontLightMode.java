package com.king.zxing.camera;

/**
 * Stand-in for ZXingLite 1.x's torch modes (com.king.zxing; the camera is a device, so the scanner
 * is a plain stand-in that opens no camera and lights no torch; no registry serves the 1.x API).
 */
public enum FrontLightMode {
    /** Torch always on. */
    ON,
    /** Torch switched by the light level (tooDarkLux / brightEnoughLux). */
    AUTO,
    /** Torch always off. */
    OFF
}
