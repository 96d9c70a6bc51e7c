// Stand-in for the NEM library's network response: a body, or the error that came instead.
package io.nem.apps.util;

/**
 * The answer of a NEM node.
 */
public class NemNetworkResponse {

	private final boolean error;

	private final String response;

	public NemNetworkResponse(final boolean error, final String response) {
		this.error = error;
		this.response = response;
	}

	public boolean isError() {
		return error;
	}

	public String getResponse() {
		return response;
	}
}
