/*
 * Stores each key as a file with the same name in an "ACache" folder under the app's cache
 * directory. Strings are written as UTF-8 bytes, and Serializable values are written by Java
 * object serialization. A value must be read with the getter that matches how it was put: "user"
 * with getAsObject, "user_id" with getAsString. Reads return null for a missing file or any
 * failure. Writes log their IOException and do not rethrow it. Every get call creates a new
 * instance; only the files are shared.
 */
package com.dordevan.jiale.urd.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Key-value cache kept as one file a key in the app's cache dir, so it survives a restart.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        // Creating the folder here lets put open files in it straight away.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        // Opening the stream truncates an existing file, so a put replaces the old value.
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("ACache put " + key, e);
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            LogUtil.e("ACache put " + key, e);
        }
    }

    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file is read into one array sized by its length.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("ACache get " + key, e);
            return null;
        }
    }

    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        // A file written by the string put has no serialization header, so reading it here fails
        // and returns null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtil.e("ACache get " + key, e);
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when the file does not exist or cannot be deleted.
        return new File(dir, key).delete();
    }
}
