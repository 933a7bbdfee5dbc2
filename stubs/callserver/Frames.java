// Stand-in for the call service's network framing (the real call server cannot be had): reads and
// writes wire messages framed by a 4-byte little-endian length, as the app's MTTcpSocket does.
package callserver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class Frames {
    private Frames() {
    }

    static <M> M read(InputStream in, ProtoAdapter<M> adapter) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int b0 = data.readUnsignedByte(), b1 = data.readUnsignedByte(), b2 = data.readUnsignedByte(), b3 = data.readUnsignedByte();
        int size = b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
        if (size < 0 || size > 256_000) {
            throw new IOException("Bad frame size " + size);
        }
        byte[] body = new byte[size];
        data.readFully(body);
        return adapter.decode(body);
    }

    @SuppressWarnings("unchecked")
    static void write(OutputStream out, Message<?, ?> message) throws IOException {
        byte[] body = ((ProtoAdapter<Message<?, ?>>) message.adapter()).encode(message);
        int size = body.length;
        synchronized (out) {
            out.write(new byte[]{(byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
            out.write(body);
            out.flush();
        }
    }
}
