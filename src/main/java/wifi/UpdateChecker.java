/*
 * Checks for a software update. DownloadThread downloads a JSON manifest, and parseManifest
 * compares its version with currentVersion and reports the outcome to handler. The handler
 * receives 5 or 4 (with version, size and whats extras) when a newer version has a matching ita or
 * head link, and 1 when there is no update or no matching link. It receives 3 when the manifest
 * cannot be parsed and 2 when the download is empty. parseManifest runs on the download thread, so
 * messages reach the handler's own looper. The thread's url and mode must be set before start.
 */
package wifi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    public String currentVersion;
    public Handler handler;

    public UpdateChecker(String currentVersion, Handler handler) {
        this.currentVersion = currentVersion;
        this.handler = handler;
    }

    // Returns 1 when the second version is newer, otherwise -1.
    public int compareVersions(String version, String otherVersion) {
        // Both strings are split on literal dots. The loop runs over the parts that both strings
        // have.
        String[] split = version.trim().split("[.]");
        String[] split2 = otherVersion.trim().split("[.]");
        // Example: "1.2.3" against "1.3.0": part 0 is equal (1 and 1), and part 1 gives 2 < 3, so
        // the result is 1.
        for (int i = 0; i < split.length && i < split2.length; i++) {
            try {
                if (Integer.parseInt(split[i]) < Integer.parseInt(split2[i])) {
                    return 1;
                }
                if (Integer.parseInt(split[i]) > Integer.parseInt(split2[i])) {
                    return -1;
                }
            } catch (NumberFormatException unused) {
                // A part that is not a number counts as "not newer".
                return -1;
            }
        }
        // Equal versions reach this line, so an identical version is never reported as an update.
        // A second version with extra trailing parts counts as newer.
        return split2.length > split.length ? 1 : -1;
    }

    public void parseManifest(byte[] bArr) {
        try {
            JSONObject jSONObject = new JSONObject(new String(bArr, "UTF-8"));
            Message message = null;
            // Only the first entry of the manifest array is read.
            JSONObject jSONObject2 = jSONObject.getJSONArray("manifest").getJSONObject(0);
            String string = jSONObject2.getString("system_version");
            String string2 = jSONObject2.getString("description");
            StringBuilder sb = new StringBuilder();
            sb.append("description");
            String language = Locale.getDefault().getLanguage();
            sb.append("_" + language);
            // A language-specific key such as "description_de", when present, overrides the plain
            // description.
            if (jSONObject2.has(sb.toString())) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("description");
                String language2 = Locale.getDefault().getLanguage();
                sb2.append("_" + language2);
                string2 = jSONObject2.getString(sb2.toString());
            }
            // currentVersion is the first argument, so a result greater than 0 means the manifest
            // version is newer.
            if (compareVersions(this.currentVersion, string) > 0) {
                JSONArray jSONArray = jSONObject2.getJSONArray("links");
                if (jSONArray != null && jSONArray.length() > 0) {
                    // Links are scanned from the last to the first, so the match nearest the end
                    // of the array wins.
                    int length = jSONArray.length() - 1;
                    while (true) {
                        if (length < 0) {
                            break;
                        }
                        JSONObject jSONObject3 = jSONArray.getJSONObject(length);
                        // A link applies when its version equals currentVersion or is "full". A
                        // matching link of any type other than ita or head is skipped and the scan
                        // continues.
                        if (jSONObject3.getString("version").equals(this.currentVersion) || jSONObject3.getString("version").equals("full")) {
                            if (jSONObject3.getString("type").equals("ita")) {
                                message = this.handler.obtainMessage(5);
                                Bundle bundle = new Bundle();
                                bundle.putString("version", string);
                                bundle.putString("size", jSONObject3.getString("size"));
                                bundle.putString("whats", string2);
                                message.setData(bundle);
                                break;
                            } else if (jSONObject3.getString("type").equals("head")) {
                                message = this.handler.obtainMessage(4);
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("version", string);
                                bundle2.putString("size", jSONObject3.getString("size"));
                                bundle2.putString("whats", string2);
                                message.setData(bundle2);
                                break;
                            }
                        }
                        length--;
                    }
                }
                // message stays null when no link matched, and that is reported as code 1.
                if (message != null) {
                    this.handler.sendMessage(message);
                } else {
                    this.handler.sendMessage(this.handler.obtainMessage(1));
                }
            } else {
                this.handler.sendMessage(this.handler.obtainMessage(1));
            }
        } catch (JSONException | UnsupportedEncodingException unused) {
            // Missing keys, a missing links array or invalid JSON all end here with code 3.
            this.handler.sendMessage(this.handler.obtainMessage(3));
        }
    }

    /**
     * Downloads the bytes at url into memory. Mode 0 passes them to parseManifest; with other
     * modes non-empty data is read but nothing is sent.
     */
    public class DownloadThread extends Thread {
        public String url;
        public int mode;

        @Override
        public void run() {
            BufferedInputStream bufferedInputStream = null;
            try {
                URL url2 = new URL(url);
                url2.openConnection().connect();
                bufferedInputStream = new BufferedInputStream(url2.openStream());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                byte[] bytes = new byte[2048];

                while (true) {
                    // The stream is read in chunks of up to 2048 bytes until read returns -1.
                    int delta = bufferedInputStream.read(bytes, 0, 2048);
                    if (delta >= 0) {
                        dataOutputStream.write(bytes, 0, delta);
                        dataOutputStream.flush();
                    } else {
                        break;
                    }
                }

                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // An empty body is reported as code 2, whatever the mode.
                if (byteArray.length > 0) {
                    if (mode == 0) {
                        parseManifest(byteArray);
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2));
                }
                dataOutputStream.close();
                bufferedInputStream.close();
            } catch (IOException e) {
                // On an IOException only the stack trace is printed, and no handler message is
                // sent.
                e.printStackTrace();
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
