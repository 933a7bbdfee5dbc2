/*
 * Call encryption delegate that creates one random key and uses it as both the private key and the
 * wire key. A call with an empty encryption key id takes the wire key as its private key.
 */
package gs.kama.myfriends.app.calls;

import android.util.Pair;

import evtatro.entities.MTCall;
import evtatro.helpers.MTPayloadEncoder;
import evtatro.services.MTCallControllerEncryptionDelegate;

public class CallEncription implements MTCallControllerEncryptionDelegate{

    private final static int ZERO = 0;
    private String mPassword;

    public CallEncription(String password) {
        mPassword = password;
    }
    @Override
    public Pair<byte[], byte[]> createPrivateAndWireKeys(MTCall mtCall) {
        // The buffer is sized by MTPayloadEncoder.keyLength() and filled with random bytes.
        byte[] keyBytes = new byte[MTPayloadEncoder.keyLength()];
        EncriptionUtils.fillRandomBytes(keyBytes);
        return new Pair(keyBytes, keyBytes);
    }

    @Override
    public byte[] decryptPrivateKeyFromWireKey(MTCall mtCall, byte[] wireKey) {
        byte[] wireBytes = null;
        // Any non-empty key id leaves the result null.
        if (mtCall.encryptionKeyId.length == ZERO) {
            wireBytes = wireKey;
        }
        return  wireBytes;
    }

    @Override
    public boolean isCallCanBeDecrypted(MTCall mtCall) {
        // A call counts as decryptable when its key id is empty or a password was supplied.
        return ((mtCall.encryptionKeyId.length == ZERO) || mPassword != null);
    }
}
