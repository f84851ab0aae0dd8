package com.sshtools.common;

import com.sshtools.common.io.Buffer;
import com.sshtools.common.io.Session;
import com.sshtools.common.io.SessionEncoder;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Writes SSH transport framing (RFC 4253 sections 4.2 and 6): a String as an identification line
 * ended by CR LF, a byte[] as the payload of one binary packet with random padding; anything else
 * is written out unchanged.
 */
public class SshProtocolEncoder {

	static SecureRandom random = new SecureRandom();

	public void encode(Session session, Object message, SessionEncoder out) {
		if(message instanceof String) {
			out.write(session.getBufferFactory().wrap((message + "\r\n").getBytes(StandardCharsets.US_ASCII)));
		}
		else if(message instanceof byte[]) {
			byte[] payload = (byte[]) message;
			// 4 to 11 bytes, so that the packet without its MAC is a multiple of 8
			int padding = 8 - (5 + payload.length) % 8;
			if(padding < 4) {
				padding += 8;
			}
			byte[] bytes = new byte[padding];
			random.nextBytes(bytes);
			Buffer packet = session.getBufferFactory().allocate(5 + payload.length + padding);
			packet.putInt(1 + payload.length + padding);
			packet.put((byte) padding);
			packet.put(payload);
			packet.put(bytes);
			packet.flip();
			out.write(packet);
		}
		else {
			out.write(message);
		}
	}

}
