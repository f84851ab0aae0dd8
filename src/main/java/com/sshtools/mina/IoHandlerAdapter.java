/*
 * Receives MINA session lifecycle and message events and forwards each to the SshTransport. In
 * place of the raw IoSession it passes the adapter kept by the shared IoSessionAdapterFactory, so
 * the transport sees one adapter per connection until it closes. Closing removes that adapter from
 * the factory's map.
 */
package com.sshtools.mina;

import com.sshtools.common.SshTransport;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class IoHandlerAdapter implements IoHandler {

	SshTransport transport;
	
	public IoHandlerAdapter(SshTransport transport) {
		this.transport = transport;
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		transport.sessionCreated(IoSessionAdapterFactory.getInstance().getSession(session));
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		transport.sessionOpened(IoSessionAdapterFactory.getInstance().getSession(session));
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// removeSession returns the stored adapter and forgets it; if none was ever created, the
		// transport receives null.
		transport.sessionClosed(IoSessionAdapterFactory.getInstance().removeSession(session));
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		// Only BOTH_IDLE is forwarded; reader-only or writer-only idleness is ignored.
		if(status==IdleStatus.BOTH_IDLE) {
			transport.sessionIdle(IoSessionAdapterFactory.getInstance().getSession(session));
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		transport.exceptionCaught(IoSessionAdapterFactory.getInstance().getSession(session), cause);
		// After the transport is told, the connection closes at once instead of waiting for
		// pending writes to flush.
		session.close(true);
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		transport.messageReceived(IoSessionAdapterFactory.getInstance().getSession(session), message);
	}

	@Override
	public void messageSent(IoSession session, Object message)
			throws Exception {
		transport.messageSent(IoSessionAdapterFactory.getInstance().getSession(session), message);
	}

}
