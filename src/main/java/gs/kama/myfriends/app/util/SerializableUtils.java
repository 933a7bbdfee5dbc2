/*
 * Turns a Serializable object into a hex string of its Java serialization bytes and back. Either
 * direction returns null when writing or parsing fails.
 */
package gs.kama.myfriends.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class SerializableUtils {

    public static String toString(Serializable object) {
        String data = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream;
        try {
            objectOutputStream = new ObjectOutputStream(stream);
            objectOutputStream.writeObject(object);
            objectOutputStream.close();
            data = byteArrayToHexString(stream.toByteArray());
        } catch (IOException e) {
            L.e("Cannot write object...", e);
        }
        return data;
    }

    /**
     * The cast is unchecked, so an object of another type shows up as a ClassCastException where
     * the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromData(byte[] array) {
        T object = null;
        ObjectInputStream objectInputStream;
        try {
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(array));
            object = (T) objectInputStream.readObject();
            objectInputStream.close();
        } catch (IOException | ClassNotFoundException e) {
            L.e("Cannot parse object...", e);
        }
        return object;
    }

    public static <T> T fromString(String hexString) {
        return (T) fromData(hexStringToByteArray(hexString));
    }

    /**
     * Each byte becomes two lowercase hex digits. toHexString gives only one digit below 0x10,
     * hence the padding: byte 5 gives "05", and byte -1, masked to 0xFF, gives "ff".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        int i;
        StringBuilder stringBuffer = new StringBuilder(2 * bytes.length);
        for (byte aByte : bytes) {
            i = aByte & 0xFF;
            if (i < 0x10) {
                stringBuffer.append('0');
            }
            stringBuffer.append(Integer.toHexString(i));
        }
        return stringBuffer.toString();
    }

    /**
     * Reads two hex digits per byte, high then low, so "0aff" gives 0x0a and 0xff. The string must
     * have even length, since each pair also reads the character at i + 1.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

}
