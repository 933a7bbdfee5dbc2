/*
 * Keeps an in-memory text log while debug mode is on, and on request writes it to the public
 * Downloads folder as two files. One file holds the log body encrypted with a fresh 256-bit AES
 * key; the other holds that AES key encrypted with the RSA public key of the certificate embedded
 * in the constructor. Every static log method goes through one lazily created instance, and each
 * swallows the IOException or CertificateException that creating it can raise. setCurrentTag
 * discards the buffer whenever the tag changes, so the written log holds only entries since the
 * last switch. Nothing is buffered until setDebugEnabled(true) is called.
 */
package com.prirovel.mobile.verification;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

class DebugLogger {
    private static final String TAG = "e";
    /**
     * Shared by every entry; the static block below pins it to GMT so timestamps do not depend on
     * the device's time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Created by the first getInstance call; holds the certificate's public key and the log
     * buffer.
     */
    private static DebugLogger instance;

    private final PublicKey publicKey;
    /**
     * Accumulated log text, two or three lines per entry; setCurrentTag replaces it with a new
     * buffer rather than clearing it.
     */
    private StringBuffer buffer;

    /**
     * Last tag given to setCurrentTag, compared on the next call to decide whether to start a new
     * buffer.
     */
    private static String currentTag;
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Read by appendLog, appendLogWithThrowable and uploadEncryptedLogs; while false, log calls
     * record nothing and no files are written.
     */
    static boolean debugEnabled = false;

    /**
     * Builds the instance on first use, which parses the embedded certificate; if that throws,
     * instance stays null and the next call tries again.
     */
    private static DebugLogger getInstance() throws IOException, CertificateException {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    /**
     * The argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    protected static void setDebugEnabled(Boolean debugEnabled) {
        DebugLogger.debugEnabled = debugEnabled;
    }

    /**
     * A null message is recorded as an empty string, and a failure to create the instance drops
     * the entry silently.
     */
    protected static void logDebug(String tag, String message) {
        try {
            getInstance().appendLog(tag, message == null ? "" : message, "DEBUG");
        } catch (CertificateException|IOException ignored) {
        }
    }

    /**
     * Like logDebug, but a third line holds the throwable's toString(); the throwable must not be
     * null.
     */
    protected static void logDebugWithThrowable(String tag, String message, Throwable throwable) {
        try {
            getInstance().appendLogWithThrowable(tag, message == null ? "" : message, "DEBUG", throwable);
        } catch (CertificateException|IOException ignored) {
        }
    }

    /**
     * Same entry format as logDebug with level ERROR.
     */
    protected static void logError(String tag, String message) {
        try {
            getInstance().appendLog(tag, message == null ? "" : message, "ERROR");
        } catch (CertificateException|IOException ignored) {
        }
    }

    /**
     * ERROR-level counterpart of logDebugWithThrowable, with the same non-null throwable
     * requirement.
     */
    protected static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        try {
            getInstance().appendLogWithThrowable(tag, message == null ? "" : message, "ERROR", throwable);
        } catch (IOException|CertificateException ignored) {
        }
    }

    /**
     * No-op if {@code debugEnabled} is {@code false}.
     * @param context Context used to check for debug logging permissions
     */
    protected static void uploadEncryptedLogs(Context context) {
        // Each variable is reused: first for the key file, then for the log file, so the finally
        // block closes whichever streams were assigned last.
        FileOutputStream encryptedKeyFileOutputStream = null;
        CipherOutputStream encryptedLogFileOutputStream = null;
        try {
            // The instance is built before the checks, so the certificate is parsed even when the
            // method then returns early.
            final DebugLogger logger = getInstance();

            // Both the debug flag and the permission check must pass; otherwise neither file is
            // touched.
            if (!debugEnabled || !PermissionUtil.hasDebugLoggingPermissions(context)) {
                return;
            }

            // Only the algorithm is named, so the provider's default mode and padding for AES
            // apply.
            final Cipher aesCipher = Cipher.getInstance("AES");

            KeyGenerator aesKeyGenerator = KeyGenerator.getInstance("AES");
            // A 256-bit key is 32 bytes, which the RSA cipher below encrypts as a single block.
            aesKeyGenerator.init(256);

            final byte[] aesKey = aesKeyGenerator.generateKey().getEncoded();
            // The AES cipher is keyed with the new key. It encrypts the log body further down.
            aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));

            // The AES key is stored encrypted with the embedded certificate's RSA public key
            File encryptedKeyFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "encrypted.key");
            // An existing key file is truncated to zero length; a missing one is created, and if
            // creation fails the method returns before writing either file.
            boolean keyFileAlreadyExists = encryptedKeyFile.exists();
            if (!keyFileAlreadyExists) {
                boolean createFailed = false;
                if (!encryptedKeyFile.createNewFile()) {
                    new StringBuilder().append("Failed to create file ").append(encryptedKeyFile.getName());
                    createFailed = true;
                }
                // Returning here leaves no key file and does not touch the log file.
                if (createFailed) {
                    return;
                }
            } else {
                RandomAccessFile rac = new RandomAccessFile(encryptedKeyFile, "rw");
                rac.setLength(0);
                rac.close();
            }

            // Uses the certificate's public key with PKCS#1 v1.5 padding, so only the matching
            // private key can recover the AES key.
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, logger.publicKey);

            encryptedKeyFileOutputStream = new FileOutputStream(encryptedKeyFile);
            encryptedLogFileOutputStream = new CipherOutputStream(encryptedKeyFileOutputStream, rsaCipher);
            // The RSA cipher emits its output only when the stream is closed, so the close on the
            // next line is what writes the encrypted key to the file.
            encryptedLogFileOutputStream.write(aesKey);

            encryptedLogFileOutputStream.close();
            encryptedKeyFileOutputStream.close();

            // Same create-or-truncate step as for the key file, written only after the key file is
            // complete.
            File encryptedLogFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "encrypted.log");
            boolean logFileAlreadyExists = encryptedLogFile.exists();
            if (!logFileAlreadyExists) {
                boolean createFailed = false;
                if (!encryptedLogFile.createNewFile()) {
                    new StringBuilder().append("Failed to create file ").append(encryptedLogFile.getName());
                    createFailed = true;
                }
                if (createFailed) {
                    return;
                }
            } else {
                RandomAccessFile rac = new RandomAccessFile(encryptedLogFile, "rw");
                rac.setLength(0);
                rac.close();
            }

            // The key file streams are closed by now, so these variables are reassigned to the log
            // file's streams.
            encryptedKeyFileOutputStream = new FileOutputStream(encryptedLogFile);
            encryptedLogFileOutputStream = new CipherOutputStream(encryptedKeyFileOutputStream, aesCipher);
            // Encrypts the whole buffer as UTF-8; closing the cipher stream below writes the final
            // padded AES block.
            byte[] messageBytes = logger.buffer.toString().getBytes("UTF-8");
            encryptedLogFileOutputStream.write(messageBytes);

            encryptedLogFileOutputStream.close();
            encryptedKeyFileOutputStream.close();

        } catch (CertificateException | GeneralSecurityException | IOException ignored) {
        } finally {
            // On an early return or exception, closes any streams still open; errors from close
            // are ignored.
            if (encryptedLogFileOutputStream != null) {
                try {
                    encryptedLogFileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (encryptedKeyFileOutputStream != null) {
                try {
                    encryptedKeyFileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Only the certificate's public key is kept; the buffer starts empty.
     */
    private DebugLogger() throws IOException, CertificateException {
        buffer = new StringBuffer();

        final String key = "-----BEGIN CERTIFICATE-----\n" +
                "MIIDRzCCAi+gAwIBAgIJAKdtgB9sOKzsMA0GCSqGSIb3DQEBCwUAMDoxCzAJBgNV\n" +
                "BAYTAlVTMQswCQYDVQQIDAJDQTELMAkGA1UEBwwCTEExETAPBgNVBAoMCFRlbGVT\n" +
                "aWduMB4XDTE1MDYwODE4NDY1NFoXDTI1MDYwNTE4NDY1NFowOjELMAkGA1UEBhMC\n" +
                "VVMxCzAJBgNVBAgMAkNBMQswCQYDVQQHDAJMQTERMA8GA1UECgwIVGVsZVNpZ24w\n" +
                "ggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC2JpiygSt+AIBYuGc1YYtt\n" +
                "sWGq/a1kBZVHWwzOK5URpt7QUJ76zH7ad82Eri9OownBz1o/LOhpIErcSuq1nf1o\n" +
                "iMpvuIzxsHdoRMrpIA0cFII+RNOchVb3IH61HzSs3Wc/a+pNy35Z0PQ3Wu/J01On\n" +
                "Q4THg/zUjEWXyTr/ERoe99LAkJOX1hJtqGt9wTHUi4Vwq//DpjzVBzisTBWG8OtH\n" +
                "eSoXOuQetU+e5TSLPFnkTYxZ36fKtO4BrUG+fsCpax/suJB/dLLx/zjiJ+cj+kcA\n" +
                "TEG+eMs/F9TLWBfcLGYtwwj9T5hErqpeH2lrDyX7bZFVkW3ce0rHRVRgw7FIc1CX\n" +
                "AgMBAAGjUDBOMB0GA1UdDgQWBBSuSZaXKPxEGzQfOAg/zI3rU26xnDAfBgNVHSME\n" +
                "GDAWgBSuSZaXKPxEGzQfOAg/zI3rU26xnDAMBgNVHRMEBTADAQH/MA0GCSqGSIb3\n" +
                "DQEBCwUAA4IBAQCaSqedSUAGkU/GHdFUZnh1BXpGYLbUZ2XWz/3CVi9nJQ4n3zSk\n" +
                "J91O6Gl0mLnPYj02SXeRMx6iqCS6YL441s1Zpcq4PwUrACGf3nTSbwAQ8Er5yLJ3\n" +
                "iJ/evalwRiZc919Jc0519RatpIoA3P3+zTs+j5mfI+XSNxJq5S6lAPszUKF9hCu3\n" +
                "I/Mh6pgS7qmkzqs7r7GDfUSVo2xBeq2zO+W03+ECDPhlpgEFKiWbeJdrVUocQN/L\n" +
                "b/GbtXg1tE3LtiurXiuWlOua8/v1vuaVNwP2ybJ9nm2tjZTkkkPoaHG2DbTeaNm2\n" +
                "GyEgWoU4on+ZMf6KoeVvfXaKZGGqYjRkgwgy\n" +
                "-----END CERTIFICATE-----\n";

        // Parses the PEM text; a malformed certificate raises CertificateException, which reaches
        // getInstance's callers, and they drop it.
        X509Certificate certificate = X509Certificate.getInstance(key.getBytes("UTF-8"));
        publicKey = certificate.getPublicKey();
    }

    /**
     * Each entry is two lines, "yyyy-MM-dd HH:mm:ss tag" then "TYPE: message", where TYPE is DEBUG
     * or ERROR.
     */
    private void appendLog(String tag, String message, String type) {

        if (!debugEnabled) {
            return;
        }

        buffer.append(String.format("%s %s", DATE_FORMAT.format(new Date()), tag));
        buffer.append("\n");

        buffer.append(String.format("%s: %s", type, message));
        buffer.append("\n");
    }

    /**
     * Checks the flag itself before calling appendLog, then appends the throwable on its own line.
     */
    private void appendLogWithThrowable(String tag, String message, String type, Throwable throwable) {

        if (!debugEnabled) {
            return;
        }

        appendLog(tag, message, type);
        buffer.append(throwable.toString());
        buffer.append("\n");
    }

    /**
     * The buffer is replaced when the stored or new tag is null or the two differ. For example,
     * calls with "a" then "a" keep the entries, a following "b" discards them, and null always
     * discards them. Because currentTag starts null, the first call always resets the buffer.
     */
    public static void setCurrentTag(String tag) {
        try {
            if (currentTag == null || tag == null || !currentTag.equals(tag)) {
                getInstance().buffer = new StringBuffer();
            }
            currentTag = tag;
        } catch (IOException | CertificateException e) {
        }
    }
}
