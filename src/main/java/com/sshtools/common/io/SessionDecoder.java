package com.sshtools.common.io;

/**
 * Receives each message the decoder reads from a session's input.
 */
public interface SessionDecoder {

	void write(Object obj);

}
