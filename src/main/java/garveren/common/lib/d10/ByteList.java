/*
 * Byte list that bridges ArrayList<Byte> and primitive byte arrays for message assembly: frames
 * are built by appending or inserting bytes, then flattened with asPrimitiveArray.
 */
package garveren.common.lib.d10;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteList extends ArrayList<Byte> {

    public byte[] asPrimitiveArray() {
        Byte[] array = this.toArray(new Byte[0]);
        byte[] toreturn = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            toreturn[i] = array[i];
        }
        return toreturn;
    }

    @Override
    public String toString() {
        byte[] array = asPrimitiveArray();

        // Decodes with the platform default charset, so non-ASCII bytes may not round-trip.
        return new String(array);
    }

    /**
     * Keeps only the low eight bits: add(0x1FF) stores 0xFF, which reads back as -1.
     */
    public boolean add(int i) {
        return super.add((byte) i);
    }

    public boolean addAll(byte[] c) {
        List<Byte> list = new ArrayList();
        for (int i = 0; i < c.length; i++)
            list.add(c[i]);

        return super.addAll(list);
    }

    /**
     * Inserts at index and shifts existing bytes right; the getMessage methods use index 0 to
     * prepend the length and STX.
     */
    public boolean addAll(int index, byte[] c) {
        List<Byte> list = new ArrayList();
        for (int i = 0; i < c.length; i++)
            list.add(c[i]);

        return super.addAll(index, list);
    }

    public boolean addAll(Byte[] c) {
        return super.addAll(Arrays.asList(c));
    }

    public boolean addAll(int index, Byte[] c) {
        return super.addAll(index, Arrays.asList(c));
    }

    @Override
    public Byte[] toArray() {
        return toArray(new Byte[0]);
    }

}
