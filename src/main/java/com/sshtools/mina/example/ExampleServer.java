/*
 * Runs a demo SSH endpoint on a MINA socket acceptor bound to localhost. The codec filter turns
 * bytes into identification strings and packet payloads, and the handler adapter passes each
 * session event to this transport. The acceptor adapter binds and later shuts the acceptor down.
 * Each connection first gets this side's identification line. It is closed after its first packet
 * is answered with a disconnect, or after 60 seconds with no traffic.
 */
package com.sshtools.mina.example;

import com.sshtools.common.ListeningInterface;
import com.sshtools.common.SshTransport;
import com.sshtools.common.io.Session;
import com.sshtools.mina.IoAcceptorAdapter;
import com.sshtools.mina.IoHandlerAdapter;
import com.sshtools.mina.SshCodecFactory;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Joins the adapters to a MINA acceptor with a transport that has no key exchange: it sends its
 * identification, prints what the client sends and answers the first packet with a disconnect.
 */
public class ExampleServer implements SshTransport {

	static final String DESCRIPTION = "This example has no key exchange";

	public static void main(String[] args) throws Exception {
		// The first argument, parsed as a decimal int, chooses the port; without one the port is
		// 2222.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2222;
		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		// The codec must be in the chain before any message is handled, so that a written String
		// or byte[] is framed and reads arrive as whole lines and payloads.
		acceptor.getFilterChain().addLast("ssh", new ProtocolCodecFilter(new SshCodecFactory()));
		acceptor.setHandler(new IoHandlerAdapter(new ExampleServer()));
		// After 60 seconds with neither reads nor writes MINA reports BOTH_IDLE, which reaches
		// sessionIdle below and closes the connection.
		acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 60);
		IoAcceptorAdapter adapter = new IoAcceptorAdapter(acceptor);
		adapter.bind(new ListeningInterface(new InetSocketAddress("localhost", port)));
		System.out.println("Listening on localhost port " + port + "; press Enter to stop");
		// Blocks until a byte or the end of input arrives on standard input; shutdown then stops
		// listening on every interface.
		System.in.read();
		adapter.shutdown();
	}

	@Override
	public void sessionCreated(Session session) {
	}

	@Override
	public void sessionOpened(Session session) {
		// A String is sent as an identification line, to which the encoder appends CR LF.
		session.write("SSH-2.0-MinaExample");
	}

	@Override
	public void sessionClosed(Session session) {
		System.out.println(session.getRemoteAddress() + " closed");
	}

	@Override
	public void sessionIdle(Session session) {
		// Passing false lets pending writes flush before the connection closes.
		session.close(false);
	}

	@Override
	public void exceptionCaught(Session session, Throwable cause) {
		System.out.println(session.getRemoteAddress() + " error: " + cause);
	}

	@Override
	public void messageReceived(Session session, Object message) {
		if(message instanceof String) {
			System.out.println(session.getRemoteAddress() + " identifies as " + message);
			return;
		}
		byte[] payload = (byte[]) message;
		// The first payload byte is the SSH message number, masked to the range 0 to 255.
		System.out.println(session.getRemoteAddress() + " sent message " + (payload[0] & 0xFF) + " of " + payload.length + " bytes");
		byte[] text = DESCRIPTION.getBytes(StandardCharsets.UTF_8);
		// SSH_MSG_DISCONNECT, SSH_DISCONNECT_BY_APPLICATION, description, empty language tag
		ByteBuffer disconnect = ByteBuffer.allocate(13 + text.length);
		disconnect.put((byte) 1).putInt(11).putInt(text.length).put(text).putInt(0);
		// A byte[] is framed as one binary packet, and closing with false lets that packet flush
		// before the connection ends.
		session.write(disconnect.array());
		session.close(false);
	}

	@Override
	public void messageSent(Session session, Object message) {
	}

}
