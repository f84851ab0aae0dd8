package com.sshtools.common.io;

import java.net.SocketAddress;

/**
 * One connection as the SSH engine sees it; the decoder keeps its state in the attributes.
 */
public interface Session {

	Object getAttribute(String key);

	Object getAttribute(String key, Object defaultValue);

	/**
	 * A null value removes the attribute.
	 */
	void setAttribute(String key, Object value);

	BufferFactory getBufferFactory();

	/**
	 * Closes at once when now is true, else once pending writes are flushed.
	 */
	void close(boolean now);

	boolean isConnected();

	void write(Object response);

	boolean containsAttribute(String key);

	SocketAddress getLocalAddress();

	SocketAddress getRemoteAddress();

	long getLastIoTime();

	long getCreationTime();

	/**
	 * Suspends reading when false and resumes it when true.
	 */
	void setReadable(boolean readable);

	/**
	 * Clears the attributes.
	 */
	void dispose();

}
