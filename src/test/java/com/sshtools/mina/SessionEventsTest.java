/*
 * Drives the handler adapter by hand, using MINA's DummySession and a proxy transport that appends
 * each call's argument array to calls, so each test can check what reached the transport. Further
 * tests check that the adapter factory keeps one adapter per session until sessionClosed or
 * removeSession, even when the first lookups run concurrently. They also check that the session
 * adapter's readable flag and dispose act on the underlying MINA session.
 */
package com.sshtools.mina;

import static org.junit.Assert.*;

import com.sshtools.common.SshTransport;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IdleStatus;
import org.junit.Test;

/**
 * The handler's and the session adapter's rules, on a session with no connection behind it.
 */
public class SessionEventsTest {

	DummySession session = new DummySession();
	List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * Every SshTransport method is void, so the proxy's return value, the boolean from add, is
	 * ignored. Every method takes the Session first, so args[0] is always the Session the
	 * transport received.
	 */
	IoHandlerAdapter handler = new IoHandlerAdapter((SshTransport) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { SshTransport.class }, (proxy, method, args) -> calls.add(args)));

	@Test
	public void onlyBothIdleReachesTheTransport() throws Exception {
		// The handler filters out reader-only and writer-only idleness, so neither reaches the
		// transport.
		handler.sessionIdle(session, IdleStatus.READER_IDLE);
		handler.sessionIdle(session, IdleStatus.WRITER_IDLE);
		assertTrue(calls.isEmpty());
		handler.sessionIdle(session, IdleStatus.BOTH_IDLE);
		// The Session the transport received is the factory's cached adapter for this IoSession,
		// which is why a second lookup returns the same object.
		assertSame(IoSessionAdapterFactory.getInstance().getSession(session), calls.get(0)[0]);
	}

	@Test
	public void exceptionIsReportedThenTheSessionCloses() throws Exception {
		IOException cause = new IOException();
		// The transport receives the cause as its second argument, and the handler also requests a
		// close of the session.
		handler.exceptionCaught(session, cause);
		assertSame(cause, calls.get(0)[1]);
		assertTrue(session.isClosing());
	}

	@Test
	public void closeDropsTheAdapter() throws Exception {
		IoSessionAdapter adapter = IoSessionAdapterFactory.getInstance().getSession(session);
		// After sessionClosed the factory no longer holds this adapter, so the next lookup builds
		// a new one, while the transport was given the old one.
		handler.sessionClosed(session);
		assertSame(adapter, calls.get(0)[0]);
		assertNotSame(adapter, IoSessionAdapterFactory.getInstance().getSession(session));
	}

	@Test
	public void sessionsLookedUpAtOnceKeepOneAdapterEach() throws Exception {
		List<DummySession> sessions = new ArrayList<DummySession>();
		// Four threads each look up all fifty sessions at once and record the adapters in session
		// order, so index i of every result belongs to sessions.get(i).
		for(int i = 0; i < 50; i++) {
			sessions.add(new DummySession());
		}
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<List<IoSessionAdapter>>> lookups = new ArrayList<Future<List<IoSessionAdapter>>>();
		for(int t = 0; t < 4; t++) {
			lookups.add(threads.submit(() -> {
				List<IoSessionAdapter> adapters = new ArrayList<IoSessionAdapter>();
				for(DummySession s : sessions) {
					adapters.add(IoSessionAdapterFactory.getInstance().getSession(s));
				}
				return adapters;
			}));
		}
		List<List<IoSessionAdapter>> results = new ArrayList<List<IoSessionAdapter>>();
		for(Future<List<IoSessionAdapter>> lookup : lookups) {
			results.add(lookup.get());
		}
		threads.shutdown();
		for(int i = 0; i < sessions.size(); i++) {
			// removeSession returns the adapter the factory kept and drops it, so these sessions
			// do not stay in the factory after the test. Each thread must have received that same
			// adapter.
			IoSessionAdapter kept = IoSessionAdapterFactory.getInstance().removeSession(sessions.get(i));
			for(List<IoSessionAdapter> result : results) {
				assertSame(kept, result.get(i));
			}
		}
	}

	@Test
	public void setReadableSuspendsAndResumesReading() {
		// The adapter is built directly, bypassing the factory's cache.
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
		// dispose clears the attributes on the MINA session itself, which is where setAttribute
		// stored them.
		assertTrue(session.getAttributeKeys().isEmpty());
	}

}
