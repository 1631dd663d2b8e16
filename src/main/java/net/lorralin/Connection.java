/*
 * Runs one HTTP/2 connection over a byte-stream pair. start() writes this side's preface, then a
 * daemon thread loops in readFrames, parsing each frame header and dispatching it in readFrame;
 * any read or framing failure ends in close(). The streams map, the id counters, the push set and
 * the shutdown flag are guarded by the Connection's monitor, and newStream takes the writer's
 * monitor before it. Replies are queued on writerQueue, except SETTINGS ACKs, which the reader
 * writes itself.
 */
package net.lorralin;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import runtime.UnitValue;
import tasks.TaskQueue;
import tasks.TaskScheduling;

/**
 * An HTTP/2 connection over an input/output stream pair: a reader thread takes the peer's frames,
 * the writer queue runs the tasks that answer them. Pushes are always cancelled, streams the
 * peer opens go to the StreamAction, and header blocks are skipped, not decoded.
 */
public final class Connection {
    /** Payload of the ping the read-timeout watchdog sends. */
    public static final int DEGRADED_PING = 2;
    /** The default initial window (RFC 9113 section 6.9.2), which this side never changes. */
    static final int WINDOW_SIZE = 65535;

    public final String connectionName;
    public final FrameWriter writer;
    public final TaskQueue writerQueue;
    /**
     * StreamAction.onStream calls run on this queue, which is separate from writerQueue's
     * frame-writing tasks.
     */
    final TaskQueue listenerQueue;
    final boolean client;
    final StreamAction streamAction;
    // pushes are always cancelled; only checked to be there
    final Object pushObserver = NoopHolder.INSTANCE;
    private final InputStream in;
    private final OutputStream out;

    // guarded by this
    final Map<Integer, Stream> streams = new HashMap<>();
    /**
     * Promised stream ids already seen; a repeated id is reset with PROTOCOL_ERROR instead of
     * being cancelled again.
     */
    final Set<Integer> currentPushRequests = new LinkedHashSet<>();
    /**
     * The reader counts one for each PING ACK whose first word is DEGRADED_PING and wakes any
     * thread waiting on this monitor.
     */
    long pongsReceived;
    long pingsSent;
    long pongDeadlineNanos;
    /**
     * The next id this side opens: 1, 3, 5 on a client and 2, 4, 6 on a server. Its parity also
     * marks which incoming ids count as this side's own.
     */
    private int nextStreamId;
    /**
     * The highest peer-opened id accepted so far. It goes into GOAWAY, and any later HEADERS with
     * an id not above it is dropped.
     */
    private int lastGoodStreamId;
    private boolean isShutdown;

    // read by the reader thread only
    private long unacknowledgedBytes;

    public Connection(boolean client, String connectionName, InputStream in, OutputStream out) {
        this(client, connectionName, in, out, new RefusedStreamAction());
    }

    public Connection(boolean client, String connectionName, InputStream in, OutputStream out, StreamAction streamAction) {
        this.client = client;
        this.connectionName = connectionName;
        this.in = in;
        this.out = out;
        this.streamAction = streamAction;
        this.writer = new FrameWriter(new BufferedOutputStream(out));
        this.writerQueue = new TaskQueue(connectionName + " writer");
        this.listenerQueue = new TaskQueue(connectionName + " listener");
        this.nextStreamId = client ? 1 : 2;
    }

    /**
     * Sends the connection preface and starts the reader thread.
     */
    public void start() throws IOException {
        // The preface goes out before the reader starts, so any SETTINGS ACK the reader writes
        // follows this side's own SETTINGS.
        writer.connectionPreface(client);
        Thread reader = new Thread(this::readFrames, connectionName + " reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Opens a stream with a HEADERS frame that carries headerBlock (already encoded) and ends
     * the stream on this side.
     */
    public Stream newStream(byte[] headerBlock) throws IOException {
        Stream stream;
        // Holding the writer across id allocation and the HEADERS write sends new streams in
        // increasing id order, as HTTP/2 requires. The lock order is writer, then this; no path
        // takes them the other way round.
        synchronized (writer) {
            synchronized (this) {
                if (isShutdown) {
                    throw new IOException("connection closed");
                }
                stream = new Stream(this, nextStreamId);
                nextStreamId += 2;
                streams.put(stream.id, stream);
            }
            writer.headers(stream.id, headerBlock);
        }
        return stream;
    }

    /**
     * Sends GOAWAY, fails the open streams with streamCode, closes the socket streams and the
     * queues.
     */
    public void close(ErrorCode connectionCode, ErrorCode streamCode, IOException cause) {
        Stream[] open;
        int lastGood;
        // Only the first call proceeds; later calls, including the reader's own after its input is
        // closed, return here.
        synchronized (this) {
            if (isShutdown) {
                return;
            }
            isShutdown = true;
            // The streams are copied out so that closeInternal, which removes each stream from the
            // map under this lock, can run after the lock is released.
            open = streams.values().toArray(new Stream[0]);
            lastGood = lastGoodStreamId;
        }
        // Failures writing GOAWAY or closing the byte streams are swallowed, so the rest of the
        // teardown always runs.
        try {
            writer.goAway(lastGood, connectionCode);
        } catch (IOException ignored) {
        }
        for (Stream stream : open) {
            stream.closeInternal(streamCode, cause);
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
        try {
            out.close();
        } catch (IOException ignored) {
        }
        writerQueue.shutdown();
        listenerQueue.shutdown();
    }

    synchronized Stream removeStream(int id) {
        return streams.remove(id);
    }

    void writeSynReset(int streamId, ErrorCode errorCode) {
        try {
            writer.rstStream(streamId, errorCode);
        } catch (IOException e) {
            close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            close(ErrorCode.FRAME_SIZE_ERROR, ErrorCode.PROTOCOL_ERROR, new IOException("FRAME_SIZE_ERROR frame too short", e));
        }
    }

    /**
     * Deferred to writerQueue, for example when PUSH_PROMISE handling asks for a reset while
     * holding this monitor, or when Stream.closeLater resets a stream.
     */
    void writeSynResetLater(int streamId, ErrorCode errorCode) {
        TaskScheduling.schedule(writerQueue, connectionName + "[" + streamId + "] writeSynReset", 0L, () -> {
            writeSynReset(streamId, errorCode);
            return UnitValue.INSTANCE;
        }, 6);
    }

    /**
     * Stream 0 credits the whole connection (called from readFrame); a stream id credits that one
     * stream (called from Stream.read).
     */
    void writeWindowUpdateLater(int streamId, long windowIncrement) {
        TaskScheduling.schedule(writerQueue, connectionName + "[" + streamId + "] windowUpdate", 0L, new WindowUpdateTask(this, streamId, windowIncrement), 6);
    }

    // only a server's peer opens streams; on a client, streams of the peer's parity are pushes
    private boolean pushedStream(int streamId) {
        // On a client, ids 2 and 4 are pushes while 3 and 0 are not; on a server, no id is a push.
        return client && streamId != 0 && (streamId & 1) == 0;
    }

    private void readFrames() {
        try {
            DataInputStream source = new DataInputStream(in);
            if (!client) {
                byte[] preface = new byte[FrameWriter.CONNECTION_PREFACE.length];
                source.readFully(preface);
                if (!Arrays.equals(preface, FrameWriter.CONNECTION_PREFACE)) {
                    throw new IOException("PROTOCOL_ERROR bad connection preface");
                }
            }
            byte[] header = new byte[9];
            while (true) {
                source.readFully(header);
                // The length is a 24-bit big-endian value: the bytes 00 40 00 give 16384.
                int length = (header[0] & 0xff) << 16 | (header[1] & 0xff) << 8 | (header[2] & 0xff);
                int type = header[3] & 0xff;
                int flags = header[4] & 0xff;
                // The reserved top bit is dropped, so 80 00 00 01 reads as stream 1.
                int streamId = ByteBuffer.wrap(header, 5, 4).getInt() & 0x7fffffff;
                // Checked before allocating, so a payload buffer never exceeds MAX_FRAME_SIZE
                // bytes.
                if (length > FrameWriter.MAX_FRAME_SIZE) {
                    throw new IOException("FRAME_SIZE_ERROR length " + length);
                }
                byte[] payload = new byte[length];
                source.readFully(payload);
                readFrame(type, flags, streamId, payload);
            }
        } catch (IOException e) {
            close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            close(ErrorCode.FRAME_SIZE_ERROR, ErrorCode.PROTOCOL_ERROR, new IOException("FRAME_SIZE_ERROR frame too short", e));
        }
    }

    // the pad length is the payload's first byte when the PADDED flag is set
    private static int remainingAfterPadding(byte[] payload, int flags) throws IOException {
        boolean padded = (flags & FrameWriter.FLAG_PADDED) != 0;
        // An empty padded payload passes 0 as the pad length instead of reading a byte that is not
        // there.
        return PaddingUtil.remainingAfterPadding(payload.length, flags, padded && payload.length > 0 ? payload[0] & 0xff : 0);
    }

    private void readFrame(int type, int flags, int streamId, byte[] payload) throws IOException {
        boolean padded = (flags & FrameWriter.FLAG_PADDED) != 0;
        switch (type) {
            case FrameWriter.TYPE_DATA: {
                int size = remainingAfterPadding(payload, flags);
                boolean finished = (flags & FrameWriter.FLAG_END_STREAM) != 0;
                // Flow control counts the whole payload, pad-length byte and padding included.
                // With WINDOW_SIZE / 2 = 32767, two full 16384-byte frames reach 32768 and trigger
                // one update of 32768.
                unacknowledgedBytes += payload.length;
                if (unacknowledgedBytes >= WINDOW_SIZE / 2) {
                    writeWindowUpdateLater(0, unacknowledgedBytes);
                    unacknowledgedBytes = 0;
                }
                // Data on a pushed stream is copied out and handed to a StreamCancelTask on the
                // writer queue; no Stream object is made for it.
                if (pushedStream(streamId)) {
                    streamio.DataBuffer buffer = new streamio.DataBuffer();
                    buffer.write(payload, padded ? 1 : 0, size);
                    TaskScheduling.schedule(writerQueue, connectionName + "[" + streamId + "] onData", 0L, new StreamCancelTask(this, streamId, buffer, size, finished), 6);
                    return;
                }
                Stream stream;
                // Only the lookup holds the connection lock; receiveData then takes the stream's
                // own lock.
                synchronized (this) {
                    stream = streams.get(streamId);
                }
                // data for a stream that is gone or never was is dropped (section 5.1)
                if (stream != null) {
                    // When padded, the data starts after the pad-length byte. The rest of the
                    // payload is passed as padding, so the stream credits it back in its window
                    // update.
                    stream.receiveData(payload, padded ? 1 : 0, size, payload.length - size, finished);
                }
                return;
            }
            case FrameWriter.TYPE_HEADERS: {
                // Called only for the checks it makes; the header block itself is skipped.
                remainingAfterPadding(payload, flags);
                boolean finished = (flags & FrameWriter.FLAG_END_STREAM) != 0;
                if (pushedStream(streamId)) {
                    TaskScheduling.schedule(writerQueue, connectionName + "[" + streamId + "] onHeaders", 0L, new CancelStreamVariantTask(this, streamId, null, finished), 6);
                    return;
                }
                Stream stream;
                boolean opened = false;
                synchronized (this) {
                    stream = streams.get(streamId);
                    if (stream == null) {
                        // a stream of this side's parity, or one already seen, is over
                        if (isShutdown || streamId <= lastGoodStreamId || streamId % 2 == nextStreamId % 2) {
                            return;
                        }
                        stream = new Stream(this, streamId);
                        lastGoodStreamId = streamId;
                        streams.put(streamId, stream);
                        opened = true;
                    }
                }
                // A HEADERS frame with END_STREAM carries no body, so a zero-byte receiveData only
                // marks the stream finished and wakes its readers.
                if (finished) {
                    stream.receiveData(payload, 0, 0, 0, true);
                }
                // onStream is scheduled after the finished flag is set, so the listener sees the
                // stream's state as this frame left it.
                if (opened) {
                    Stream newStream = stream;
                    TaskScheduling.schedule(listenerQueue, connectionName + "[" + streamId + "] onStream", 0L, () -> {
                        streamAction.onStream(newStream);
                        return UnitValue.INSTANCE;
                    }, 6);
                }
                return;
            }
            case FrameWriter.TYPE_RST_STREAM: {
                // The stream leaves the map whatever the payload, but only a 4-byte code also
                // closes it; unknown codes read as INTERNAL_ERROR.
                Stream stream = removeStream(streamId);
                if (stream != null && payload.length == 4) {
                    stream.closeInternal(ErrorCode.fromHttp2(ByteBuffer.wrap(payload).getInt()), null);
                }
                return;
            }
            case FrameWriter.TYPE_SETTINGS: {
                // Settings values are never read. A peer's SETTINGS is acknowledged at once from
                // this thread, and the peer's ACK of ours gets no answer.
                if ((flags & FrameWriter.FLAG_ACK) == 0) {
                    writer.settingsAck();
                }
                return;
            }
            case FrameWriter.TYPE_PUSH_PROMISE: {
                remainingAfterPadding(payload, flags);
                // The promised id follows the pad-length byte when the frame is padded, and its
                // reserved bit is cleared.
                int promisedStreamId = ByteBuffer.wrap(payload, padded ? 1 : 0, 4).getInt() & 0x7fffffff;
                synchronized (this) {
                    if (!currentPushRequests.add(promisedStreamId)) {
                        writeSynResetLater(promisedStreamId, ErrorCode.PROTOCOL_ERROR);
                        return;
                    }
                }
                TaskScheduling.schedule(writerQueue, connectionName + "[" + promisedStreamId + "] onRequest", 0L, new CancelStreamVariantTask(this, promisedStreamId, null), 6);
                return;
            }
            case FrameWriter.TYPE_PING: {
                // A payload shorter than 8 bytes underflows here and closes the connection with
                // FRAME_SIZE_ERROR.
                ByteBuffer ping = ByteBuffer.wrap(payload);
                int payload1 = ping.getInt();
                int payload2 = ping.getInt();
                if ((flags & FrameWriter.FLAG_ACK) == 0) {
                    TaskScheduling.schedule(writerQueue, connectionName + " ping", 0L, new PingTask(this, payload1, payload2), 6);
                } else if (payload1 == DEGRADED_PING) {
                    synchronized (this) {
                        pongsReceived++;
                        notifyAll();
                    }
                }
                return;
            }
            default:
                // PRIORITY, GOAWAY, WINDOW_UPDATE (nothing is sent on streams), CONTINUATION and
                // unknown types are skipped
        }
    }
}
