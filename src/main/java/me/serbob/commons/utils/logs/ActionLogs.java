/*
 * Appends timestamped lines to actions.log in the plug-in's data folder; init must be called
 * before log.
 */
package me.serbob.commons.utils.logs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ActionLogs {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static File file;

    public static void init(File dataFolder) {
        file = new File(dataFolder, "actions.log");
    }

    /**
     * Synchronized so lines from different threads don't interleave; the file is reopened in
     * append mode for each line, and failures are only printed.
     */
    public static synchronized void log(String message) {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write("[" + LocalDateTime.now().format(FORMAT) + "] " + message + System.lineSeparator());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
