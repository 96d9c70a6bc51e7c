/*
 * Before each request, asks the configured NEM hosts for /node/info in list order and forwards the
 * request on the first that answers with a 2xx; when none does, it answers 503 with a JSON
 * message.
 */
package io.nem.xpx.ws.filters;

import io.nem.xpx.utils.HttpUtil;
import io.nem.xpx.ws.model.GenericResponseMessage;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Lets requests through only while one of the NEM nodes (init parameter nodes, a comma list of
 * hosts) answers /node/info.
 */
public class NemNodeCheckFilter extends OncePerRequestFilter {

	/**
	 * Comma-separated host URLs without a trailing slash, since /node/info is appended as is; it
	 * must be set before the first request, or the split fails.
	 */
	private String nodes;

	public void setNodes(String nodes) {
		this.nodes = nodes;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// Example: with hosts A,B and A down, A's call comes back as an error, B's succeeds, and
		// the request passes after two calls; every request repeats these checks.
		for (final String node : nodes.split(",")) {
			if (!HttpUtil.get(node + "/node/info").isError()) {
				filterChain.doFilter(request, response);
				return;
			}
		}
		new GenericResponseMessage(HttpStatus.SERVICE_UNAVAILABLE,
				"No NEM node is available").writeTo(response);
	}
}
