/*
 * Wraps a native method from the crypto_utils library that returns a string, turning a null result
 * or a thrown Exception into an empty string.
 */
package dev.silent27.appinstaller.util;

import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class CryptoUtils {
    public static final int $stable = 0;
    public static final CryptoUtils INSTANCE = new CryptoUtils();

    private native String getSecureString();

    private CryptoUtils() {
    }

    static {
        // Runs on first class initialisation, so INSTANCE is never usable unless the library has
        // loaded.
        System.loadLibrary("crypto_utils");
    }

    public final String getProtectedString() {
        try {
            String secureString = getSecureString();
            if (secureString != null) {
                return secureString;
            }
            return "";
        } catch (Exception e) {
            Log.e("CryptoUtils", "Error getting secure string", e);
            return "";
        }
    }
}
