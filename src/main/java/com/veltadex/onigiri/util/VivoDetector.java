package com.veltadex.onigiri.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Tells whether the system is a vivo build, whose notifications need a large icon.
 */
public class VivoDetector {

    /** Reads the system build properties; the vivo builds set ro.vivo.os.version. */
    public static boolean isVivo() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
        return properties.getProperty("ro.vivo.os.version") != null;
    }
}
