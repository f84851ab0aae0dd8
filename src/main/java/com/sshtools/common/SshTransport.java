package com.sshtools.common;

import com.sshtools.common.io.Session;

/**
 * The SSH engine's side of a connection: it is told of each session event and message. The
 * engine implements it and hands it to the handler adapter.
 */
public interface SshTransport {

	void sessionCreated(Session session);

	void sessionOpened(Session session);

	void sessionClosed(Session session);

	void sessionIdle(Session session);

	void exceptionCaught(Session session, Throwable cause);

	/**
	 * The message is a String for each identification line and a byte[] for each packet's
	 * payload.
	 */
	void messageReceived(Session session, Object message);

	void messageSent(Session session, Object message);

}
