/*
 * Implements a no-argument Action that runs one of two tasks, chosen by which constructor built
 * it. Mode 0 clears the boolean state, reads the protected string and opens the donation link in a
 * specific app, falling back to a web page and then to an error toast. Mode 1 reads a file name
 * from the state, classifies it by extension and shows the results in a long toast. Both modes
 * return UnitValue.INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import dev.silent27.appinstaller.R;
import dev.silent27.appinstaller.util.CryptoUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * Mode 0 opens the donation page; mode 1 shows file type details for the file name held in the state.
 */
public final class DonateOrInspectAction implements Action {
    /**
     * 0 selects the donation path; any other value runs the file-inspection path in the default
     * branch.
     */
    public final int mode;
    public final MutableState state;
    public final Context context;

    /**
     * Parameter order alone picks the mode: (state, context) gives mode 0, while the overload
     * below, taking (context, state), gives mode 1.
     */
    public DonateOrInspectAction(MutableState state, Context context) {
        mode = 0;
        this.state = state;
        this.context = context;
    }

    public DonateOrInspectAction(Context context, MutableState state) {
        mode = 1;
        this.context = context;
        this.state = state;
    }
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // The state is set to false before anything else, so it is cleared even when every
                // launch fails.
                state.setValue(false);
                String address = CryptoUtils.INSTANCE.getProtectedString();
                // An empty protected string skips both intents and shows the error toast.
                if (address.length() == 0) {
                    Toast.makeText(context, context.getString(R.string.error_opening_donation), Toast.LENGTH_LONG).show();
                } else {
                    // setPackage limits this intent to one installed app. If that app is missing,
                    // startActivity throws and the browser intent built below is tried.
                    Intent yoomoneyIntent = new Intent(Intent.ACTION_VIEW);
                    yoomoneyIntent.setData(Uri.parse("yoomoney://transfer/" + address));
                    yoomoneyIntent.setPackage("ru.yoomoney.shop");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    String url = "https://yoomoney.ru/to/" + address;
                    browserIntent.setData(Uri.parse(url));
                    try {
                        context.startActivity(yoomoneyIntent);
                    } catch (Exception ignored) {
                        // Fall back to the web page when the app is not available
                        try {
                            context.startActivity(browserIntent);
                        } catch (Exception e2) {
                            Toast.makeText(context, context.getString(R.string.error_opening_donation), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return UnitValue.INSTANCE;
            }
            default: {
                // In this mode the state must hold the file name as a String; any other type fails
                // this cast with ClassCastException.
                String selectedFile = (String) state.getValue();
                NullChecks.checkNotNullParameter(selectedFile, "fileName");
                // The extension and the support flag come from the raw name, while the two
                // extension checks below work on a lowercased, StringHelper-trimmed copy.
                String extension = UriFileHelper.getFileExtension(selectedFile);
                boolean isSupported = UriFileHelper.isInstallableFile(selectedFile);
                // Locale.ROOT keeps lowercasing independent of the device language, so "FILE.APK"
                // becomes "file.apk" on every device.
                String lowerCase = selectedFile.toLowerCase(Locale.ROOT);
                NullChecks.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String cleanFilename = StringHelper.trim(lowerCase).toString();
                List directInstallExtensions = ArrayUtils.asList(new String[]{"apk", "xapk"});
                boolean isDirectInstall;
                // The labeled blocks act as an any-match search. A name ending in "." plus a
                // listed extension sets isDirectInstall to true and jumps past block0; no match,
                // or an empty list, falls through to false. Example: "game.xapk" ends with ".xapk"
                // and gives true, while "game.apks" matches neither ".apk" nor ".xapk".
                block0: {
                    block1: {
                        if (!directInstallExtensions.isEmpty()) {
                            Iterator it = directInstallExtensions.iterator();
                            while (it.hasNext()) {
                                if (!StringsKt.endsWith(cleanFilename, '.' + (String) it.next(), false)) {
                                    continue;
                                }
                                isDirectInstall = true;
                                break block0;
                            }
                            break block1;
                        }
                    }
                    isDirectInstall = false;
                }
                // The name also counts when UriFileHelper's extension of the cleaned name is in
                // the list; either test being true makes the flag true.
                boolean extensionListed = directInstallExtensions.contains(UriFileHelper.getFileExtension(cleanFilename));
                isDirectInstall = isDirectInstall || extensionListed;
                String lowerCase2 = selectedFile.toLowerCase(Locale.ROOT);
                NullChecks.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                String cleanFilename2 = StringHelper.trim(lowerCase2).toString();
                // The same any-match search and list test as above, repeated for aab, apks and
                // apkm.
                List specialFormatExtensions = ArrayUtils.asList(new String[]{"aab", "apks", "apkm"});
                boolean requiresSpecialHandling;
                block2: {
                    block3: {
                        if (!specialFormatExtensions.isEmpty()) {
                            Iterator it = specialFormatExtensions.iterator();
                            while (it.hasNext()) {
                                if (!StringsKt.endsWith(cleanFilename2, '.' + (String) it.next(), false)) {
                                    continue;
                                }
                                requiresSpecialHandling = true;
                                break block2;
                            }
                            break block3;
                        }
                    }
                    requiresSpecialHandling = false;
                }
                boolean specialExtensionListed = specialFormatExtensions.contains(UriFileHelper.getFileExtension(cleanFilename2));
                requiresSpecialHandling = requiresSpecialHandling || specialExtensionListed;
                String lowerCase3 = selectedFile.toLowerCase(Locale.ROOT);
                NullChecks.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                // trimIndent strips the common leading whitespace and the blank first and last
                // lines, leaving one "Label: value" line per field.
                String message = StringsKt.trimIndent("\n            File: " + selectedFile + "\n            Extension: " + extension + "\n            Is Supported: " + isSupported + "\n            Can Install Directly: " + isDirectInstall + "\n            Requires Special Handling: " + requiresSpecialHandling + "\n            Clean filename: " + StringHelper.trim(lowerCase3).toString() + "\n        ");
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return UnitValue.INSTANCE;
            }
        }
    }
}
