/*
 * Runs four independent checks for signs of a non-production environment: the app's debuggable
 * flag, the global adb_enabled setting, build properties that match emulators, and the signing
 * certificate. Each check logs a warning when it fires and returns false if it throws, so an error
 * counts as a pass. performSecurityChecks runs all four, ORs their results and logs the combined
 * flags; it holds no state and does not stop the app itself.
 */
package dev.silent27.appinstaller.util;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import unnamed.NullChecks;
import unnamed.StringUtils;

@StabilityInferred(parameters = 1)
public final class SecurityUtils {
    public static final int $stable = 0;
    public static final SecurityUtils INSTANCE = new SecurityUtils();
    private static final String TAG = "SecurityUtils";

    private SecurityUtils() {
    }

    public final boolean isDebuggingEnabled(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        try {
            int flags = context.getApplicationInfo().flags;
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, set when the manifest marks the app
            // debuggable.
            boolean isDebuggable = (flags & 2) != 0;
            if (isDebuggable) {
                Log.w("SecurityUtils", "Debugging is enabled!");
            }
            return isDebuggable;
        } catch (Exception e) {
            Log.e(TAG, "Error checking debug flag", e);
            return false;
        }
    }

    public final boolean isUsbDebuggingEnabled(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        try {
            // adb_enabled is read from Settings.Global with 0 as the default, so a missing setting
            // counts as disabled, and only the exact value 1 counts as enabled.
            int adbEnabled = Settings.Global.getInt(context.getContentResolver(), "adb_enabled", 0);
            boolean isEnabled = adbEnabled == 1;
            if (isEnabled) {
                Log.w("SecurityUtils", "USB debugging is enabled!");
            }
            return isEnabled;
        } catch (Exception e) {
            Log.e(TAG, "Error checking USB debugging", e);
            return false;
        }
    }

    public final boolean isRunningOnEmulator() {
        try {
            // This starts as true and is cleared only when every property test below fails to
            // match. A single hit anywhere, for example HARDWARE containing ranchu, skips the
            // clearing and keeps it true.
            boolean isEmulator = true;
            String FINGERPRINT = Build.FINGERPRINT;
            NullChecks.checkNotNullExpressionValue(FINGERPRINT, "FINGERPRINT");
            if (!FINGERPRINT.startsWith("generic") && !FINGERPRINT.startsWith("unknown")) {
                String MODEL = Build.MODEL;
                NullChecks.checkNotNullExpressionValue(MODEL, "MODEL");
                if (!StringUtils.contains(MODEL, "google_sdk", false) && !StringUtils.contains(MODEL, "Emulator", false) && !StringUtils.contains(MODEL, "Android SDK built for x86", false)) {
                    String MANUFACTURER = Build.MANUFACTURER;
                    NullChecks.checkNotNullExpressionValue(MANUFACTURER, "MANUFACTURER");
                    if (!StringUtils.contains(MANUFACTURER, "Genymotion", false)) {
                        String BRAND = Build.BRAND;
                        NullChecks.checkNotNullExpressionValue(BRAND, "BRAND");
                        boolean genericDevice = false;
                        // A generic BRAND alone is not enough: DEVICE must also start with generic
                        // for this test to match.
                        if (BRAND.startsWith("generic")) {
                            String DEVICE = Build.DEVICE;
                            NullChecks.checkNotNullExpressionValue(DEVICE, "DEVICE");
                            genericDevice = DEVICE.startsWith("generic");
                        }
                        if (!genericDevice) {
                            String PRODUCT = Build.PRODUCT;
                            // The constant-first equals keeps a null PRODUCT from throwing here.
                            if (!"google_sdk".equals(PRODUCT)) {
                                String HARDWARE = Build.HARDWARE;
                                NullChecks.checkNotNullExpressionValue(HARDWARE, "HARDWARE");
                                if (!StringUtils.contains(HARDWARE, "goldfish", false) && !StringUtils.contains(HARDWARE, "ranchu", false)) {
                                    NullChecks.checkNotNullExpressionValue(PRODUCT, "PRODUCT");
                                    if (!StringUtils.contains(PRODUCT, "sdk", false) && !StringUtils.contains(PRODUCT, "vbox86", false) && !StringUtils.contains(PRODUCT, "emulator", false)) {
                                        isEmulator = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (isEmulator) {
                Log.w("SecurityUtils", "Running on emulator detected!");
            }
            return isEmulator;
        } catch (Exception e) {
            Log.e(TAG, "Error checking emulator", e);
            return false;
        }
    }

    public final boolean isAppTampered(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        try {
            boolean z = true;
            // Flag 64 is PackageManager.GET_SIGNATURES; only the first certificate in the returned
            // array is examined.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            // A missing or empty signature array is reported as tampered straight away, before any
            // hashing.
            if (signatures == null || signatures.length == 0) {
                Log.w("SecurityUtils", "App is not signed!");
                return true;
            }
            byte[] certificateBytes = signatures[0].toByteArray();
            NullChecks.checkNotNull(certificateBytes);
            StringBuilder sb = new StringBuilder();
            Appendable signatureText = sb;
            signatureText.append((CharSequence) "");
            boolean first = true;
            int count = certificateBytes.length;
            int index = 0;
            while (index < count) {
                byte element = certificateBytes[index];
                if (first) {
                    first = false;
                } else {
                    signatureText.append((CharSequence) "");
                }
                signatureText.append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(element)}, 1)));
                index++;
            }
            signatureText.append((CharSequence) "");
            String currentSignature = sb.toString();
            NullChecks.checkNotNullExpressionValue(currentSignature, "toString(...)");
            // The SHA-256 digest of the certificate bytes is 32 bytes long, which becomes 64 hex
            // characters below.
            byte[] hashBytes = MessageDigest.getInstance("SHA-256").digest(certificateBytes);
            NullChecks.checkNotNull(hashBytes);
            // The separator, prefix and suffix appended in this loop are empty strings, so the
            // two-digit hex of each byte is concatenated directly.
            StringBuilder sb2 = new StringBuilder();
            Appendable hashText = sb2;
            hashText.append((CharSequence) "");
            boolean firstHash = true;
            int hashCount = hashBytes.length;
            int hashIndex = 0;
            while (hashIndex < hashCount) {
                byte element = hashBytes[hashIndex];
                if (firstHash) {
                    firstHash = false;
                } else {
                    hashText.append((CharSequence) "");
                }
                // %02x on a Byte prints its unsigned value as two lower-case digits, so byte -1
                // becomes ff and byte 5 becomes 05.
                hashText.append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(element)}, 1)));
                hashIndex++;
            }
            hashText.append((CharSequence) "");
            String calculatedHash = sb2.toString();
            NullChecks.checkNotNullExpressionValue(calculatedHash, "toString(...)");
            // This matches only when the first four digest bytes are all zero, which gives a hex
            // string beginning with eight zeros.
            boolean tamperedByHash = calculatedHash.startsWith("00000000");
            // getName returns the subject in RFC 2253 form, so any certificate whose subject
            // contains the text CN=Android Debug counts as a debug signature.
            boolean debugSignature = ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(certificateBytes))).getSubjectX500Principal().getName().contains("CN=Android Debug");
            if (!tamperedByHash && !debugSignature) {
                z = false;
            }
            boolean tampered = z;
            if (tampered) {
                // The same message is logged whichever of the two tests matched.
                Log.w("SecurityUtils", "Debug signature detected in release build!");
            }
            return tampered;
        } catch (Exception e) {
            Log.e(TAG, "Error checking app signature", e);
            // Any exception, including a missing package or an unparseable certificate, reports
            // the app as not tampered.
            return false;
        }
    }

    public final boolean performSecurityChecks(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        boolean debugging = isDebuggingEnabled(context);
        boolean usbDebugging = isUsbDebuggingEnabled(context);
        boolean emulator = isRunningOnEmulator();
        boolean tampered = isAppTampered(context);
        // All four checks are evaluated before the OR, so each one runs and may log even when an
        // earlier one already returned true.
        boolean stopApp = debugging || usbDebugging || emulator || tampered;
        if (stopApp) {
            Log.w("SecurityUtils", "Security issues detected: debug=" + debugging + ", usbDebug=" + usbDebugging + ", emulator=" + emulator + ", tampered=" + tampered);
        }
        return stopApp;
    }
}
