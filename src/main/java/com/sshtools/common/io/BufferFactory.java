package com.sshtools.common.io;

/**
 * Creates the buffers of one transport, so that any two of them can be passed to put(Buffer).
 */
public interface BufferFactory {

	/**
	 * The hint asks for a direct buffer.
	 */
	Buffer allocate(int capacity, boolean hint);

	Buffer allocate(int capacity);

	Buffer wrap(byte[] data);

	Buffer wrap(byte[] data, int offset, int length);

}
