package app.util;

import android.content.Context;
import android.content.res.Resources;

import com.renrovel.drive.R;

public final class ResourceUtils {
   public static String getResourcePackage(Context context) {
      Resources r = context.getResources();
      try {
         String rNameId = r.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
         return rNameId;
      } catch (Resources.NotFoundException ex) {
         String packageName = context.getPackageName();
         return packageName;
      }
   }
}
