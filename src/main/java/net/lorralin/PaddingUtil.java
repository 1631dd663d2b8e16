package net.lorralin;

import java.io.IOException;

public abstract class PaddingUtil {
    /**
     * Returns the bytes left after padding; length 10 with flag 8 and padding 4 gives 5. Throws if
     * the padding exceeds that.
     */
    public static final int remainingAfterPadding(int length, int flags, int padding) throws IOException {
        // a padded frame spends one byte on the pad length
        if ((flags & FrameWriter.FLAG_PADDED) != 0) {
            length--;
        }
        if (padding <= length) {
            return length - padding;
        }
        throw new IOException("PROTOCOL_ERROR padding " + padding + " > remaining length " + length);
    }
}
