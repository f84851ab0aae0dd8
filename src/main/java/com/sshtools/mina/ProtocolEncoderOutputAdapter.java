/*
 * Forwards encoded output to MINA's ProtocolEncoderOutput, passing the raw IoBuffer in place of
 * its adapter and any other object unchanged.
 */
package com.sshtools.mina;

import com.sshtools.common.io.SessionEncoder;

import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class ProtocolEncoderOutputAdapter implements SessionEncoder {

	ProtocolEncoderOutput out;
	
	ProtocolEncoderOutputAdapter(ProtocolEncoderOutput out) {
		this.out = out;	
	}

	@Override
	public void write(Object obj) {
		// MINA expects its own IoBuffer, so unwrap adapted buffers
		if(obj instanceof IoBufferAdapter) {
			out.write(((IoBufferAdapter)obj).buffer);			
		}
		else 
			out.write(obj);
	}

}
