/*
 * Holds the key pair used for ADB authentication. load fills the two properties once per process.
 * When both stored files exist it reads them; otherwise it generates a new 2048-bit RSA pair and a
 * SHA256withRSA self-signed certificate and writes both files. privateKey and certificate stay
 * null until load has run.
 */
package unnamed

import android.content.Context
import org.bouncycastle.x509.X509V3CertificateGenerator
import java.io.File
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Date
import javax.security.auth.x500.X500Principal

/**
 * The app's ADB identity: an RSA key and a self-signed certificate for its public key, made once
 * and kept in the app's files (adb_key.pk8, adb_cert.der), so the TV knows the app again.
 */
object AdbCredentials {
    var privateKey: PrivateKey? = null
        private set
    var certificate: Certificate? = null
        private set

    /**
     * Synchronized, so two first callers cannot each generate and write a different key.
     */
    @Synchronized
    fun load(context: Context) {
        if (privateKey != null && certificate != null) return
        val keyFile = File(context.filesDir, "adb_key.pk8")
        val certFile = File(context.filesDir, "adb_cert.der")
        // Both files must exist; if only one of them does, a newly generated pair replaces both.
        if (keyFile.isFile && certFile.isFile) {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(keyFile.readBytes()))
            certificate = certFile.inputStream().use { CertificateFactory.getInstance("X.509").generateCertificate(it) }
            return
        }
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val name = X500Principal("CN=appinstaller")
        @Suppress("DEPRECATION")
        val cert = X509V3CertificateGenerator().apply {
            // The serial is the creation time in ms, so certificates made at different moments get
            // different serials.
            setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()))
            setIssuerDN(name)
            setSubjectDN(name)
            setNotBefore(Date())
            // 30L keeps the product in Long: 30 × 365 days in ms is 946,080,000,000, which would
            // overflow Int.
            setNotAfter(Date(System.currentTimeMillis() + 30L * 365 * 24 * 3600 * 1000))
            setPublicKey(pair.public)
            setSignatureAlgorithm("SHA256withRSA")
        }.generate(pair.private)
        // The files are written before the properties are set, so a failed write leaves the
        // properties null and the next load tries again.
        keyFile.writeBytes(pair.private.encoded)
        certFile.writeBytes(cert.encoded)
        privateKey = pair.private
        certificate = cert
    }

    /** Also called for the device's downloadable-font EmojiCompat config (DefaultEmojiCompatConfig.create); null if none. */
    @JvmStatic
    fun find(context: Any?): ProviderResult? =
        androidx.emoji2.text.DefaultEmojiCompatConfig.create(context as Context)?.let { ProviderResult(it) }
}
