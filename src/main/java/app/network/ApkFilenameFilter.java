/*
 * Accepts only file names ending in ".apk". The match is case-sensitive, so ".APK" is rejected.
 */
package app.network;

import java.io.File;
import java.io.FilenameFilter;

public class ApkFilenameFilter implements FilenameFilter {

  public ApkFilenameFilter(PacketRegistry registry) {
  }

  @Override
  public boolean accept(File dir, String filename) {
    if (filename.endsWith(".apk"))
      return true;
    return false;
  }
}
