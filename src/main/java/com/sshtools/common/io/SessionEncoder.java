package com.sshtools.common.io;

/**
 * Receives what the encoder makes of each message written to a session.
 */
public interface SessionEncoder {

	void write(Object obj);

}
