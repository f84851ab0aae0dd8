/*
 * Holds the socket address that an acceptor's bind and unbind calls take, as given to the
 * constructor.
 */
package com.sshtools.common;

import java.net.SocketAddress;

/**
 * One address the server listens on.
 */
public class ListeningInterface {

	SocketAddress addressToBind;

	public ListeningInterface(SocketAddress addressToBind) {
		this.addressToBind = addressToBind;
	}

	public SocketAddress getAddressToBind() {
		return addressToBind;
	}

}
