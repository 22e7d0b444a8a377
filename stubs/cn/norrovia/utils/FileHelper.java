package cn.norrovia.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the SDK core's file helpers, on the file system.
 */
public final class FileHelper {
    private FileHelper() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * The file's UTF-8 text, or null when it can't be read.
     */
    public static String readText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
