package com.sshtools.common;

import com.sshtools.common.io.Buffer;
import com.sshtools.common.io.Session;
import com.sshtools.common.io.SessionDecoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads SSH transport framing (RFC 4253 sections 4.2 and 6): each line before the peer's
 * identification is written out as a String without its CR LF, ending with the identification,
 * then the payload of each binary packet as a byte[]. A new decoder may be made for every call,
 * so all state is kept in session attributes.
 */
public class SshProtocolDecoder {

	/**
	 * The largest packet every implementation must take.
	 */
	public static final int MAX_PACKET_LENGTH = 35000;
	static final int MAX_LINE_LENGTH = 255;
	static final String INPUT = "sshProtocolDecoder.input";
	static final String IDENTIFIED = "sshProtocolDecoder.identified";
	static final String PACKET_LENGTH = "sshProtocolDecoder.packetLength";

	/**
	 * Consumes all of in, keeping what does not yet make a whole line or packet for the next
	 * call.
	 */
	public void decode(Session session, Buffer in, SessionDecoder out) throws IOException {
		Buffer input = (Buffer) session.getAttribute(INPUT);
		if(input==null) {
			input = session.getBufferFactory().allocate(MAX_PACKET_LENGTH);
			session.setAttribute(INPUT, input);
		}
		while(in.hasRemaining()) {
			input.put(in.getSlice(Math.min(in.remaining(), input.capacity() - input.position())));
			input.flip();
			while(session.containsAttribute(IDENTIFIED) ? decodePacket(session, input, out) : decodeLine(session, input, out));
			input.compact();
		}
	}

	boolean decodeLine(Session session, Buffer input, SessionDecoder out) throws IOException {
		byte[] data = input.array();
		int start = input.arrayOffset() + input.position();
		for(int i = 0; i < input.remaining(); i++) {
			if(data[start + i]=='\n') {
				byte[] line = new byte[i + 1];
				input.get(line);
				int length = i > 0 && line[i - 1]=='\r' ? i - 1 : i;
				String text = new String(line, 0, length, StandardCharsets.UTF_8);
				if(text.startsWith("SSH-")) {
					session.setAttribute(IDENTIFIED, Boolean.TRUE);
				}
				out.write(text);
				return true;
			}
		}
		if(input.remaining() >= MAX_LINE_LENGTH) {
			throw new IOException("No line end within " + MAX_LINE_LENGTH + " bytes");
		}
		return false;
	}

	boolean decodePacket(Session session, Buffer input, SessionDecoder out) throws IOException {
		Integer length = (Integer) session.getAttribute(PACKET_LENGTH);
		if(length==null) {
			if(input.remaining() < 4) {
				return false;
			}
			length = input.getInt();
			if(length < 5 || length > MAX_PACKET_LENGTH) {
				throw new IOException("Bad packet length " + length);
			}
			session.setAttribute(PACKET_LENGTH, length);
		}
		if(input.remaining() < length) {
			return false;
		}
		int padding = input.get() & 0xFF;
		if(padding >= length) {
			throw new IOException("Padding length " + padding + " exceeds packet length " + length);
		}
		byte[] payload = new byte[length - 1 - padding];
		input.get(payload);
		input.skip(padding);
		session.setAttribute(PACKET_LENGTH, null);
		out.write(payload);
		return true;
	}

}
