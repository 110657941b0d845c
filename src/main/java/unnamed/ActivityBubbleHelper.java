/*
 * Provides static wrappers around two Activity queries. The permission-rationale check looks up
 * shouldShowRequestPermissionRationale(String) on the application's PackageManager by reflection
 * and returns its boolean result. If the method is absent, throws inside, or cannot be accessed,
 * it asks the Activity instead.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;

/**
 * Convenience wrappers around Activity APIs; the permission rationale check tries PackageManager
 * reflectively and falls back to the Activity.
 */
public abstract class ActivityBubbleHelper {
    public static boolean isLaunchedFromBubble(Activity activity) {
        return activity.isLaunchedFromBubble();
    }

    @SuppressLint("BanUncheckedReflection")
    public static boolean shouldShowPermissionRationale(Activity activity, final String permission) {
        try {
            PackageManager packageManager = activity.getApplication().getPackageManager();
            Class[] parameterTypes = {String.class};
            // The lookup is by name plus a single String parameter, so a PackageManager without
            // that exact signature raises NoSuchMethodException and lands in the first fallback.
            return ((Boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", parameterTypes).invoke(packageManager, permission)).booleanValue();
        } catch (NoSuchMethodException e) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } catch (InvocationTargetException e) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } catch (IllegalAccessException e) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }
}
