/*
 * Logs the method and URI of each upload request at info level and lets the handler run.
 */
package io.nem.xpx.ws.filters;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Logs the upload requests and lets them pass.
 */
public class UploadInterceptor extends HandlerInterceptorAdapter {

	private static final Logger LOGGER = Logger.getLogger(UploadInterceptor.class.getName());

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		LOGGER.info("Upload: " + request.getMethod() + " " + request.getRequestURI());
		// True keeps the request going on to its handler, so this interceptor never stops an
		// upload.
		return true;
	}
}
