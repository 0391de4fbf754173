/*
 * Base for frame writers that wrap another FrameWriter and pass every call to it unchanged. Subclasses
 * override only the methods they need to intercept. close and flush also go straight through, so
 * closing the wrapper closes the wrapped writer.
 */
package app.http2;

import com.google.common.base.Preconditions;

import io.grpc.okhttp.internal.framed.ErrorCode;
import io.grpc.okhttp.internal.framed.FrameWriter;
import io.grpc.okhttp.internal.framed.Header;
import io.grpc.okhttp.internal.framed.Settings;

import java.io.IOException;
import java.util.List;

import okio.Buffer;

public abstract class DelegatingFrameWriter implements FrameWriter {
    public final FrameWriter delegate;

    public DelegatingFrameWriter(FrameWriter frameWriter) {
        // The argument goes to Preconditions.checkNotNull before it is stored, and the field never changes after
        // construction.
        Preconditions.checkNotNull(frameWriter, "delegate");
        this.delegate = frameWriter;
    }

    @Override
    public void goAway(int i, ErrorCode errorCode, byte[] bytes) throws IOException {
        this.delegate.goAway(i, errorCode, bytes);
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public void windowUpdate(int i, long j) throws IOException {
        this.delegate.windowUpdate(i, j);
    }

    @Override
    public void flush() throws IOException {
        this.delegate.flush();
    }

    @Override
    public void g0(Settings settings) throws IOException {
        this.delegate.g0(settings);
    }

    @Override
    public void data(boolean outFinished, int streamId, Buffer buffer, int byteCount) throws IOException {
        // The buffer and byteCount are passed on as they are; this class neither reads nor copies
        // the data first.
        this.delegate.data(outFinished, streamId, buffer, byteCount);
    }

    @Override
    public int maxDataLength() {
        // The value comes from the wrapped writer with no adjustment.
        return this.delegate.maxDataLength();
    }

    @Override
    public void synStream(boolean outFinished, boolean inFinished, int streamId, int i, List<Header> list) throws IOException {
        this.delegate.synStream(outFinished, inFinished, streamId, i, list);
    }

    @Override
    public void connectionPreface() throws IOException {
        this.delegate.connectionPreface();
    }
}
