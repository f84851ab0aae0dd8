/*
 * Presents a MINA IoSession as the common Session type, delegating attributes, writes, addresses,
 * timing and closing to the wrapped session. Attributes live on the IoSession itself, so they are
 * still there if a fresh adapter is later made for the same session.
 */
package com.sshtools.mina;

import com.sshtools.common.io.BufferFactory;
import com.sshtools.common.io.Session;

import java.net.SocketAddress;

import org.apache.mina.core.session.IoSession;

public class IoSessionAdapter implements Session {

	IoSession session;

	public IoSessionAdapter(IoSession session) {
		this.session = session;
	}
	
	@Override
	public Object getAttribute(String key) {
		return session.getAttribute(key);
	}

	@Override
	public Object getAttribute(String key, Object defaultValue) {
		return session.getAttribute(key, defaultValue);
	}

	@Override
	public void setAttribute(String key, Object value) {
		session.setAttribute(key, value);
	}

	@Override
	public BufferFactory getBufferFactory() {
		// Every session shares the singleton buffer factory, so the buffers it allocates are
		// IoBufferAdapters that the encoder output can unwrap.
		return IoBufferAdapterFactory.getInstance();
	}

	@Override
	public void close(boolean now) {
		session.close(now);
	}

	@Override
	public boolean isConnected() {
		return session.isConnected();
	}

	@Override
	public void write(Object response) {
		session.write(response);
	}

	@Override
	public boolean containsAttribute(String key) {
		return session.containsAttribute(key);
	}

	@Override
	public SocketAddress getLocalAddress() {
		return session.getLocalAddress();
	}

	@Override
	public SocketAddress getRemoteAddress() {
		return session.getRemoteAddress();
	}

	@Override
	public long getLastIoTime() {
		return session.getLastIoTime();
	}

	@Override
	public long getCreationTime() {
		return session.getCreationTime();
	}

	@Override
	public void setReadable(boolean readable) {
		// Passing false suspends reading from the socket until a later call with true resumes it.
		if(!readable) {
			session.suspendRead();
		}
		else {
			session.resumeRead();
		}
	}

	@Override
	public void dispose() {
		// Clears attributes by setting each current key to null; the session itself stays open.
		for(Object key : session.getAttributeKeys()) {
			session.setAttribute(key, null);
		}
	}

}
