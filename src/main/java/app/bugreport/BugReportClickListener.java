/*
 * Handles clicks on the bug-report screen's buttons, choosing the behaviour by the action code
 * fixed at construction. Action 0 opens a mail chooser with only a subject. Action 1 builds a full
 * report: it copies the Realm database, writes a device and settings summary to Properties.txt,
 * zips both into Logs.zip in the exporter's directory and shares that zip through a FileProvider
 * URI. Actions 2 to 4 ask the fragment to show one log type, 5 hands the fragment to a new back
 * stack record, and any other code toggles the device communication proxy. Every throwable is
 * rethrown unchecked.
 */
package app.bugreport;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.coroutines.CoroutineUtilsKt;
import app.prefs.SettingsStore;

import kotlin.collections.CollectionsKt;

import com.renrovel.drive.R;
import com.renrovel.drive.core.HwCoreActivity;

import export.RealmExporter;

import io.realm.Realm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipOutputStream;

import map.MapContentEngine;

import kotlin.text.StringsKt;

public final class BugReportClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; values 0 to 5 have their own branch and every other
     * value falls to the default proxy toggle.
     */
    public final int action;
    /**
     * Every branch reads from or acts on this fragment; the requireActivity calls throw if it is
     * not attached when the click arrives.
     */
    public final BugReportLogsFragment fragment;

    public BugReportClickListener(BugReportLogsFragment bugReportLogsFragment, int action) {
        this.action = action;
        this.fragment = bugReportLogsFragment;
    }

    @Override// android.view.View.OnClickListener
    public final void onClick(View view) {
        // Holds the UTF-8 bytes of the properties text; only action 1 assigns it.
        byte[] bytes;
        // Every branch returns from inside this try, so any throwable, checked or not, reaches the
        // catch at the end and is rethrown unchanged.
        try {
            switch (this.action) {
                case 0:
                    BugReportLogsFragment mailFragment = this.fragment;
                    // Same intent action and MIME type as the report in action 1, but no stream
                    // extra is added, so the mail opens without attachments; the chooser title
                    // reuses the send-bugreport string.
                    Intent mailIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                    mailIntent.setType("message/rfc822");
                    mailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@helpdesk.example"});
                    mailIntent.putExtra("android.intent.extra.SUBJECT", mailFragment.requireActivity().getString(R.string.common_button_send_bugreport));
                    mailFragment.requireActivity().startActivity(Intent.createChooser(mailIntent, mailFragment.requireActivity().getString(R.string.common_button_send_bugreport)));
                    return;
                case 1:
                    BugReportLogsFragment reportFragment = this.fragment;
                    Intent reportIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                    reportIntent.setType("message/rfc822");
                    reportIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@helpdesk.example"});
                    reportIntent.putExtra("android.intent.extra.SUBJECT", reportFragment.requireActivity().getString(R.string.settings_bugreport_message_subject_android));
                    FragmentActivity exportActivity = reportFragment.requireActivity();
                    // The fragment's Realm and map engine go into the exporter, and this branch,
                    // not the fragment, closes that Realm after the copy below.
                    Realm realm = reportFragment.getRealm();
                    MapContentEngine mcController = reportFragment.getMapEngine();
                    FragmentActivity settingsActivity = reportFragment.requireActivity();
                    SettingsStore settingProvider = new SettingsStore(settingsActivity);
                    RealmExporter exportController = new RealmExporter(exportActivity, realm, mcController, settingProvider);
                    try {
                        File exportDirectory = exportController.directory;
                        // Any earlier export.realm is deleted first so writeCopyTo gets a path
                        // with no existing file; delete simply returns false when there is none.
                        exportController.exportRealmFile = new File(exportDirectory, "export.realm");
                        exportController.exportRealmFile.delete();
                        exportController.realm.writeCopyTo(exportController.exportRealmFile);
                    } catch (Exception e) {
                        // only I/O failures are reported here, anything else propagates
                        if (!(e instanceof IOException)) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                    // Runs whether or not the copy succeeded, since an IOException from it is only
                    // printed.
                    exportController.realm.close();
                    // The authority is the package name plus ".provider", which must match a
                    // FileProvider the app declares; the same authority is used for every URI in
                    // this branch.
                    Uri realmUri = FileProvider.getUriForFile(exportController.context, exportController.context.getApplicationContext().getPackageName() + ".provider", exportController.exportRealmFile);
                    StringBuilder textBuilder = new StringBuilder();
                    String model = Build.MODEL;
                    String manufacturer = Build.MANUFACTURER;
                    // Device name: if StringsKt.contains returns true for model and
                    // manufacturer with these arguments, the model alone is used with its first
                    // letter title-cased; otherwise the title-cased manufacturer, a space and the
                    // model are joined, so manufacturer "maker" and model "Z1" give "Maker Z1".
                    if (StringsKt.contains(model, manufacturer, false)) {
                        // An empty model is left unchanged, which keeps charAt(0) from running on
                        // it.
                        if (model.length() > 0) {
                            StringBuilder capitalizedModel = new StringBuilder();
                            char firstChar = model.charAt(0);
                            String firstLetter;
                            if (Character.isLowerCase(firstChar)) {
                                Locale locale = Locale.getDefault();
                                // Only a lowercase first character is converted, using the default
                                // locale; any other first character is kept as it is.
                                firstLetter = CoroutineUtilsKt.titlecaseChar(firstChar, locale);
                            } else {
                                firstLetter = String.valueOf(firstChar);
                            }
                            model = capitalizedModel.append(firstLetter).append(model.substring(1)).toString();
                        }
                    } else {
                        StringBuilder deviceNameBuilder = new StringBuilder();
                        if (manufacturer.length() > 0) {
                            StringBuilder capitalizedManufacturer = new StringBuilder();
                            char firstChar = manufacturer.charAt(0);
                            String firstLetter;
                            if (Character.isLowerCase(firstChar)) {
                                Locale locale = Locale.getDefault();
                                firstLetter = CoroutineUtilsKt.titlecaseChar(firstChar, locale);
                            } else {
                                firstLetter = String.valueOf(firstChar);
                            }
                            manufacturer = capitalizedManufacturer.append(firstLetter).append(manufacturer.substring(1)).toString();
                        }
                        deviceNameBuilder.append(manufacturer);
                        deviceNameBuilder.append(' ');
                        deviceNameBuilder.append(model);
                        model = deviceNameBuilder.toString();
                    }
                    // The Android version line shows the SDK level number, not a release name.
                    String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
                    String appName = exportController.context.getPackageName();
                    PackageInfo info = exportController.context.getPackageManager().getPackageInfo(appName, 4096);
                    StringBuilder permissionsBuilder = new StringBuilder();
                    // Each permission listed in requestedPermissions from the package lookup above
                    // is checked against the exporter's context, one per line.
                    for (String permission : info.requestedPermissions) {
                        int permissionCheck = ContextCompat.checkSelfPermission(exportController.context, permission);
                        // A check result of 0 is written as granted and anything else as denied;
                        // the denied lines also carry a trailing comma.
                        if (permissionCheck == 0) {
                            permissionsBuilder.append(permission + " : granted \n");
                        } else {
                            permissionsBuilder.append(permission + " : denied, \n");
                        }
                    }
                    String permissionsText = permissionsBuilder.toString();
                    // Stays "unknown" if the lookup throws NameNotFoundException; otherwise it
                    // becomes versionName, a colon and the version code, read as a long on API 28
                    // and later and from the older int field below that.
                    String version = "unknown";
                    try {
                        PackageInfo versionInfo = exportController.context.getPackageManager().getPackageInfo(appName, 0);
                        String fullVersion = versionInfo.versionName + ":" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? versionInfo.getLongVersionCode() : versionInfo.versionCode);
                        version = fullVersion;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The report text runs in this order: device, app version, Android version,
                    // permissions, then a bullet list of user settings, and finally the date.
                    textBuilder.append("Device name : " + model + " \n");
                    textBuilder.append("App Version : " + version + " \n");
                    textBuilder.append("Android version : " + androidVersion + " \n");
                    textBuilder.append("\nPermissions : " + permissionsText + " \n");
                    textBuilder.append("User Settings:\n");
                    StringBuilder locationLine = new StringBuilder();
                    locationLine.append("∙ User location: ");
                    StringBuilder coordinatesBuilder = new StringBuilder();
                    // Latitude and longitude come from two separate reads of lastLocation; when it
                    // is null each ternary yields a null Double, which append writes as the text
                    // "null", giving "User location: null, null".
                    Location location = exportController.mapEngine.mapController.lastLocation;
                    StringBuilder latitudePart = coordinatesBuilder.append(location != null ? location.getLatitude() : null).append(", ");
                    Location location2 = exportController.mapEngine.mapController.lastLocation;
                    locationLine.append(latitudePart.append(location2 != null ? location2.getLongitude() : null).append('\n').toString());
                    textBuilder.append(locationLine.toString());
                    // The default passed to getString is used when LAST_FILE_VERSION has never
                    // been stored.
                    textBuilder.append("∙ Drive version: " + exportController.settings.prefs.getString("LAST_FILE_VERSION", "") + " \n");
                    textBuilder.append("∙ Autoconnect to OBDII: " + (exportController.settings.isObdAutoConnect() ? "ON" : "OFF") + " \n");
                    // A mode type of 0 is reported OFF and every other value ON.
                    textBuilder.append("∙ Mirroring mode: " + (exportController.settings.getModeType() == 0 ? "OFF" : "ON") + " \n");
                    textBuilder.append("∙ Speed adjustment: +" + exportController.settings.getSpeedAdjustmentValue() + "% \n");
                    // Unit type 0 picks the km/h label and every other value the mph label; the
                    // label is used only inside the Auto warning text.
                    String speedUnit = exportController.settings.getSpeedUnitType() == 0 ? exportController.context.getString(R.string.common_units_speed_kmh) : exportController.context.getString(R.string.common_units_speed_mph);
                    StringBuilder warningLine = new StringBuilder();
                    warningLine.append("∙ Speed Warning Type: ");
                    SettingsStore settingsStore = exportController.settings;
                    int speedAlertsMethod = settingsStore.getSpeedAlertsMethod();
                    // Alert method 0 gives "Auto (With tolerance: +N unit)", so tolerance 5 with
                    // unit type 0 gives "+5" followed by the km/h string; 1 gives Manual, 2 gives
                    // Off, and any other value leaves nothing after the colon.
                    String warningType = (speedAlertsMethod == 0 ? "Auto (With tolerance: +" + settingsStore.getSpeedToleranceValue() + " " + speedUnit + ")" : speedAlertsMethod == 1 ? "Manual" : speedAlertsMethod == 2 ? "Off" : "").toString();
                    StringBuilder warningText = new StringBuilder();
                    warningText.append(warningLine.append(warningType).append('\n'));
                    textBuilder.append(warningText.toString());
                    textBuilder.append("∙ Provider type: " + exportController.settings.getMapProviderName() + " \n");
                    int unitType = exportController.settings.getSpeedUnitType();
                    // Unit type 0 writes Metric and 1 Imperial; any other value writes no Units
                    // line at all, unlike the speed label above, which treats every non-zero value
                    // as mph.
                    if (unitType != 0) {
                        if (unitType == 1) {
                            textBuilder.append("∙ Units: Imperial\n");
                        }
                    } else {
                        textBuilder.append("∙ Units: Metric\n");
                    }
                    // A Wi-Fi frequency value of 0 is shown as Auto and every other value as 2.4
                    // GHz.
                    textBuilder.append("∙ Wi-Fi Frequency: " + (exportController.settings.getWifiFrequencyValue() == 0 ? "Auto" : "2.4 GHz") + " \n");
                    textBuilder.append("∙ OBDII Name: " + exportController.settings.getObdCustomName() + " \n\n");
                    // Uses the default locale and a 12-hour hour field with no AM/PM marker.
                    textBuilder.append("Date: " + new SimpleDateFormat("dd.MM.yy h:mm").format(new Date()));
                    File propertiesDirectory = exportController.directory;
                    exportController.propertiesFile = new File(propertiesDirectory, "Properties.txt");
                    // Opening Properties.txt this way truncates any file left by an earlier
                    // report.
                    FileOutputStream fos = new FileOutputStream(exportController.propertiesFile);
                    // The whole report text is also written to logcat under the LOGS tag.
                    Log.i("LOGS", textBuilder.toString());
                    String text = textBuilder.toString();
                    // UTF-8 encoding, unpaired surrogates are written as '?'
                    byte[] encoded = new byte[text.length() * 4];
                    int encodedLength = 0;
                    int index = 0;
                    while (index < text.length()) {
                        char ch = text.charAt(index);
                        // Example: 'é' (U+00E9) is below 0x800, so it becomes 0xE9 >> 6 | 0xC0 =
                        // 0xC3, then 0xE9 & 0x3F | 0x80 = 0xA9.
                        if (ch < 0x80) {
                            encoded[encodedLength++] = (byte) ch;
                        } else if (ch < 0x800) {
                            encoded[encodedLength++] = (byte) (ch >> 6 | 0xc0);
                            encoded[encodedLength++] = (byte) (ch & 0x3f | 0x80);
                        } else if (ch < '\ud800' || ch > '\udfff') {
                            encoded[encodedLength++] = (byte) (ch >> 12 | 0xe0);
                            encoded[encodedLength++] = (byte) (ch >> 6 & 0x3f | 0x80);
                            encoded[encodedLength++] = (byte) (ch & 0x3f | 0x80);
                        } else {
                            // Only a high surrogate followed by a low surrogate forms a pair; a
                            // lone low surrogate, or a high one at the end of the text, falls
                            // through to '?'.
                            if (ch <= '\udbff' && index + 1 < text.length()) {
                                char low = text.charAt(index + 1);
                                if (low >= '\udc00' && low <= '\udfff') {
                                    // combine the surrogate pair into one code point
                                    int codePoint = low + (ch << 10) - 56613888;
                                    encoded[encodedLength++] = (byte) (codePoint >> 18 | 0xf0);
                                    encoded[encodedLength++] = (byte) (codePoint >> 12 & 0x3f | 0x80);
                                    encoded[encodedLength++] = (byte) (codePoint >> 6 & 0x3f | 0x80);
                                    encoded[encodedLength++] = (byte) (codePoint & 0x3f | 0x80);
                                    // Both chars of the pair are consumed, so continue skips the
                                    // single-step increment at the bottom of the loop.
                                    index += 2;
                                    continue;
                                }
                            }
                            encoded[encodedLength++] = (byte) '?';
                        }
                        index++;
                    }
                    // Trims the buffer to the bytes actually produced.
                    bytes = Arrays.copyOf(encoded, encodedLength);
                    try {
                        fos.write(bytes);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    Context context = exportController.context;
                    String authority = exportController.context.getApplicationContext().getPackageName() + ".provider";
                    FileProvider.getUriForFile(context, authority, exportController.propertiesFile);
                    // The zip path is the exporter's directory plus a fixed name; the same path is
                    // turned into the shared URI at the end of this branch.
                    String logsZipPath = exportController.directory + "/Logs.zip";
                    try {
                        // If the file cannot be opened the exception is only printed and execution
                        // goes on to the addToZip calls.
                        exportController.logsStream = new FileOutputStream(logsZipPath);
                        FileOutputStream fileOutputStream = exportController.logsStream;
                        exportController.zipStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The database copy is added only when its URI was obtained; the properties
                    // file is added unconditionally after it.
                    if (realmUri != null) {
                        String exportRealmName = exportController.exportRealmFile.getName();
                        String exportRealmPath = exportController.exportRealmFile.getAbsolutePath();
                        exportController.addToZip(exportRealmName, exportRealmPath);
                    }
                    String propertiesName = exportController.propertiesFile.getName();
                    String propertiesPath = exportController.propertiesFile.getAbsolutePath();
                    exportController.addToZip(propertiesName, propertiesPath);
                    try {
                        ZipOutputStream zipOutputStream = exportController.zipStream;
                        // Closing the zip stream finishes the archive and closes the buffered and
                        // file streams beneath it, so it has to happen before the zip is shared.
                        if (zipOutputStream != null) {
                            zipOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only Logs.zip is attached, as a single-element ArrayList of URIs under the
                    // stream extra.
                    reportIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", CollectionsKt.arrayListOf(new Uri[]{FileProvider.getUriForFile(exportController.context, exportController.context.getApplicationContext().getPackageName() + ".provider", new File(logsZipPath))}));
                    reportFragment.requireActivity().startActivity(Intent.createChooser(reportIntent, reportFragment.requireActivity().getString(R.string.common_button_send_bugreport)));
                    return;
                case 2:
                    BugReportLogsFragment crashLogsFragment = this.fragment;
                    // Actions 2, 3 and 4 differ only in the log type passed to showDownloadProgress.
                    crashLogsFragment.showDownloadProgress(BugReportLogsFragment.LogType.CRASH_LOGS);
                    return;
                case 3:
                    BugReportLogsFragment obdLogsFragment = this.fragment;
                    obdLogsFragment.showDownloadProgress(BugReportLogsFragment.LogType.OBD_LOGS);
                    return;
                case 4:
                    BugReportLogsFragment lightLogsFragment = this.fragment;
                    lightLogsFragment.showDownloadProgress(BugReportLogsFragment.LogType.LIGHT_SENSORS_LOGS);
                    return;
                case 5:
                    BugReportLogsFragment closingFragment = this.fragment;
                    // Navigation is disabled only when the host is an HwCoreActivity; the fragment
                    // is then passed to a new back stack record on the support fragment manager,
                    // and without an activity nothing more happens.
                    if (closingFragment.requireActivity() instanceof HwCoreActivity) {
                        ((HwCoreActivity) closingFragment.requireActivity()).setNavigationLocked(false);
                    }
                    FragmentActivity activity = closingFragment.getActivity();
                    if (activity != null) {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        if (supportFragmentManager != null) {
                            supportFragmentManager.beginTransaction().remove(closingFragment).commit();
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    BugReportLogsFragment deviceFragment = this.fragment;
                    // Toggles the proxy first, then rebuilds the buttons through setupButtons.
                    deviceFragment.getDeviceCommunicationProxy().sendCrushLogCancel();
                    deviceFragment.setupButtons();
                    return;
            }
        } catch (Throwable thrown) {
            // The type parameter of sneakyThrow is inferred as RuntimeException here, so checked
            // exceptions such as IOException from the file writes leave onClick without being
            // declared; the throw keyword only serves flow analysis, since sneakyThrow never
            // returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown with its own
        // type.
        throw (T) thrown;
    }
}
