// Stand-in for the NEM library's node settings: the endpoint and network that its calls use.
package io.nem.apps.util;

import org.nem.core.node.NodeEndpoint;

/**
 * The NEM node and network that the library talks to.
 */
public class NodeSettings {

	private static NodeEndpoint endpoint;

	private static String network = "testnet";

	/**
	 * Points the library at a NEM node and network.
	 *
	 * @param nodeEndpoint the node
	 * @param nemNetwork testnet, mainnet or mijin
	 */
	public static void set(final NodeEndpoint nodeEndpoint, final String nemNetwork) {
		endpoint = nodeEndpoint;
		network = nemNetwork;
	}

	public static NodeEndpoint getEndpoint() {
		return endpoint;
	}

	public static String getNetwork() {
		return network;
	}
}
