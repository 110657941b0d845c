/*
 * Handles a file picker's result. It reads the picked Uri, finds a display name for it, and stores
 * the Uri and name in the two MutableState fields when UriFileHelper.isInstallableFile accepts the
 * name. All kinds share the same acceptance steps and differ only in how the Uri is read from the
 * argument. A null Uri, or a result with no Intent or no data, leaves both states unchanged and
 * shows nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import dev.silent27.appinstaller.R;

/**
 * One callback for four pickers. Kinds 0 and 2 receive a Uri. Kind 1 and any other value receive a
 * ActivityResult whose Intent data holds the Uri.
 */
public final class FilePickerCallback implements Function1 {
    /**
     * 0 and 2 cast the argument to Uri, while 1 and any other value cast it to ActivityResult, so
     * a kind paired with the wrong picker fails with ClassCastException.
     */
    public final int kind;
    public final Context context;

    /**
     * Gets the accepted Uri and is written only together with nameState.
     */
    public final MutableState uriState;

    /**
     * Gets the accepted file's display name and is written right after uriState.
     */
    public final MutableState nameState;

    public FilePickerCallback(Context context, MutableState uriState, MutableState nameState, int kind) {
        this.kind = kind;
        this.context = context;
        this.uriState = uriState;
        this.nameState = nameState;
    }

    @Override
    public final Object invoke(Object result) {
        Uri data;
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) result;
                if (uri != null) {
                    // The name from getDisplayName is used first; when it is null,
                    // getDecodedUriName of the Uri is used instead.
                    String displayName = UriFileHelper.getDisplayName(context, uri);
                    if (displayName == null) {
                        displayName = UriFileHelper.getDecodedUriName(uri);
                    }
                    // The display name alone decides acceptance. A rejected file keeps the
                    // previous selection and only shows a long toast.
                    if (UriFileHelper.isInstallableFile(displayName)) {
                        this.uriState.setValue(uri);
                        this.nameState.setValue(displayName);
                    } else {
                        // The rejected name is filled into the unsupported_file_format string.
                        Toast.makeText(context, context.getString(R.string.unsupported_file_format, displayName), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 1:
                ActivityResult activityResult = (ActivityResult) result;
                // Guards against a null ActivityResult before getData is read.
                NullChecks.checkParameterNotNull(activityResult, "result");
                Intent intent = activityResult.getData();
                // A result with no Intent, or an Intent with no data, leaves both states untouched
                // and shows no toast.
                if (intent != null && (data = intent.getData()) != null) {
                    String displayName2 = UriFileHelper.getDisplayName(context, data);
                    if (displayName2 == null) {
                        displayName2 = UriFileHelper.getDecodedUriName(data);
                    }
                    if (UriFileHelper.isInstallableFile(displayName2)) {
                        this.uriState.setValue(data);
                        this.nameState.setValue(displayName2);
                    } else {
                        Toast.makeText(context, context.getString(R.string.unsupported_file_format, displayName2), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2:
                Uri uri2 = (Uri) result;
                if (uri2 != null) {
                    String displayName3 = UriFileHelper.getDisplayName(context, uri2);
                    if (displayName3 == null) {
                        displayName3 = UriFileHelper.getDecodedUriName(uri2);
                    }
                    if (UriFileHelper.isInstallableFile(displayName3)) {
                        this.uriState.setValue(uri2);
                        this.nameState.setValue(displayName3);
                    } else {
                        Toast.makeText(context, context.getString(R.string.unsupported_file_format, displayName3), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                ActivityResult activityResult2 = (ActivityResult) result;
                NullChecks.checkParameterNotNull(activityResult2, "result");
                Intent intent2 = activityResult2.getData();
                if (intent2 != null && (data = intent2.getData()) != null) {
                    String displayName4 = UriFileHelper.getDisplayName(context, data);
                    if (displayName4 == null) {
                        displayName4 = UriFileHelper.getDecodedUriName(data);
                    }
                    if (UriFileHelper.isInstallableFile(displayName4)) {
                        this.uriState.setValue(data);
                        this.nameState.setValue(displayName4);
                    } else {
                        Toast.makeText(context, context.getString(R.string.unsupported_file_format, displayName4), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        // Returns UnitValue.INSTANCE whatever the outcome, as Function1 callers expect.
        return UnitValue.INSTANCE;
    }
}
