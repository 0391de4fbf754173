/*
 * Holds what the bug report's "phone settings" export works with: the app's Realm, map engine,
 * settings and the folder the exported files go to (Logs under the app's external files, shared
 * through the app's FileProvider). addToZip copies one file into zipStream as an entry.
 */
package export;

import android.content.Context;

import app.prefs.SettingsStore;
import io.realm.Realm;
import map.MapContentEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RealmExporter {
    public final Context context;
    public final Realm realm;
    public final MapContentEngine mapEngine;
    public final SettingsStore settings;
    public final File directory;
    public File exportRealmFile;
    public File propertiesFile;
    public FileOutputStream logsStream;
    public ZipOutputStream zipStream;

    public RealmExporter(Context context, Realm realm, MapContentEngine mapEngine, SettingsStore settings) {
        this.context = context;
        this.realm = realm;
        this.mapEngine = mapEngine;
        this.settings = settings;
        this.directory = new File(context.getExternalFilesDir(null), "Logs");
        this.directory.mkdirs();
    }

    public void addToZip(String name, String path) throws IOException {
        zipStream.putNextEntry(new ZipEntry(name));
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                zipStream.write(buffer, 0, n);
            }
        }
        zipStream.closeEntry();
    }
}
