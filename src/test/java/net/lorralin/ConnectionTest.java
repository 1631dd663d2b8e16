/*
 * Drives a Connection over a real loopback socket pair, with the test playing the remote peer by
 * writing and reading raw HTTP/2 frames. connect sets up either role and consumes the connection's
 * opening frames. send and expect then script one exchange at a time. Answered pings act as
 * barriers, showing that every frame written before the ping has been processed.
 */
package net.lorralin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class ConnectionTest {
    private Socket peer;
    private DataInputStream fromConnection;
    private Connection connection;

    /**
     * Accepting before the try block closes the listening socket leaves both ends open; the
     * five-second read timeout keeps a missing frame from hanging the test.
     */
    private void connect(boolean client) throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket local = new Socket(server.getInetAddress(), server.getLocalPort());
            peer = server.accept();
            peer.setSoTimeout(5000);
            // In server mode the peer must send the client preface itself before the connection
            // starts reading.
            if (!client) {
                peer.getOutputStream().write(FrameWriter.CONNECTION_PREFACE);
            }
            connection = new Connection(client, "test", local.getInputStream(), local.getOutputStream());
        }
        connection.start();
        fromConnection = new DataInputStream(peer.getInputStream());
        if (client) {
            byte[] preface = new byte[24];
            fromConnection.readFully(preface);
            assertArrayEquals(FrameWriter.CONNECTION_PREFACE, preface);
        }
        // In both roles the connection's first frame is an empty SETTINGS frame.
        expect(0x4, 0, 0, new byte[0]);
    }

    @After
    public void tearDown() throws IOException {
        // Only tests that called connect have a connection and peer to close.
        if (connection != null) {
            connection.close(ErrorCode.NO_ERROR, ErrorCode.CANCEL, null);
            peer.close();
        }
    }

    @Test(timeout = 10000)
    public void answersPingsAndCancelsPushes() throws IOException {
        connect(true);
        // An empty SETTINGS frame is acknowledged with the ACK flag, and a PING is echoed with ACK
        // and the same eight bytes.
        send(0x4, 0, 0, new byte[0]);
        expect(0x4, 0x1, 0, new byte[0]);
        send(0x6, 0, 0, ints(7, 9));
        expect(0x6, 0x1, 0, ints(7, 9));
        // a push promise on stream 1 for stream 2, then padded data on pushed stream 4
        send(0x5, 0x4, 1, ints(2));
        // The promise (END_HEADERS, no header block) names stream 2; the DATA frame is PADDED and
        // END_STREAM with a pad length of 2, so its 6 bytes carry "abc".
        send(0x0, 0x8 | 0x1, 4, new byte[] {2, 'a', 'b', 'c', 0, 0});
        // The ping acknowledgement comes after both resets, so the two CANCELs were sent before
        // the push set is read.
        send(0x6, 0, 0, ints(1, 2));
        expect(0x3, 0, 2, ints(ErrorCode.CANCEL.httpCode));
        expect(0x3, 0, 4, ints(ErrorCode.CANCEL.httpCode));
        expect(0x6, 0x1, 0, ints(1, 2));
        // The set is read while holding the connection's monitor.
        synchronized (connection) {
            assertTrue(connection.currentPushRequests.isEmpty());
        }
        // padding is credited back to the stream's window as to the connection's
        Stream stream = connection.newStream(new byte[0]);
        expect(0x1, 0x1 | 0x4, 1, new byte[0]);
        // 11 bytes: a pad-length byte of 5, "hello" and 5 padding bytes; with the two full frames,
        // stream 1 receives 11 + 16384 + 16384 = 32779 bytes.
        send(0x0, 0x8, 1, new byte[] {5, 'h', 'e', 'l', 'l', 'o', 0, 0, 0, 0, 0});
        send(0x0, 0, 1, new byte[16384]);
        send(0x0, 0, 1, new byte[16384]);
        // The connection-level update also counts the 6 bytes that arrived on cancelled stream 4.
        expect(0x8, 0, 0, ints(6 + 32779));
        byte[] sink = new byte[32773];
        // Reading the 32773 data bytes (5 + 32768) is what releases the stream's update, which is
        // again 32779, so padding is returned to the stream's window.
        for (int read = 0; read < sink.length; ) {
            read += stream.read(sink, read, sink.length - read);
        }
        expect(0x8, 0, 1, ints(32779));
    }

    @Test(timeout = 10000)
    public void timedOutReadCancelsStreamAndPingsOnceUntilPong() throws IOException {
        connect(true);
        Stream first = connection.newStream(new byte[] {1, 2, 3});
        expect(0x1, 0x1 | 0x4, 1, new byte[] {1, 2, 3});
        timeOut(first);
        expect(0x3, 0, 1, ints(ErrorCode.CANCEL.httpCode));
        // The first timed-out read resets its stream and sends one PING carrying DEGRADED_PING and
        // 0.
        expect(0x6, 0, 0, ints(Connection.DEGRADED_PING, 0));
        // the ping is unanswered: the next timeout cancels its stream but sends no ping
        timeOut(connection.newStream(new byte[0]));
        expect(0x1, 0x1 | 0x4, 3, new byte[0]);
        expect(0x3, 0, 3, ints(ErrorCode.CANCEL.httpCode));
        // The peer acknowledges the pending ping, then sends its own ping, whose echo proves the
        // acknowledgement was handled before the next timeout.
        send(0x6, 0x1, 0, ints(Connection.DEGRADED_PING, 0));
        send(0x6, 0, 0, ints(5, 6));
        expect(0x6, 0x1, 0, ints(5, 6));
        // answered: the next timeout pings again
        timeOut(connection.newStream(new byte[0]));
        expect(0x1, 0x1 | 0x4, 5, new byte[0]);
        expect(0x3, 0, 5, ints(ErrorCode.CANCEL.httpCode));
        expect(0x6, 0, 0, ints(Connection.DEGRADED_PING, 0));
        // The first stream was reset, so reading it now fails with StreamResetException instead of
        // timing out.
        assertThrows(StreamResetException.class, () -> first.read(new byte[1], 0, 1));
    }

    @Test(timeout = 10000)
    public void streamThePeerOpensIsRefused() throws IOException {
        connect(false);
        // A HEADERS frame from the client peer on stream 1 opens a stream, which this connection
        // answers with REFUSED_STREAM.
        send(0x1, 0x1 | 0x4, 1, new byte[] {(byte) 0x82});
        expect(0x3, 0, 1, ints(ErrorCode.REFUSED_STREAM.httpCode));
    }

    @Test
    public void paddingLeavesTheRestAndRejectsTooMuch() throws IOException {
        // A 10-byte padded payload spends 1 byte on the pad length, so 4 bytes of padding leave 10
        // − 1 − 4 = 5; 12 bytes of padding exceed the 9 that remain and fail.
        assertEquals(5, PaddingUtil.remainingAfterPadding(10, 8, 4));
        IOException e = assertThrows(IOException.class, () -> PaddingUtil.remainingAfterPadding(10, 8, 12));
        assertEquals("PROTOCOL_ERROR padding 12 > remaining length 9", e.getMessage());
    }

    private static void timeOut(Stream stream) {
        // A 100 ms timeout makes the read fail quickly while the peer sends nothing.
        stream.readTimeout.timeout(100, TimeUnit.MILLISECONDS);
        assertThrows(SocketTimeoutException.class, () -> stream.read(new byte[1], 0, 1));
    }

    private void send(int type, int flags, int streamId, byte[] payload) throws IOException {
        peer.getOutputStream().write(frame(type, flags, streamId, payload));
    }

    private void expect(int type, int flags, int streamId, byte[] payload) throws IOException {
        byte[] header = new byte[9];
        fromConnection.readFully(header);
        // The length is the header's first three bytes as a big-endian 24-bit value; the whole
        // frame is compared, so type, flags and stream id must match too.
        byte[] actual = new byte[(header[0] & 0xff) << 16 | (header[1] & 0xff) << 8 | (header[2] & 0xff)];
        fromConnection.readFully(actual);
        assertArrayEquals(frame(type, flags, streamId, payload),
                ByteBuffer.allocate(9 + actual.length).put(header).put(actual).array());
    }

    private static byte[] frame(int type, int flags, int streamId, byte[] payload) {
        // The length is written as a short holding its upper 16 bits, then its low byte, giving
        // the 24-bit field; then type, flags and a four-byte stream id.
        return ByteBuffer.allocate(9 + payload.length).putShort((short) (payload.length >>> 8))
                .put((byte) payload.length).put((byte) type).put((byte) flags).putInt(streamId).put(payload).array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }
}
