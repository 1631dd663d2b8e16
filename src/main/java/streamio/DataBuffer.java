/*
 * Keeps its bytes in data from start to end. Writes append at end, reads and skips advance start,
 * and a write that does not fit copies the live bytes to the front of a new array.
 */
package streamio;

import java.io.EOFException;

/**
 * Growable byte buffer: written at the end, read and skipped from the front.
 */
public final class DataBuffer {
    private byte[] data = new byte[0];
    private int start;
    private int end;

    public int size() {
        return end - start;
    }

    public void write(byte[] source, int offset, int byteCount) {
        if (end + byteCount > data.length) {
            // The new length is the larger of the needed size and double the old length: 10 live
            // bytes at offset 6 in a 16-byte array plus an 8-byte write gives max(18, 32) = 32.
            byte[] grown = new byte[Math.max(size() + byteCount, data.length * 2)];
            System.arraycopy(data, start, grown, 0, size());
            end = size();
            start = 0;
            data = grown;
        }
        System.arraycopy(source, offset, data, end, byteCount);
        end += byteCount;
    }

    public int read(byte[] sink, int offset, int byteCount) {
        int count = Math.min(byteCount, size());
        System.arraycopy(data, start, sink, offset, count);
        start += count;
        return count;
    }

    public void skip(long byteCount) throws EOFException {
        // Skipping past the live bytes throws EOFException and consumes nothing.
        if (byteCount > size()) {
            throw new EOFException();
        }
        start += (int) byteCount;
    }
}
