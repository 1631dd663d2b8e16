/*
 * Receives one stream's inbound data. The connection's reader thread appends through receiveData
 * and wakes waiters, while read() drains readBuffer under the stream's monitor, waiting for data,
 * the end of the stream or a reset. Once half the default window has been read, a stream
 * WINDOW_UPDATE is queued after the monitor is released. closeInternal keeps only the first error
 * code, wakes readers and drops the stream from the connection's map; close and closeLater then
 * add the RST_STREAM.
 */
package net.lorralin;

import java.io.IOException;
import java.io.InterruptedIOException;

import streamio.DataBuffer;

/**
 * One HTTP/2 stream: the data the peer sends on it, read with read(), and its reset state.
 */
public final class Stream {
    public final Connection connection;
    public final int id;
    /** Bounds each blocking read(); set its length with readTimeout.timeout(...). */
    public final PingTimeoutWatchdog readTimeout = new PingTimeoutWatchdog(this);

    // guarded by this
    private final DataBuffer readBuffer = new DataBuffer();
    private boolean inFinished;
    /**
     * Bytes handed to readers plus padding credited since the last stream WINDOW_UPDATE.
     */
    private long unacknowledgedBytes;
    private ErrorCode errorCode;
    private IOException errorException;

    Stream(Connection connection, int id) {
        this.connection = connection;
        this.id = id;
    }

    /**
     * Reads up to byteCount bytes, blocking until some arrive; -1 once the peer ended the stream.
     * Throws StreamResetException after a reset, SocketTimeoutException when the read times out.
     */
    public int read(byte[] sink, int offset, int byteCount) throws IOException {
        int read = -1;
        long windowUpdate = 0;
        IOException failure = null;
        synchronized (this) {
            readTimeout.enter();
            try {
                // Looping rechecks the condition after every notifyAll, so a thread woken for
                // another reason waits again.
                while (readBuffer.size() == 0 && !inFinished && errorCode == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException();
                    }
                }
                // Buffered data is returned before a reset is reported. With no data and no error,
                // the stream has ended and read stays -1.
                if (readBuffer.size() > 0) {
                    read = readBuffer.read(sink, offset, byteCount);
                    unacknowledgedBytes += read;
                    if (unacknowledgedBytes >= Connection.WINDOW_SIZE / 2) {
                        windowUpdate = unacknowledgedBytes;
                        unacknowledgedBytes = 0;
                    }
                } else if (errorCode != null) {
                    // A cause given to closeInternal is thrown as is; otherwise the error code is
                    // wrapped in a StreamResetException.
                    failure = errorException != null ? errorException : new StreamResetException(errorCode);
                }
            } finally {
                readTimeout.throwIfTimedOut();
            }
        }
        // Queued after the monitor is released, so no connection work is done while holding the
        // stream lock.
        if (windowUpdate > 0) {
            connection.writeWindowUpdateLater(id, windowUpdate);
        }
        if (failure != null) {
            throw failure;
        }
        return read;
    }

    /**
     * Resets the stream, sending RST_STREAM now.
     */
    public void close(ErrorCode errorCode, IOException cause) {
        if (closeInternal(errorCode, cause)) {
            connection.writeSynReset(id, errorCode);
        }
    }

    /**
     * Resets the stream, queueing RST_STREAM on the writer queue.
     */
    public void closeLater(ErrorCode errorCode) {
        if (closeInternal(errorCode, null)) {
            connection.writeSynResetLater(id, errorCode);
        }
    }

    boolean closeInternal(ErrorCode errorCode, IOException cause) {
        synchronized (this) {
            // Only the first reset counts; later calls return false, so close and closeLater send
            // no second RST_STREAM.
            if (this.errorCode != null) {
                return false;
            }
            this.errorCode = errorCode;
            this.errorException = cause;
            notifyAll();
        }
        // Called after the stream's monitor is released, so the stream and connection locks are
        // not held together here.
        connection.removeStream(id);
        return true;
    }

    /** padding: the bytes of a DATA frame that no reader reads, credited back with the next window update. */
    synchronized void receiveData(byte[] data, int offset, int byteCount, int padding, boolean finished) {
        // After a reset the data is dropped, but its padding is still credited and the
        // end-of-stream flag is still set.
        if (errorCode == null) {
            readBuffer.write(data, offset, byteCount);
        }
        unacknowledgedBytes += padding;
        inFinished |= finished;
        notifyAll();
    }
}
