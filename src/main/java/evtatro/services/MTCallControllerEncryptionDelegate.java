package evtatro.services;

import android.util.Pair;

import evtatro.entities.MTCall;

/**
 * Supplies the keys of a call: our own key pair (private, and the form sent over the wire) and
 * the private key of a peer from its wire key.
 */
public interface MTCallControllerEncryptionDelegate {
    Pair<byte[], byte[]> createPrivateAndWireKeys(MTCall call);

    byte[] decryptPrivateKeyFromWireKey(MTCall call, byte[] wireKey);

    boolean isCallCanBeDecrypted(MTCall call);
}
