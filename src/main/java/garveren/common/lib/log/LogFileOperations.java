/*
 * Appends lines to a per-day log file in a chosen folder, through one lazily created shared
 * instance. setLogDirectory has to succeed before write, because write builds the path from the
 * stored folder. write names the file after today's date unless a temporary name is set, which
 * then receives every line until resetTempLogFile. Appending takes an exclusive lock on the file
 * channel, and reading takes a shared one.
 */
package garveren.common.lib.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class LogFileOperations {
    private static LogFileOperations instance = null;

    private String logFolderName;
    private String logFileName;
    private String tempFileName = null;

    private LogFileOperations() {

    }

    static LogFileOperations getInstance() {
        if (instance == null) {
            instance = new LogFileOperations();
        }

        return instance;
    }

    /**
     * The folder, created with any missing parents, is stored only when ready; on failure the
     * previous folder stays in use and false is returned.
     */
    boolean setLogDirectory(String path) {
        boolean isReady = true;
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                isReady = false;
                Log.e("LOG", "failed to create logs directory");
            } else {
                Log.e("LOG", "log directory created successfully");
            }
        }

        if (isReady) {
            logFolderName = dir.getPath();
        }

        return isReady;
    }

    boolean setLogDirectory(File dir) {
        return setLogDirectory(dir.getPath());
    }

    /**
     * Null or empty names are rejected, so a set temporary file always has a usable name.
     */
    void setTempFileName(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("file name cannot be null or empty");
        }

        this.tempFileName = name;
    }

    void resetTempLogFile() {
        this.tempFileName = null;
    }

    boolean write(String data) {
        String todayDate;
        Date now = Calendar.getInstance().getTime();
        // The yyyyMMdd pattern yields an eight-digit number, which the checks below compare as an
        // int against the digits left in the stored name once the log_ prefix and .json suffix are
        // removed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        todayDate = sdf.format(now);

        // Create a new file every day
        if (this.logFileName == null) {
            logFileName = String.format("log_%s.json", todayDate);

        } else {
            // The name is rebuilt for today when the day changed, when either side parses as zero,
            // or when the stored name can't be parsed, since the catch sets foundError before
            // finally runs.
            boolean foundError = false;
            try {
                // Check date
                foundError = Integer.parseInt(todayDate) != Integer.parseInt(logFileName.replace("log_", "")
                        .replace(".json",""));
                if (!foundError) {
                    // Check if date is not 0
                    foundError = Integer.parseInt(todayDate) == 0 || Integer.parseInt(logFileName.replace("log_", "").replace(".json", "")) == 0;
                }
            } catch (Exception ex) {
                LogH.error(ex);

                foundError = true;

            } finally {
                if (foundError) {
                    logFileName = String.format("log_%s.json", todayDate);
                }
            }
        }

        // A temporary name replaces the daily file entirely, but the daily name above is still
        // kept current for when it is reset.
        String currentFile = (tempFileName == null) ? logFileName : tempFileName;

        File f = new File(this.logFolderName + "/" + currentFile);
        try (FileOutputStream stream = new FileOutputStream(f, true)) {
            // The exclusive lock keeps other processes holding a lock on this file from appending
            // at the same time; if this JVM already holds an overlapping lock, the line is dropped
            // and the call still returns true.
            try (FileLock lock = stream.getChannel().lock()) {
                if (lock != null) {
                    String newLine = (data + "\n");
                    stream.write(newLine.getBytes(StandardCharsets.UTF_8));
                } else {
                    Log.e("COMMON", "file lock is null");
                }
            } catch (OverlappingFileLockException e) {
                Log.e("COMMON", "Overlapping file lock exception", e);
                return true;
            }

        } catch (IOException e) {
            // Only a missing file triggers recovery: mkdir recreates just the last folder level,
            // and on success the write is retried; any other IOException drops the line.
            if (e instanceof FileNotFoundException) {
                Log.e("COMMON", "file not found");
                File logsDir = new File(logFolderName);
                if (logsDir.mkdir()) {
                    return this.write(data);
                }
            }

            return true;
        }

        return true;
    }

    /**
     * Reads the whole file under a shared lock over every position and joins lines with no
     * separator, so entries come back concatenated; an IOException yields whatever was read so
     * far, possibly an empty string.
     */
    private String readLog(File file) {
        StringBuilder builder = new StringBuilder();

        try (FileInputStream stream = new FileInputStream(file)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                FileLock lock = stream.getChannel().lock(0L, Long.MAX_VALUE, true);
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                if (lock.isValid()) {
                    lock.release();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }
}
