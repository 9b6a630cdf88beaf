/*
 * An OutputStream that throws away everything written to it and keeps only a running total of how
 * many bytes were passed in.
 */
package encoding;

import java.io.OutputStream;

final class CountingOutputStream extends OutputStream {
    private long count = 0;

    long getCount() {
        return count;
    }

    @Override
    public void write(int i) {
        count += 1;
    }

    @Override
    public void write(byte[] array) {
        count += array.length;
    }

    @Override
    public void write(byte[] array, int offset, int length) {
        // The range is checked before counting, so offset 2 with length 5 on a 6-byte array throws
        // and leaves the count unchanged.
        if (offset < 0 || offset > array.length || length < 0 || (offset + length) > array.length || (offset + length) < 0) {
            throw new IndexOutOfBoundsException();
        } else {
            count += length;
        }
    }
}
