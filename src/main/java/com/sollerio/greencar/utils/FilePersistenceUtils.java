package com.sollerio.greencar.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable object in a file (the equipment form's draft) and removes local files.
 */
public class FilePersistenceUtils {

    public static boolean fileIsExists(File file) {
        return file != null && file.exists();
    }

    /**
     * The object written last to the file, or null when there is none or it cannot be read.
     */
    public static Object readObject(Context context, File file) {
        if (!fileIsExists(file)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the file's content with the object. Without a file nothing is written.
     */
    public static void writeObject(Context context, Object object, File file) {
        if (file == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static boolean delFile(File file) {
        return fileIsExists(file) && file.isFile() && file.delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
