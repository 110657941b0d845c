/*
 * Replaces the app's signature in the shadow package manager with one of two embedded
 * certificates, then asks SecurityUtils whether the app counts as tampered. Both certificates are
 * checked in one test. The second call overwrites the first's signature on the same mutable
 * package info, so each result depends only on the certificate passed.
 */
package dev.silent27.appinstaller

import android.content.pm.Signature
import dev.silent27.appinstaller.util.SecurityUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/** The start's tamper check: a debug-signed app is reported, a release-signed one is not. */
@RunWith(RobolectricTestRunner::class)
class SecurityUtilsTest {
    // Self-signed EC certificates made with keytool: CN=Android Debug,O=Android,C=US and CN=Release,O=Example,C=US.
    private val debugCert = "MIIBiDCCAS2gAwIBAgIIDqqEOqyYIzMwCgYIKoZIzj0EAwIwNzELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0FuZHJvaWQxFjAUBgNVBAMTDUFuZHJvaWQgRGVidWcwIBcNMjYxMjE2MTAzNTQ5WhgPMjA1NDA1MDMxMDM1NDlaMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEBE2DaYO9i5I8X1ug2TbRCbs1+wqoQYIkuPZuya+QOfKQy/fqF2/P2WE3+Hr5zoQW1qLCsxdMih/NJzebP7/dm6MhMB8wHQYDVR0OBBYEFOMLXR2fc9UyLbjH5rfGYjuicpRLMAoGCCqGSM49BAMCA0kAMEYCIQC0Kkwctx2lqEhMOxWizMLDiQRAdEoRmyap6rPzb9CI1AIhALqey+y6goNRI1tmyQSHF+GwhyWx7NZtkYBfMwJwf00s"
    private val releaseCert = "MIIBezCCASGgAwIBAgIIVVGo8jtKMaowCgYIKoZIzj0EAwIwMTELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0V4YW1wbGUxEDAOBgNVBAMTB1JlbGVhc2UwIBcNMjYxMjE2MTAzNTUwWhgPMjA1NDA1MDMxMDM1NTBaMDExCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdFeGFtcGxlMRAwDgYDVQQDEwdSZWxlYXNlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE2ixyBAGaIipZ7jvnh+EoOuqJHZgahaLJPh6J0ImAH9tMl7qnP3efYmAJPCd5iO8gJm/g6g8wo8ULuUAnBQFq7aMhMB8wHQYDVR0OBBYEFNOIq4V8ly9ntJ1wrjN2N7gIoqsZMAoGCCqGSM49BAMCA0gAMEUCIQD21RXG4T023slliX6fdTTQwBC0Uch7AihUJR/H3N+mJwIgVWny18yv31nJOAn+NPs+h/hs0asY9Hq6o6DDh9+VVDs="

    private fun signedWith(cert: String): Boolean {
        val app = RuntimeEnvironment.getApplication()
        // getInternalMutablePackageInfo returns the shadow's stored info, so setting signatures
        // changes what the package manager reports for the app.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(Base64.getDecoder().decode(cert)))
        return SecurityUtils.INSTANCE.isAppTampered(app)
    }

    @Test
    fun debugSignatureCountsAsTampered() {
        assertTrue(signedWith(debugCert))
        // Runs after the debug case on the same package info, so it also shows that the check is
        // recomputed on every call.
        assertFalse(signedWith(releaseCert))
    }
}
