/*
 * Plugs the shared SshProtocolEncoder into MINA's codec filter, running the common encode logic
 * with the session's cached adapter and an output adapter that unwraps buffers for MINA. Disposal
 * only logs.
 */
package com.sshtools.mina;

import com.sshtools.common.SshProtocolEncoder;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtocolEncoderAdapter extends SshProtocolEncoder implements ProtocolEncoder {
	static Logger log = LoggerFactory.getLogger(ProtocolEncoderAdapter.class);

	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		IoSessionAdapter sessionAdapter = IoSessionAdapterFactory.getInstance().getSession(session);
		// A new output adapter per call keeps it bound to this call's ProtocolEncoderOutput.
		encode(sessionAdapter,message,new ProtocolEncoderOutputAdapter(out));
	}

	@Override
	public void dispose(IoSession session) throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("Dispose sessoion");
		}		
	}

}
