/*
 * Supplies MINA's codec filter with a new SSH decoder adapter and a new encoder adapter on every
 * request, whichever session asks.
 */
package com.sshtools.mina;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class SshCodecFactory implements ProtocolCodecFactory {

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
	    return new ProtocolDecoderAdapter();
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
	    return new ProtocolEncoderAdapter();
    }
    
}
