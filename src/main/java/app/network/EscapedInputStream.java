/*
 * Reads a byte range and undoes escaping: each 0x7D byte is dropped, and the byte after it is
 * XORed with 0x7D.
 */
package app.network;

import java.io.ByteArrayInputStream;

//  InputStream that unescapes escaped data
public class EscapedInputStream extends ByteArrayInputStream {

	public EscapedInputStream(byte[] buf, int off, int len) {
		super(buf, off, len);
	}

	@Override
	public synchronized int available() {
		return 0;
	}

	// Mark and reset are not supported
	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public synchronized  int read() {
		int x = super.read();
		// Example: the pair 0x7D, 0x7F decodes to 0x02. A 0x7D at the very end, with nothing after
		// it, returns -1.
		if(x==0x7D) {
			x = super.read();
			if(x>=0) {
				x ^= 0x7D;
			} else {
				x = -1;
			}
		}
		return x;
	}

	@Override
	public synchronized  long skip(long byteCount) {
		for(int i=0; i<byteCount; i++) {
			if(read()<0) {
				return i;
			}
		}
		return byteCount;
	}

	@Override
	public synchronized  int read(byte[] buffer, int byteOffset, int byteCount) {

		int buflen = buffer.length;
		if ((byteOffset | byteCount) < 0 || byteOffset > buflen
				|| buflen - byteOffset < byteCount) {
			throw new ArrayIndexOutOfBoundsException("length=" + buflen
					+ "; regionStart=" + byteOffset + "; regionLength="
					+ byteCount);
		}
		
		// Bytes are decoded one at a time through read(), so each escaped pair fills only one slot
		// in the buffer.
		for(int i=0; i<byteCount; i++) {
			int _byte = read();
			if(_byte<0) {
				return i==0 ? -1 : i;
			} else {
				buffer[i+byteOffset] = (byte)_byte;
			}
		}
		return byteCount;
	}
}
