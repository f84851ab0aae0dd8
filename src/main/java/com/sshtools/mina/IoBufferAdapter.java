/*
 * Wraps a MINA IoBuffer as the common Buffer type and forwards every call to it, so shared SSH
 * code reads and writes the same contents, position and limit that MINA sees. Because all state
 * lives in the wrapped buffer, two adapters over one IoBuffer move each other's position.
 */
package com.sshtools.mina;

import com.sshtools.common.io.Buffer;

import org.apache.mina.core.buffer.IoBuffer;

public class IoBufferAdapter implements Buffer {

	IoBuffer buffer;

	public IoBufferAdapter(IoBuffer buffer) {
		this.buffer = buffer;
	}

	public IoBuffer getIoBuffer() {
		return buffer;
	}

	@Override
	public int remaining() {
		return buffer.remaining();
	}

	@Override
	public void clear() {
		buffer.clear();
	}

	@Override
	public void flip() {
		buffer.flip();
	}

	@Override
	public void get(byte[] payload) {
		buffer.get(payload);
	}

	@Override
	public void put(byte[] msg, int offset, int length) {
		buffer.put(msg, offset, length);
	}

	@Override
	public void putInt(int i) {
		buffer.putInt(i);
	}

	@Override
	public void put(byte b) {
		buffer.put(b);
	}

	@Override
	public void put(byte[] b) {
		buffer.put(b);
	}

	@Override
	public int position() {
		return buffer.position();
	}

	@Override
	public void get(byte[] b, int offset, int length) {
		buffer.get(b, offset, length);
	}

	@Override
	public boolean hasRemaining() {
		return buffer.hasRemaining();
	}

	@Override
	public byte get() {
		return buffer.get();
	}

	@Override
	public void skip(int size) {
		buffer.skip(size);
	}

	@Override
	public void put(Buffer buf) {
		// buf must itself be an IoBufferAdapter, or the cast throws ClassCastException; its
		// remaining bytes are then copied into this buffer.
		buffer.put(((IoBufferAdapter) buf).buffer);
	}

	@Override
	public int capacity() {
		return buffer.capacity();
	}

	@Override
	public byte[] array() {
		return buffer.array();
	}

	@Override
	public int arrayOffset() {
		return buffer.arrayOffset();
	}

	@Override
	public void compact() {
		buffer.compact();
	}

	@Override
	public void mark() {
		buffer.mark();
	}

	@Override
	public int getInt() {
		return buffer.getInt();
	}

	@Override
	public Buffer getSlice(int count) {
		// Takes count bytes from the current position into a new adapter over an IoBuffer slice,
		// advancing this buffer past them.
		return new IoBufferAdapter(buffer.getSlice(count));
	}
		
}
