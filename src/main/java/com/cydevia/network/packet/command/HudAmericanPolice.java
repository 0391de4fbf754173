/*
 * Carries a header of four ints and a string, followed by a raw byte block. appendPayload writes
 * page, pageCount, pageSize, imageSize, uuid and then the block, in that order. parsePayload reads
 * them back in the same order. It then uses the received pageSize as the exact number of block
 * bytes to pull through readContent. A sender must therefore set pageSize to the length of the
 * array it passes to setContent, or the reader takes the wrong number of bytes.
 */
package com.cydevia.network.packet.command;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import com.cydevia.network.packet.BasePacket;

public class HudAmericanPolice extends BasePacket {

	private int imageSize = 0;
	private int page = -1;
	private int pageCount = -1;
	private int pageSize = 255;
	private String uuid = "";

	private byte[] content = null;

	public HudAmericanPolice() {
		super((byte) -6, (byte) 0);
	}

	@Override
	public void appendPayload(DataOutputStream payloadOut) throws Exception {
		payloadOut.writeInt(page);
		payloadOut.writeInt(pageCount);
		payloadOut.writeInt(pageSize);
		payloadOut.writeInt(imageSize);
		payloadOut.writeUTF(uuid);
		payloadOut.write(content);
	}

	public byte[] getContent() {
		return content;
	}

	public int getImageSize() {
		return imageSize;
	}

	public int getPage() {
		return page;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public boolean parsePayload(DataInputStream payloadIn) {
		// A null stream is reported as success and leaves every field unchanged.
		if (payloadIn != null) {
			try {
				page = payloadIn.readInt();
				pageCount = payloadIn.readInt();
				pageSize = payloadIn.readInt();
				imageSize = payloadIn.readInt();
				uuid = payloadIn.readUTF();

				// The block length comes from the header just read, not from the stream's end. For
				// example, a pageSize of 300 reads exactly 300 bytes, even if more bytes follow.
				content = readContent(payloadIn, pageSize);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads exactly length bytes and loops because read may return fewer bytes than asked. For
	 * example, length 20000 uses an 8192-byte buffer and takes at least three reads (8192, 8192,
	 * 3616). Length 0 gives an empty array. A negative length throws IOException, and an early end
	 * of stream throws EOFException.
	 */
	private static byte[] readContent(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid page size: " + length);
		}
		byte[] buffer = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = length;
		while (remaining > 0) {
			int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (read < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return "HudAmericanPolice";
	}

}
