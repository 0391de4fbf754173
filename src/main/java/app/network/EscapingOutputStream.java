/*
 * Collects bytes in memory and escapes 0x02, 0x03 and 0x7D as 0x7D followed by the byte XORed with
 * 0x7D. writeRaw skips the escaping.
 */
package app.network;

import java.io.ByteArrayOutputStream;

//  OutputStream that escapes data
public class EscapingOutputStream extends ByteArrayOutputStream{
  public synchronized void writeRaw(final int oneByte) {
    super.write(oneByte);
  }
  public synchronized void write(final byte[] buffer, final int offset,
      final int len) {
    for (int i = offset; i < offset + len; i++) {
      write(buffer[i]);
    }
  }

  public synchronized void write(final int oneByte) {
    // Example: 0x03 is written as 0x7D, 0x7E.
    if (oneByte == 0x02 || oneByte == 0x03 || oneByte == 0x7D) {
      super.write(0x7D);
      super.write(oneByte ^ 0x7D);
    } else {
      super.write(oneByte);
    }
  }
}
