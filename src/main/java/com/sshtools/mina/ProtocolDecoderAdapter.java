/*
 * Plugs the shared SshProtocolDecoder into MINA's codec filter. Each decode call looks up the
 * session's adapter, wraps the incoming IoBuffer and a per-call output adapter, then runs the
 * common decode logic. Finishing and disposal only log at debug level.
 */
package com.sshtools.mina;

import com.sshtools.common.SshProtocolDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtocolDecoderAdapter extends SshProtocolDecoder implements ProtocolDecoder {
	static Logger log = LoggerFactory.getLogger(ProtocolDecoderAdapter.class);

	@Override
	public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		IoSessionAdapter sessionAdapter = IoSessionAdapterFactory.getInstance().getSession(session);
		// The wrap shares the IoBuffer, so bytes the common decoder consumes also advance MINA's
		// buffer position.
		IoBufferAdapter bufferAdapter  = IoBufferAdapterFactory.getInstance().wrap(in);
		decode(sessionAdapter,bufferAdapter,new ProtocolDecoderOutputAdapter(out));
	}

	@Override
	public void finishDecode(IoSession session, ProtocolDecoderOutput out)
			throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("Finished decode");
		}
	}

	@Override
	public void dispose(IoSession session) throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("Dispose sessoion");
		}		
	}

}
