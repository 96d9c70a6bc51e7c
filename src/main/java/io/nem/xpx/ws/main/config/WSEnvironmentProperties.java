/*
 * Holds the node's settings as Spring Boot binds them from properties prefixed xpx, with the NEM
 * account and node under xpx.nem and the IPFS storage under xpx.peerNetworkStorage. The tests read
 * the bound instance through ProximaxCoreConstants.NODE_ENV_PROPERTIES.
 */
package io.nem.xpx.ws.main.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The node's settings: defaults from application.properties (prefix xpx), which Application
 * overrides from the config file.
 */
@ConfigurationProperties(prefix = "xpx")
public class WSEnvironmentProperties {

	/**
	 * The servlet context path; started without a config file, the node is expected to serve under
	 * /xpx.
	 */
	private String contextUri;

	/**
	 * Kept as text; the tests start a second node with --xpx.port set to a free port and reach it
	 * on that port.
	 */
	private String port;

	/**
	 * An array property, bound from a comma-separated value into one element per address.
	 */
	private String[] trustedIps;

	private String[] syncGateways;

	private String apiTitle;

	private String apiDescription;

	private String apiVersion;

	/**
	 * Final and created here, so Spring fills the nested object's properties through getNem
	 * instead of replacing it; the same holds for peerNetworkStorage.
	 */
	private final Nem nem = new Nem();

	private final PeerNetworkStorage peerNetworkStorage = new PeerNetworkStorage();

	public String getContextUri() {
		return contextUri;
	}

	public void setContextUri(String contextUri) {
		this.contextUri = contextUri;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setTrustedIps(String[] trustedIps) {
		this.trustedIps = trustedIps;
	}

	public void setSyncGateways(String[] syncGateways) {
		this.syncGateways = syncGateways;
	}

	public String getApiTitle() {
		return apiTitle;
	}

	public void setApiTitle(String apiTitle) {
		this.apiTitle = apiTitle;
	}

	public String getApiDescription() {
		return apiDescription;
	}

	public void setApiDescription(String apiDescription) {
		this.apiDescription = apiDescription;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public Nem getNem() {
		return nem;
	}

	public PeerNetworkStorage getPeerNetworkStorage() {
		return peerNetworkStorage;
	}

	/**
	 * The NEM account and the NEM node to use.
	 */
	public static class Nem {

		private String accountPrivateKey;

		/**
		 * NEM node URLs, one per element, such as the test config's localhost URL with its port.
		 */
		private String[] hosts;

		private String defaultHostIp;

		private String defaultHost;

		/**
		 * The NEM node's port as text; the test config gives node.nem.port=undefined, yet the test
		 * expects the published settings to carry the port of the host in node.nem.hosts.
		 */
		private String port;

		private String defaultNetwork;

		public void setAccountPrivateKey(String accountPrivateKey) {
			this.accountPrivateKey = accountPrivateKey;
		}

		public String[] getHosts() {
			return hosts;
		}

		public void setHosts(String[] hosts) {
			this.hosts = hosts;
		}

		public void setDefaultHostIp(String defaultHostIp) {
			this.defaultHostIp = defaultHostIp;
		}

		public String getDefaultHost() {
			return defaultHost;
		}

		public void setDefaultHost(String defaultHost) {
			this.defaultHost = defaultHost;
		}

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getDefaultNetwork() {
			return defaultNetwork;
		}

		public void setDefaultNetwork(String defaultNetwork) {
			this.defaultNetwork = defaultNetwork;
		}
	}

	/**
	 * The peer network storage (IPFS) to use.
	 */
	public static class PeerNetworkStorage {

		private String uri;

		private String gatewayApi;

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public void setGatewayApi(String gatewayApi) {
			this.gatewayApi = gatewayApi;
		}
	}
}
