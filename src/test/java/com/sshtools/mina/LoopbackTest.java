package com.sshtools.mina;

import static org.junit.Assert.*;

import com.sshtools.common.ListeningInterface;
import com.sshtools.common.SshTransport;
import com.sshtools.common.io.Session;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Joins the adapters to a real acceptor on loopback as a caller does, with a transport that
 * records every event and answers each message.
 */
public class LoopbackTest {

	BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
	NioSocketAcceptor acceptor = new NioSocketAcceptor();
	IoAcceptorAdapter adapter = new IoAcceptorAdapter(acceptor);
	Socket client;

	@Before
	public void bind() throws Exception {
		SshTransport transport = (SshTransport) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SshTransport.class }, (proxy, method, args) -> {
					events.add(new Object[] { method.getName(), args[0], args.length > 1 ? args[1] : null });
					if(method.getName().equals("messageReceived")) {
						((Session) args[0]).write(args[1] instanceof String ? "SSH-2.0-server" : args[1]);
					}
					return null;
				});
		acceptor.getFilterChain().addLast("ssh", new ProtocolCodecFilter(new SshCodecFactory()));
		acceptor.setHandler(new IoHandlerAdapter(transport));
		adapter.bind(new ListeningInterface(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)));
		client = new Socket(InetAddress.getLoopbackAddress(), acceptor.getLocalAddress().getPort());
		client.setTcpNoDelay(true);
		client.setSoTimeout(5000);
	}

	@After
	public void dispose() throws Exception {
		client.close();
		acceptor.dispose();
	}

	Object[] next(String event) throws InterruptedException {
		for(Object[] e; (e = events.poll(5, TimeUnit.SECONDS))!=null; ) {
			if(e[0].equals(event)) {
				return e;
			}
		}
		throw new AssertionError("No " + event);
	}

	@Test
	public void splitPacketArrivesWholeAndRepliesComeBackFramed() throws Exception {
		OutputStream out = client.getOutputStream();
		out.write("SSH-2.0-client\r\n\0\0\0\u0008\u0004^".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		Thread.sleep(200);
		out.write(new byte[] { 1, 2, 0, 0, 0, 0 });
		Object session = next("sessionCreated")[1];
		assertSame(session, next("sessionOpened")[1]);
		Object[] line = next("messageReceived");
		assertSame(session, line[1]);
		assertEquals("SSH-2.0-client", line[2]);
		Object[] packet = next("messageReceived");
		assertSame(session, packet[1]);
		assertArrayEquals(new byte[] { '^', 1, 2 }, (byte[]) packet[2]);

		DataInputStream in = new DataInputStream(client.getInputStream());
		byte[] identification = new byte[16];
		in.readFully(identification);
		assertEquals("SSH-2.0-server\r\n", new String(identification, StandardCharsets.US_ASCII));
		int length = in.readInt();
		int padding = in.readByte();
		byte[] payload = new byte[length - 1 - padding];
		in.readFully(payload);
		assertArrayEquals(new byte[] { '^', 1, 2 }, payload);
	}

	@Test
	public void badPacketLengthClosesTheConnection() throws Exception {
		client.getOutputStream().write("SSH-2.0-client\r\n\0\0\0\0".getBytes(StandardCharsets.US_ASCII));
		assertNotNull(next("exceptionCaught")[2]);
		// the reply to the identification, then the end of the stream
		assertEquals("SSH-2.0-server\r\n", new String(client.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
	}

	@Test
	public void unbindAndShutdownStopListening() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		int port;
		try(ServerSocket probe = new ServerSocket(0, 1, loopback)) {
			port = probe.getLocalPort();
		}
		ListeningInterface second = new ListeningInterface(new InetSocketAddress(loopback, port));
		adapter.bind(second);
		assertTrue(acceptor.getLocalAddresses().contains(second.getAddressToBind()));
		adapter.unbind(second);
		assertFalse(acceptor.getLocalAddresses().contains(second.getAddressToBind()));
		assertTrue(adapter.isActive());
		adapter.shutdown();
		assertFalse(adapter.isActive());
		assertTrue(acceptor.isDisposing());
	}

}
