package com.sshtools.common.io;

import com.sshtools.common.ListeningInterface;

import java.io.IOException;

/**
 * Accepts connections on the interfaces it is bound to.
 */
public interface ListeningSocketAcceptor {

	void bind(ListeningInterface listening) throws IOException;

	void unbind(ListeningInterface listening);

	boolean isActive();

	/**
	 * Stops listening on every interface and releases the acceptor.
	 */
	void shutdown();

}
