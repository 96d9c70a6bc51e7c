package io.nem.xpx.environment.model;

import org.nem.core.node.NodeEndpoint;

/**
 * The NEM network and node, and the peer network storage, of an environment.
 */
public class XpxNemConfig {

	private final String network;

	private final NodeEndpoint endpoint;

	private final String storageUri;

	public XpxNemConfig(String network, NodeEndpoint endpoint, String storageUri) {
		this.network = network;
		this.endpoint = endpoint;
		this.storageUri = storageUri;
	}

	public String getNetwork() {
		return network;
	}

	public NodeEndpoint getEndpoint() {
		return endpoint;
	}

	public String getStorageUri() {
		return storageUri;
	}
}
