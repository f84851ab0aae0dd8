/*
 * Feeds byte chunks through the MINA decoder adapter and reads framed buffers back from the
 * encoder adapter, collecting results in MINA's protocol output queues. A helper builds input from
 * raw lines followed by binary packets with zero-filled padding, so tests can split that input at
 * any point. The decoder tests cover byte-at-a-time input, input longer than the decoder's
 * 35000-byte buffer and three malformed cases. The encoder test checks padding and lengths for
 * each payload size modulo 8, and that other objects pass through unchanged.
 */
package com.sshtools.mina;

import static org.junit.Assert.*;

import com.sshtools.common.SshProtocolDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter.NextFilter;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.apache.mina.filter.codec.AbstractProtocolEncoderOutput;
import org.junit.Test;

/**
 * The decoder's and encoder's framing rules, called as the codec filter calls them.
 */
public class SshCodecTest {

	/**
	 * The decoder keeps its partial input and its identification flag in session attributes, so
	 * reusing this one session across decode calls lets a message span chunks.
	 */
	DummySession session = new DummySession();
	/**
	 * Decoded messages gather in the output's message queue; flush does nothing because the tests
	 * read that queue directly.
	 */
	AbstractProtocolDecoderOutput decoded = new AbstractProtocolDecoderOutput() {
		@Override
		public void flush(NextFilter nextFilter, IoSession session) {
		}
	};

	static byte[] input(String lines, int paddingLength, byte[]... payloads) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream input = new DataOutputStream(bytes);
		input.writeBytes(lines);
		for(byte[] payload : payloads) {
			// The length field counts the padding-length byte, the payload and the padding, so a
			// 2-byte payload with padding 4 gives 7.
			input.writeInt(1 + payload.length + paddingLength);
			input.writeByte(paddingLength);
			input.write(payload);
			input.write(new byte[paddingLength]);
		}
		return bytes.toByteArray();
	}

	void decode(byte[] chunk) throws Exception {
		IoBuffer in = IoBuffer.wrap(chunk);
		new ProtocolDecoderAdapter().decode(session, in, decoded);
		// Each call must consume its whole chunk, with any partial line or packet held by the
		// decoder rather than left in the IoBuffer.
		assertFalse(in.hasRemaining());
	}

	@Test
	public void decodesInputFedOneByteAtATime() throws Exception {
		// One-byte chunks split every line and every length field, so each message completes only
		// after many calls. The banner line comes out as a String before the identification line.
		for(byte b : input("banner\r\nSSH-2.0-peer\r\n", 4, new byte[] { 20 }, new byte[] { 21, 7 })) {
			decode(new byte[] { b });
		}
		Queue<Object> messages = decoded.getMessageQueue();
		assertEquals("banner", messages.poll());
		assertEquals("SSH-2.0-peer", messages.poll());
		assertArrayEquals(new byte[] { 20 }, (byte[]) messages.poll());
		assertArrayEquals(new byte[] { 21, 7 }, (byte[]) messages.poll());
		assertTrue(messages.isEmpty());
	}

	@Test
	public void decodesInputLargerThanItsBuffer() throws Exception {
		// A 34995-byte payload makes the length field 1 + 34995 + 4 = 35000, the largest accepted.
		// With the 13-byte line and the 4-byte length prefix, the input is longer than the
		// decoder's 35000-byte buffer, so one call must consume, compact and refill it.
		byte[] largest = new byte[SshProtocolDecoder.MAX_PACKET_LENGTH - 1 - 4];
		largest[0] = 94;
		// The line ends in LF alone, which the decoder also accepts.
		decode(input("SSH-2.0-peer\n", 4, largest, new byte[] { 2 }));
		Queue<Object> messages = decoded.getMessageQueue();
		assertEquals("SSH-2.0-peer", messages.poll());
		assertArrayEquals(largest, (byte[]) messages.poll());
		assertArrayEquals(new byte[] { 2 }, (byte[]) messages.poll());
	}

	@Test
	public void rejectsMalformedInput() throws Exception {
		// The first case is 255 bytes with no LF, which reach the line limit. The second is a
		// 35000-byte payload with no padding, giving a length field of 35001, over the maximum.
		// The third is 14 identification bytes, length 5 and padding length 5, zero-filled to 23
		// bytes: 5 bytes follow the length, so the padding check runs and fails.
		for(byte[] bad : new byte[][] { new byte[255], input("SSH-2.0-peer\r\n", 0, new byte[SshProtocolDecoder.MAX_PACKET_LENGTH]),
				ByteBuffer.allocate(23).put(input("SSH-2.0-peer\r\n", 0)).putInt(5).put((byte) 5).array() }) {
			// A fresh session for each case, so that state left by the previous case, such as the
			// identified flag or buffered input, cannot affect the next one.
			session = new DummySession();
			assertThrows(IOException.class, () -> decode(bad));
		}
	}

	@Test
	public void encodesPacketsWithPaddingToAMultipleOfEight() throws Exception {
		AbstractProtocolEncoderOutput encoded = new AbstractProtocolEncoderOutput() {
			@Override
			public WriteFuture flush() {
				return null;
			}
		};
		// Sizes 0 to 7 cover each remainder of 5 + size modulo 8. Size 0 needs 3 bytes of padding,
		// raised to 11; size 3 gets 8; size 7 gets 4.
		for(int size = 0; size < 8; size++) {
			new ProtocolEncoderAdapter().encode(session, new byte[size], encoded);
			IoBuffer packet = (IoBuffer) encoded.getMessageQueue().poll();
			// The encoder flipped the buffer, so reading starts at the length field.
			int length = packet.getInt();
			int padding = packet.get();
			// 4 + length is the whole packet without a MAC, which must be a multiple of 8.
			assertEquals(0, (4 + length) % 8);
			assertTrue(padding >= 4 && padding <= 11);
			assertEquals(length, 1 + size + padding);
			// After the length field and the padding byte, the payload and the padding remain, one
			// byte fewer than the length.
			assertEquals(length - 1, packet.remaining());
		}
		IoBuffer other = IoBuffer.allocate(1);
		// An IoBuffer is neither a String nor a byte[], so the encoder hands that same object on.
		new ProtocolEncoderAdapter().encode(session, other, encoded);
		assertSame(other, encoded.getMessageQueue().poll());
	}

}
