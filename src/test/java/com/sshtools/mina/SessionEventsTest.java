package com.sshtools.mina;

import static org.junit.Assert.*;

import com.sshtools.common.SshTransport;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IdleStatus;
import org.junit.Test;

/**
 * The handler's and the session adapter's rules, on a session with no connection behind it.
 */
public class SessionEventsTest {

	DummySession session = new DummySession();
	List<Object[]> calls = new ArrayList<Object[]>();
	IoHandlerAdapter handler = new IoHandlerAdapter((SshTransport) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { SshTransport.class }, (proxy, method, args) -> calls.add(args)));

	@Test
	public void onlyBothIdleReachesTheTransport() throws Exception {
		handler.sessionIdle(session, IdleStatus.READER_IDLE);
		handler.sessionIdle(session, IdleStatus.WRITER_IDLE);
		assertTrue(calls.isEmpty());
		handler.sessionIdle(session, IdleStatus.BOTH_IDLE);
		assertSame(IoSessionAdapterFactory.getInstance().getSession(session), calls.get(0)[0]);
	}

	@Test
	public void exceptionIsReportedThenTheSessionCloses() throws Exception {
		IOException cause = new IOException();
		handler.exceptionCaught(session, cause);
		assertSame(cause, calls.get(0)[1]);
		assertTrue(session.isClosing());
	}

	@Test
	public void closeDropsTheAdapter() throws Exception {
		IoSessionAdapter adapter = IoSessionAdapterFactory.getInstance().getSession(session);
		handler.sessionClosed(session);
		assertSame(adapter, calls.get(0)[0]);
		assertNotSame(adapter, IoSessionAdapterFactory.getInstance().getSession(session));
	}

	@Test
	public void setReadableSuspendsAndResumesReading() {
		IoSessionAdapter adapter = new IoSessionAdapter(session);
		adapter.setReadable(false);
		assertTrue(session.isReadSuspended());
		adapter.setReadable(true);
		assertFalse(session.isReadSuspended());
	}

	@Test
	public void disposeClearsTheAttributes() {
		IoSessionAdapter adapter = new IoSessionAdapter(session);
		adapter.setAttribute("a", 1);
		adapter.setAttribute("b", 2);
		adapter.dispose();
		assertTrue(session.getAttributeKeys().isEmpty());
	}

}
