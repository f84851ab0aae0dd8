/*
 * Exposes a MINA IoAcceptor as a ListeningSocketAcceptor, binding and unbinding whatever address
 * each ListeningInterface reports.
 */
package com.sshtools.mina;

import com.sshtools.common.ListeningInterface;
import com.sshtools.common.io.ListeningSocketAcceptor;

import java.io.IOException;

import org.apache.mina.core.service.IoAcceptor;

public class IoAcceptorAdapter implements ListeningSocketAcceptor {

	IoAcceptor acceptor;

	public IoAcceptorAdapter(IoAcceptor acceptor) {
		this.acceptor = acceptor;
	}

	@Override
	public void bind(ListeningInterface listening) throws IOException {
		acceptor.bind(listening.getAddressToBind());
	}

	@Override
	public void unbind(ListeningInterface listening) {
		acceptor.unbind(listening.getAddressToBind());
	}

	@Override
	public boolean isActive() {
		return acceptor.isActive();
	}

	@Override
	public void shutdown() {
		// Unbinds every bound address before disposing, so all listening addresses are released
		// before the acceptor's resources are.
		acceptor.unbind();
		acceptor.dispose();
	}

}
