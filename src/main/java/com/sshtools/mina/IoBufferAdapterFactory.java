/*
 * Builds Buffer instances backed by MINA IoBuffers, either freshly allocated or wrapping existing
 * byte arrays, and hands out one shared factory instance.
 */
package com.sshtools.mina;

import com.sshtools.common.io.Buffer;
import com.sshtools.common.io.BufferFactory;

import org.apache.mina.core.buffer.IoBuffer;

public class IoBufferAdapterFactory implements BufferFactory {

	static IoBufferAdapterFactory instance;

	@Override
	public Buffer allocate(int capacity,boolean hint) {
		// The hint is passed as MINA's direct flag, choosing direct rather than heap memory.
		return new IoBufferAdapter(IoBuffer.allocate(capacity,hint));
	}

	@Override
	public Buffer allocate(int capacity) {
		return new IoBufferAdapter(IoBuffer.allocate(capacity));
	}

	@Override
	public Buffer wrap(byte[] data) {
		return new IoBufferAdapter(IoBuffer.wrap(data));
	}

	@Override
	public Buffer wrap(byte[] data, int offset, int length) {
		return new IoBufferAdapter(IoBuffer.wrap(data,offset,length));
	}

	/**
	 * Adapts an IoBuffer MINA already holds without copying its bytes.
	 */
	public IoBufferAdapter wrap(IoBuffer buffer) {
		return new IoBufferAdapter(buffer);
	}
	
	public static IoBufferAdapterFactory getInstance() {
		if(instance==null) {
			instance = new IoBufferAdapterFactory();
		}
		return instance;
	}

}
