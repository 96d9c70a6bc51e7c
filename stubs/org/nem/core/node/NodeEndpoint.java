// Stand-in for NEM's org.nem.core node endpoint: where a NEM node answers.
package org.nem.core.node;

/**
 * A NEM node's protocol, host and port.
 */
public class NodeEndpoint {

	private final String protocol;

	private final String host;

	private final int port;

	public NodeEndpoint(final String protocol, final String host, final int port) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
	}

	/**
	 * The node's base URL.
	 */
	@Override
	public String toString() {
		return protocol + "://" + host + ":" + port;
	}
}
