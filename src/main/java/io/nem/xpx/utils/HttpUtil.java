package io.nem.xpx.utils;

import io.nem.apps.util.NemNetworkResponse;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * HTTP calls to NEM nodes.
 */
public class HttpUtil {

	private static final RestTemplate REST = new RestTemplate();

	/**
	 * Gets a URL.
	 *
	 * @param url the URL
	 * @return the body, or an error carrying the failure when the call fails or answers other than 2xx
	 */
	public static NemNetworkResponse get(String url) {
		try {
			return new NemNetworkResponse(false, REST.getForObject(url, String.class));
		} catch (RestClientException e) {
			return new NemNetworkResponse(true, e.getMessage());
		}
	}
}
