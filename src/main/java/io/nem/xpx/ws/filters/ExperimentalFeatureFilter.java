/*
 * Answers every request it is mapped to with 403 and a JSON message, and never passes the request
 * on.
 */
package io.nem.xpx.ws.filters;

import io.nem.xpx.ws.model.GenericResponseMessage;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Refuses the experimental features, which are not available.
 */
public class ExperimentalFeatureFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// The chain is never called, so no controller runs; the body is
		// {"status":403,"message":...}, which the filter test expects for /upload/dir/extract.
		new GenericResponseMessage(HttpStatus.FORBIDDEN,
				"This is an experimental feature and is not available").writeTo(response);
	}
}
