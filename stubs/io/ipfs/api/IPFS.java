// Stand-in for the IPFS Java client: the config call of the IPFS HTTP API.
package io.ipfs.api;

import java.util.Map;

import org.springframework.web.client.RestTemplate;

import com.google.gson.Gson;

/**
 * A client of an IPFS node's HTTP API.
 */
public class IPFS {

	public final Config config = new Config();

	private final String host;

	private final int port;

	/**
	 * A client of the API at a multiaddress such as /dns4/localhost/tcp/5001.
	 *
	 * @param multiaddr the API's multiaddress
	 */
	public IPFS(final String multiaddr) {
		final String[] parts = multiaddr.split("/");
		host = parts[2];
		port = Integer.parseInt(parts[4]);
	}

	/**
	 * The node's configuration.
	 */
	public class Config {

		/**
		 * Shows the node's configuration.
		 *
		 * @return the configuration's JSON object
		 */
		public Map<?, ?> show() {
			return new Gson().fromJson(new RestTemplate().postForObject(
					"http://" + host + ":" + port + "/api/v0/config/show", null, String.class), Map.class);
		}
	}
}
