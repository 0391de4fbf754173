/*
 * Carries one chunk of a log file along with where it belongs: the category, the total file size,
 * the chunk count, the chunk index and the chunk length, followed by the chunk bytes.
 * appendPayload and parsePayload use the same field order. A sender fills the fields through the
 * setters, and a receiver reads them through the getters after a parse that returned true. The
 * reader takes the chunk length from the length field, not from the rest of the stream.
 */
package com.cydevia.network.packet.diagnostic;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import app.network.packets.ControlPacket;

public class CrushLogDiagnosticEventPacket extends ControlPacket {
    public static int MaxZipChunkSize = 64;
    private String logCategory = CrushLogRequestDiagnosticPacket.LOG_CATEGORY_CRUSH;
    private int totalFileSize = -1;
    private int allZipChunkCount = -1;
    private int currentZipChunkIndex = -1;
    private int currentZipChunkSize = 64;
    private byte[] data;

    public CrushLogDiagnosticEventPacket() {
        super((byte) 1, (byte) 1);
    }

    /**
     * Writes the category as a UTF string with a two-byte length, then four big-endian ints, then
     * the raw bytes of data with no length of their own. data must be set before this is called.
     * currentZipChunkSize must equal data.length, or the reader will take the wrong number of
     * bytes.
     */
    @Override
    public void appendPayload(DataOutputStream out) throws Exception {
        out.writeUTF(logCategory);
        out.writeInt(totalFileSize);
        out.writeInt(allZipChunkCount);
        out.writeInt(currentZipChunkIndex);
        out.writeInt(currentZipChunkSize);
        out.write(data);
    }

    public int getAllZipChunkCount() {
        return allZipChunkCount;
    }

    public int getCurrentZipChunkIndex() {
        return currentZipChunkIndex;
    }

    public int getCurrentZipChunkSize() {
        return currentZipChunkSize;
    }

    public byte[] getData() {
        return data;
    }

    public String getLogCategory() {
        return logCategory;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    /**
     * Each field is assigned as soon as it is read. If reading fails part way, for example at an
     * EOF inside the chunk, this returns false but the header fields read before the failure have
     * already been replaced.
     */
    @Override
    public boolean parsePayload(DataInputStream in) {
        boolean success = false;
        try {
            logCategory = in.readUTF();
            totalFileSize = in.readInt();
            allZipChunkCount = in.readInt();
            currentZipChunkIndex = in.readInt();
            currentZipChunkSize = in.readInt();
            data = readChunk(in, currentZipChunkSize);
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Reads exactly size bytes, looping because read may return fewer bytes than asked for. For
     * size 20000 it uses an 8192-byte block and needs at least three reads: 8192, 8192 and 3616.
     * For size 0 it allocates a one-byte block, skips the loop and returns an empty array. A
     * negative size throws, and parsePayload turns that into false.
     */
    private static byte[] readChunk(DataInputStream in, int size) throws Exception {
        if (size < 0) {
            throw new IllegalArgumentException("size");
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] block = new byte[Math.min(Math.max(size, 1), 8192)];
        int remaining = size;
        while (remaining > 0) {
            int read = in.read(block, 0, Math.min(block.length, remaining));
            if (read < 0) {
                throw new EOFException();
            }
            buffer.write(block, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    public void setAllZipChunkCount(int allZipChunkCount) {
        this.allZipChunkCount = allZipChunkCount;
    }

    public void setCurrentZipChunkIndex(int currentZipChunkIndex) {
        this.currentZipChunkIndex = currentZipChunkIndex;
    }

    public void setCurrentZipChunkSize(int currentZipChunkSize) {
        this.currentZipChunkSize = currentZipChunkSize;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLogCategory(String logCategory) {
        this.logCategory = logCategory;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    @Override
    public String toString() {
        return "CrushLogDiagnosticEventPacket";
    }
}
