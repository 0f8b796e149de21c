/*
 * Checks fine and coarse location permission as one pair, reads the result of a request for them,
 * and opens system settings so they can be granted by hand.
 */
package common.lbs.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class LocationPermissionHelper {

    public static boolean checkPermission (Activity context) {
        int locationFinePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarsePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Returns true only when both permissions are granted; having just one of them counts as
        // not granted.
        return locationFinePermission == PackageManager.PERMISSION_GRANTED && locationCoarsePermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity context){
        boolean fineLocationRequest = ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseLocationRequest = ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Returns true only when the system suggests a rationale for both permissions.
        return fineLocationRequest && coarseLocationRequest;
    }

    /**
     * Assumes the results array follows a request that asked for exactly these two permissions, in
     * that order. A null array, an array shorter than 2, or any denial gives false.
     */
    public static boolean locationPermissionResult(int[] results){
        if (results == null || results.length < 2 || results[0] != PackageManager.PERMISSION_GRANTED || results[1] != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private static Intent getAppDetailsSettingsIntent(String packageName) {
        Intent intent = new Intent();
        // NEW_TASK lets these intents start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }

    public static void openAppDetailPage(Context context){
        Intent detailsIntent = getAppDetailsSettingsIntent(context.getPackageName());
        try {
            context.startActivity(detailsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the app details page cannot be opened, the general settings screen is opened
            // instead. Any error from this fallback is not caught.
            gotoSetting(context);
        }
    }

    public static void gotoSetting(Context context){
        Intent intent = getSettingIntent();
        context.startActivity(intent);
    }


    private static Intent getSettingIntent(){
        return new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
