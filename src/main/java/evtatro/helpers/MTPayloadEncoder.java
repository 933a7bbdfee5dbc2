package evtatro.helpers;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import evtatro.entities.MTStreamType;

import okio.ByteString;

/**
 * Encrypts and decrypts the payloads of one stream with AES in counter mode. The counter block is
 * made of the stream id, the stream type (one byte), the sequence and the sub-sequence number,
 * and its last three bytes count the blocks within the packet, so each packet gets its own key
 * stream and both sides derive it from the packet header alone.
 */
public class MTPayloadEncoder {
    private static final int KEY_LENGTH = 32;

    private final SecretKeySpec key;
    private final int streamId;
    private final MTStreamType type;

    public MTPayloadEncoder(byte[] key, int streamId, MTStreamType type) {
        this.key = new SecretKeySpec(key, "AES");
        this.streamId = streamId;
        this.type = type;
    }

    public static int keyLength() {
        return KEY_LENGTH;
    }

    private byte[] crypt(int mode, byte[] data, int seqNo, int subSeqNo) throws Exception {
        ByteBuffer iv = ByteBuffer.allocate(16);
        iv.putInt(streamId).put((byte) type.ordinal()).putInt(seqNo).putInt(subSeqNo);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(iv.array()));
        return cipher.doFinal(data);
    }

    public byte[] encodeData(ByteString payload, int seqNo, int subSeqNo) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, payload.toByteArray(), seqNo, subSeqNo);
    }

    public byte[] decodeData(ByteString payload, int seqNo, int subSeqNo) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, payload.toByteArray(), seqNo, subSeqNo);
    }
}
