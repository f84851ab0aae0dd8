package com.sshtools.common.io;

/**
 * A byte buffer with position, limit and mark, as the SSH engine reads and writes it.
 */
public interface Buffer {

	int remaining();

	void clear();

	void flip();

	void get(byte[] payload);

	void put(byte[] msg, int offset, int length);

	void putInt(int i);

	void put(byte b);

	void put(byte[] b);

	int position();

	void get(byte[] b, int offset, int length);

	boolean hasRemaining();

	byte get();

	void skip(int size);

	/**
	 * Writes the remaining bytes of the given buffer and advances its position.
	 */
	void put(Buffer buf);

	int capacity();

	byte[] array();

	int arrayOffset();

	void compact();

	void mark();

	int getInt();

	/**
	 * Returns the next count bytes as a buffer that shares content; this buffer's position
	 * advances by count.
	 */
	Buffer getSlice(int count);

}
