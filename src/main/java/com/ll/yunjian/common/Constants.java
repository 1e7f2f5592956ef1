/*
 * Static lookups with no instances. DEFAULT_REGISTER_FACES_DIR is computed once, when the class
 * loads, from the external storage root. Each getter reads its system property on every call, so
 * setting a property redirects only the calls made after it.
 */
package com.ll.yunjian.common;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Device identity, folders and the addresses of the servers the app talks to. Each address keeps
 * its default unless the system property named beside it points it elsewhere (runs and tests use
 * that to reach the stub servers on this machine).
 */
public class Constants {
    /**
     * The app's version: shown on the screens, sent in heartbeats and compared by the apk check.
     */
    public static final String VERSION_NAME = "2.1.11";

    /**
     * Where ImageService saves the downloaded photos (one "id.jpg" each) and registration reads them.
     */
    public static final String DEFAULT_REGISTER_FACES_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "yunjian" + File.separator + "registerFaces";

    /**
     * This device's serial number.
     */
    public static String getDeviceCode() {
        // Every UserRepo call that identifies the device sends this value.
        return Build.SERIAL;
    }

    /**
     * Base URL of the attendance backend, ending in a slash (yunjian.backend).
     */
    public static String getBackendUrl() {
        return System.getProperty("yunjian.backend", "http://backend.example/");
    }

    /**
     * Base URL of the sync host's HTTP side, ending in a slash (yunjian.sync.url).
     */
    public static String getSyncUrl() {
        return System.getProperty("yunjian.sync.url", "http://sync.example/");
    }

    /**
     * Host of the device link (yunjian.sync.host).
     */
    public static String getSyncHost() {
        return System.getProperty("yunjian.sync.host", "sync.example");
    }

    /**
     * Port of the device link (yunjian.sync.port).
     */
    public static int getSyncPort() {
        // Integer.getInteger returns the default when the property is missing or is not a valid
        // integer, so a malformed value silently falls back to 3991.
        return Integer.getInteger("yunjian.sync.port", 3991);
    }

    /**
     * Device file of the card reader's serial port (yunjian.serial).
     */
    public static String getSerialDevice() {
        return System.getProperty("yunjian.serial", "/dev/ttyS4");
    }
}
