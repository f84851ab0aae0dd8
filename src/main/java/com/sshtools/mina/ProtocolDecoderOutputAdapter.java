/*
 * Passes each object the common decoder produces straight to MINA's ProtocolDecoderOutput.
 */
package com.sshtools.mina;

import com.sshtools.common.io.SessionDecoder;

import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ProtocolDecoderOutputAdapter implements SessionDecoder {

	ProtocolDecoderOutput out;
	
	ProtocolDecoderOutputAdapter(ProtocolDecoderOutput out) {
		this.out = out;	
	}

	@Override
	public void write(Object obj) {
		out.write(obj);
	}

}
