package app.library;

import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import io.gitlab.solvelia.project_s.Utils;

/**
 * The app's settings, kept in settings.properties of the app's files.
 */
public class AppProperties extends Properties {
    public AppProperties() {
    }

    public AppProperties(Map<?, ?> from) {
        putAll(from);
    }

    /** The stored int, or def when absent or not a number. */
    public int getInt(int def, String key) {
        return Utils.parseInt(def, getProperty(key));
    }

    public void putInt(int value, String key) {
        setProperty(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        setProperty(key, value ? "1" : "0");
    }

    /** The entries of this that are new or differ from other. */
    public AppProperties diff(AppProperties other) {
        AppProperties changes = new AppProperties();
        for (Map.Entry<Object, Object> e : entrySet()) {
            if (!e.getValue().equals(other.get(e.getKey()))) changes.put(e.getKey(), e.getValue());
        }
        return changes;
    }

    /** The properties as text, as a broadcast carries them; parse reads them back. */
    public String export() {
        StringWriter out = new StringWriter();
        try {
            store(out, null);
        } catch (IOException ignored) {
        }
        return out.toString();
    }

    public static AppProperties parse(String text) {
        AppProperties props = new AppProperties();
        try {
            if (text != null) props.load(new StringReader(text));
        } catch (IOException ignored) {
        }
        return props;
    }

    public static AppProperties load(Context context) {
        AppProperties props = new AppProperties();
        try (FileReader in = new FileReader(new File(context.getFilesDir(), "settings.properties"))) {
            props.load(in);
        } catch (IOException ignored) {
        }
        return props;
    }

    public void save(Context context) {
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "settings.properties"))) {
            store(out, null);
        } catch (IOException e) {
            new Logger("settings").error("Failed to save settings", e);
        }
    }
}
