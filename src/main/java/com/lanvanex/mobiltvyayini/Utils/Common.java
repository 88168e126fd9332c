/*
 * Provides helpers that act through a Context passed to the constructor: an email chooser
 * restricted to an app whose name contains "gmail", a plain text share chooser, a lookup of this
 * app's uid in the installed package list, and formatting of a float to at most two decimals
 * rounded up. Although the class extends Activity, every method goes through the stored context,
 * never through the Activity instance itself.
 */
package com.lanvanex.mobiltvyayini.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanvanex.mobiltvyayini.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class Common extends Activity {

    /**
     * Every helper dereferences this, so it must be non-null before any method is called.
     */
    public Context context;

    public Common(Context pcontext) {
        context = pcontext;
    }


    public void OpenEmailSend(String emailTo) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);


        // A chooser is started for the first matching entry. When nothing matches, or nothing
        // handles the intent, nothing happens.
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // The match is case-insensitive on either the package name or the activity name,
                // and only the first matching entry is used.
                if (info.activityInfo.packageName.toLowerCase().contains("gmail") || info.activityInfo.name.toLowerCase().contains("gmail")) {

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            context.getString(R.string.app_name) + " Hakkında");
                    // Setting the package limits the chooser to activities of that one app.
                    emailIntent.setPackage(info.activityInfo.packageName);
                    context.startActivity(Intent.createChooser(emailIntent, "Email"));
                    break;
                }
            }
        }
    }

    public void ShareApp(String msg, String appName, String paylasTxt) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/*");
        i.putExtra(Intent.EXTRA_SUBJECT, appName);
        i.putExtra(Intent.EXTRA_TEXT, msg);
        // paylasTxt becomes the chooser title, appName the subject and msg the body text.
        context.startActivity(Intent.createChooser(i, paylasTxt));
    }

    public int GetUid() {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        // Stays 0 when this app's package is not found in the list.
        int UID = 0;
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(context.getPackageName())) {
                UID = packageInfo.uid;
                break;
            }
        }
        return UID;
    }

    public String RoundFloat(float sayi) {
        DecimalFormat df = new DecimalFormat("#.##");
        // CEILING rounds toward positive infinity, so 1.231 gives "1.24" and -1.239 gives "-1.23";
        // the pattern drops trailing zeros, so 2.0 gives "2", and the decimal separator follows
        // the default locale.
        df.setRoundingMode(RoundingMode.CEILING);
        // The float's own decimal digits are rounded, not its wider binary value: 1.2 stays "1.2".
        return df.format(Double.parseDouble(Float.toString(sayi)));
    }
}
