/*
 * Gives the app a random identifier that stays fixed for the installation. It is stored as text in
 * a file in internal storage and cached in memory after the first read.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A UUID made on first use and kept in the app's files, so it stays the same per installation.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    /**
     * Synchronized so two first calls cannot both create the file. The file is written once and
     * then always read back, so a file left by an earlier run wins over a new UUID; an I/O failure
     * is rethrown unchecked.
     */
    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes());
                    out.close();
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                // UUID text is ASCII, so the default charset reads back exactly what was written.
                sID = new String(bytes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
