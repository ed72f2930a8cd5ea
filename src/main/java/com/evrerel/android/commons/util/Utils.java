package com.evrerel.android.commons.util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class Utils {


    /**
     * converts stream to string (trick to read stream directly in a single line)
     * @param stream
     * @return String
     */
    public static String inputStreamToString(InputStream stream) {
        InputStream inputStream = BufferedInputStream.class.isInstance(stream) ? stream : new BufferedInputStream(stream);
        Scanner scanner = new Scanner(inputStream);
        // "\A" matches only at the start of input, so the single token is the whole stream. An
        // empty stream yields "". Bytes are decoded with the default charset.
        scanner = scanner.useDelimiter("\\A");

        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * Returns obj as a type, or throws ClassCastException naming what obj must implement.
     */
    public static <T> T castOrThrow(Object obj, Class<T> type) {
        if (!type.isInstance(obj)) {
            throw new ClassCastException(obj + " must implement " + type.getName());
        }
        return type.cast(obj);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
