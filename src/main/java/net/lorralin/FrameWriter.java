/*
 * Builds every outgoing frame through frame(), which writes the 9-byte header and then the
 * payload. All public methods synchronize on the writer, so frames written from the reader thread,
 * the writer queue and callers never interleave on the stream. Connection also uses the type, flag
 * and size constants to parse incoming frames. Only SETTINGS, HEADERS with CONTINUATION,
 * RST_STREAM, PING, WINDOW_UPDATE and GOAWAY frames are produced.
 */
package net.lorralin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes HTTP/2 frames as RFC 9113 lays them out; each call writes whole frames and flushes.
 */
public final class FrameWriter {
    static final byte[] CONNECTION_PREFACE = "PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
    /**
     * The protocol's default maximum frame size. Connection rejects larger incoming payloads, and
     * headers() splits header blocks at this size.
     */
    static final int MAX_FRAME_SIZE = 16384;
    static final int TYPE_DATA = 0x0;
    static final int TYPE_HEADERS = 0x1;
    static final int TYPE_RST_STREAM = 0x3;
    static final int TYPE_SETTINGS = 0x4;
    static final int TYPE_PUSH_PROMISE = 0x5;
    static final int TYPE_PING = 0x6;
    static final int TYPE_GOAWAY = 0x7;
    static final int TYPE_WINDOW_UPDATE = 0x8;
    static final int TYPE_CONTINUATION = 0x9;
    /**
     * ACK and END_STREAM share bit 0x1; which one it means depends on the frame type (SETTINGS and
     * PING versus DATA and HEADERS).
     */
    static final int FLAG_ACK = 0x1;
    static final int FLAG_END_STREAM = 0x1;
    static final int FLAG_END_HEADERS = 0x4;
    static final int FLAG_PADDED = 0x8;

    private final OutputStream out;

    FrameWriter(OutputStream out) {
        this.out = out;
    }

    /**
     * The client's magic, then an empty SETTINGS frame (all defaults).
     */
    public synchronized void connectionPreface(boolean client) throws IOException {
        if (client) {
            out.write(CONNECTION_PREFACE);
        }
        // A server sends only this empty SETTINGS, since only the client sends the magic.
        frame(TYPE_SETTINGS, 0, 0, new byte[0], 0, 0);
    }

    public synchronized void settingsAck() throws IOException {
        frame(TYPE_SETTINGS, FLAG_ACK, 0, new byte[0], 0, 0);
    }

    /**
     * A HEADERS frame ending the stream, carrying headerBlock as is; the rest of a block past the
     * frame size goes in CONTINUATION frames.
     */
    public synchronized void headers(int streamId, byte[] headerBlock) throws IOException {
        // For example, a 40000-byte block goes out as a 16384-byte HEADERS frame without
        // END_HEADERS, a 16384-byte CONTINUATION, then a 7232-byte CONTINUATION with END_HEADERS.
        // An empty block is a single HEADERS frame with END_HEADERS set. END_STREAM is always set,
        // so no request body can follow.
        int length = Math.min(headerBlock.length, MAX_FRAME_SIZE);
        int flags = FLAG_END_STREAM | (length == headerBlock.length ? FLAG_END_HEADERS : 0);
        frame(TYPE_HEADERS, flags, streamId, headerBlock, 0, length);
        for (int offset = length; offset < headerBlock.length; offset += length) {
            length = Math.min(headerBlock.length - offset, MAX_FRAME_SIZE);
            frame(TYPE_CONTINUATION, offset + length == headerBlock.length ? FLAG_END_HEADERS : 0, streamId, headerBlock, offset, length);
        }
    }

    public synchronized void rstStream(int streamId, ErrorCode errorCode) throws IOException {
        frame(TYPE_RST_STREAM, 0, streamId, ByteBuffer.allocate(4).putInt(errorCode.httpCode).array(), 0, 4);
    }

    public synchronized void ping(int payload1, int payload2, boolean ack) throws IOException {
        frame(TYPE_PING, ack ? FLAG_ACK : 0, 0, ByteBuffer.allocate(8).putInt(payload1).putInt(payload2).array(), 0, 8);
    }

    public synchronized void windowUpdate(int streamId, long windowSizeIncrement) throws IOException {
        // Only a non-zero 31-bit increment is allowed; anything else throws
        // IllegalArgumentException before any byte is written.
        if (windowSizeIncrement < 1 || windowSizeIncrement > 0x7fffffffL) {
            throw new IllegalArgumentException("windowSizeIncrement must be 1..2^31-1: " + windowSizeIncrement);
        }
        frame(TYPE_WINDOW_UPDATE, 0, streamId, ByteBuffer.allocate(4).putInt((int) windowSizeIncrement).array(), 0, 4);
    }

    public synchronized void goAway(int lastGoodStreamId, ErrorCode errorCode) throws IOException {
        // The last accepted stream id, then the error code; no debug data follows.
        frame(TYPE_GOAWAY, 0, 0, ByteBuffer.allocate(8).putInt(lastGoodStreamId).putInt(errorCode.httpCode).array(), 0, 8);
    }

    private void frame(int type, int flags, int streamId, byte[] payload, int offset, int length) throws IOException {
        // The length goes out as three big-endian bytes (16384 becomes 00 40 00), then the type
        // and flags, then the stream id with its reserved bit cleared.
        out.write(ByteBuffer.allocate(9)
                .put((byte) (length >>> 16)).put((byte) (length >>> 8)).put((byte) length)
                .put((byte) type).put((byte) flags).putInt(streamId & 0x7fffffff).array());
        out.write(payload, offset, length);
        out.flush();
    }
}
