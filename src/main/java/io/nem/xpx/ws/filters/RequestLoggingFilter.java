/*
 * Logs each request's method, URI and remote address at info level, then always passes the request
 * down the chain; as a OncePerRequestFilter it runs once per request dispatch.
 */
package io.nem.xpx.ws.filters;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Logs each request's method, URI and remote address.
 */
public class RequestLoggingFilter extends OncePerRequestFilter {

	private static final Logger LOGGER = Logger.getLogger(RequestLoggingFilter.class.getName());

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// Logged before the chain runs, so a request that a later filter refuses is still
		// recorded.
		LOGGER.info(request.getMethod() + " " + request.getRequestURI() + " from " + request.getRemoteAddr());
		filterChain.doFilter(request, response);
	}
}
