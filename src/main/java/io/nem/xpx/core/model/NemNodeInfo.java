package io.nem.xpx.core.model;

/**
 * What a NEM node reports about itself at /node/info.
 */
public class NemNodeInfo {

	private Endpoint endpoint;

	public Endpoint getEndpoint() {
		return endpoint;
	}

	/**
	 * The node's own endpoint.
	 */
	public static class Endpoint {

		private String host;

		private String port;

		public String getHost() {
			return host;
		}

		public String getPort() {
			return port;
		}
	}
}
