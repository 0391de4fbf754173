/*
 * Base for frame writers that wrap another wd.c_2 and pass every call to it unchanged. Subclasses
 * override only the methods they need to intercept. close and flush also go straight through, so
 * closing the wrapper closes the wrapped writer.
 */
package app.http2;

import java.io.IOException;
import java.util.List;

public abstract class DelegatingFrameWriter implements wd.c_2 {
    public final wd.c_2 delegate;

    public DelegatingFrameWriter(wd.c_2 frameWriter) {
        // The argument goes to z4.b_2.j before it is stored, and the field never changes after
        // construction.
        z4.b_2.j(frameWriter, "delegate");
        this.delegate = frameWriter;
    }

    @Override
    public void V(int i, wd.a_2 errorCode, byte[] bytes) throws IOException {
        this.delegate.V(i, errorCode, bytes);
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public void d(int i, long j) throws IOException {
        this.delegate.d(i, j);
    }

    @Override
    public void flush() throws IOException {
        this.delegate.flush();
    }

    @Override
    public void g0(wd.i_2 settings) throws IOException {
        this.delegate.g0(settings);
    }

    @Override
    public void j0(boolean outFinished, int streamId, ng.d_2 buffer, int byteCount) throws IOException {
        // The buffer and byteCount are passed on as they are; this class neither reads nor copies
        // the data first.
        this.delegate.j0(outFinished, streamId, buffer, byteCount);
    }

    @Override
    public int m0() {
        // The value comes from the wrapped writer with no adjustment.
        return this.delegate.m0();
    }

    @Override
    public void n0(boolean outFinished, boolean inFinished, int streamId, int i, List<wd.d_2> list) throws IOException {
        this.delegate.n0(outFinished, inFinished, streamId, i, list);
    }

    @Override
    public void v() throws IOException {
        this.delegate.v();
    }
}
