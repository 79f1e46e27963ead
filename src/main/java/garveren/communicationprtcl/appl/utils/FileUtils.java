/*
 * Writes a string to a file and reads a file back as a string, both in the platform default
 * charset.
 */
package garveren.communicationprtcl.appl.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Creates missing parent folders first and replaces any existing content; an IOException gives
     * false instead of being thrown.
     */
    public static boolean writeToFile(String data, File file) {
        try {
            if (!file.exists()) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data.getBytes());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readFromFile(File file) {
        // The buffer is sized from the file length before opening, so a missing file has length 0
        // and yields an empty string once the exception is caught.
        byte[] byteArray = new byte[(int) file.length()];
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(byteArray);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new String(byteArray);
    }
}
