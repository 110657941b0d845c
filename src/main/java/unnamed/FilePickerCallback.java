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
    public final int kind;
    public final Context context;

    public final MutableState uriState;

    public final MutableState nameState;

    public FilePickerCallback(Context context, MutableState mutableState, MutableState mutableState2, int i) {
        this.kind = i;
        this.context = context;
        this.uriState = mutableState;
        this.nameState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri data;
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) obj;
                // A null Uri leaves both states unchanged and shows nothing.
                if (uri != null) {
                    Context context2 = this.context;
                    String displayName = UriFileHelper.getDisplayName(context2, uri);
                    // When the provider reports no display name, the name decoded from the Uri
                    // itself is used.
                    if (displayName == null) {
                        displayName = UriFileHelper.getDecodedUriName(uri);
                    }
                    uri.toString();
                    // The display name alone decides acceptance. A rejected file keeps the
                    // previous selection and only shows a long toast (duration 1 is LENGTH_LONG).
                    if (UriFileHelper.isInstallableFile(displayName)) {
                        // Uri and name are always set together, so the two states never describe
                        // different files.
                        this.uriState.setValue(uri);
                        this.nameState.setValue(displayName);
                    } else {
                        Toast.makeText(context2, context2.getString(R.string.unsupported_file_format, displayName), 1).show();
                    }
                }
                break;
            case 1:
                ActivityResult parcelableState = (ActivityResult) obj;
                NullChecks.checkParameterNotNull(parcelableState, "result");
                Intent intent = parcelableState.getData();
                // A result without an Intent or without a data Uri changes nothing and shows no
                // toast.
                if (intent != null && (data = intent.getData()) != null) {
                    Context context3 = this.context;
                    String displayName2 = UriFileHelper.getDisplayName(context3, data);
                    if (displayName2 == null) {
                        displayName2 = UriFileHelper.getDecodedUriName(data);
                    }
                    if (UriFileHelper.isInstallableFile(displayName2)) {
                        this.uriState.setValue(data);
                        this.nameState.setValue(displayName2);
                    } else {
                        Toast.makeText(context3, context3.getString(R.string.unsupported_file_format, displayName2), 1).show();
                    }
                }
                break;
            case 2:
                Uri uri2 = (Uri) obj;
                if (uri2 != null) {
                    Context context4 = this.context;
                    String displayName3 = UriFileHelper.getDisplayName(context4, uri2);
                    if (displayName3 == null) {
                        displayName3 = UriFileHelper.getDecodedUriName(uri2);
                    }
                    if (UriFileHelper.isInstallableFile(displayName3)) {
                        this.uriState.setValue(uri2);
                        this.nameState.setValue(displayName3);
                    } else {
                        Toast.makeText(context4, context4.getString(R.string.unsupported_file_format, displayName3), 1).show();
                    }
                }
                break;
            default:
                ActivityResult parcelableState2 = (ActivityResult) obj;
                NullChecks.checkParameterNotNull(parcelableState2, "result");
                Intent intent2 = parcelableState2.getData();
                if (intent2 != null && (data = intent2.getData()) != null) {
                    Context context5 = this.context;
                    String displayName4 = UriFileHelper.getDisplayName(context5, data);
                    if (displayName4 == null) {
                        displayName4 = UriFileHelper.getDecodedUriName(data);
                    }
                    if (UriFileHelper.isInstallableFile(displayName4)) {
                        this.uriState.setValue(data);
                        this.nameState.setValue(displayName4);
                    } else {
                        Toast.makeText(context5, context5.getString(R.string.unsupported_file_format, displayName4), 1).show();
                    }
                }
                break;
        }
        // The result is always UnitValue.INSTANCE, whatever the branch or outcome.
        return UnitValue.INSTANCE;
    }
}
