package io.nem.xpx.core.model;

import io.nem.xpx.ws.main.config.WSEnvironmentProperties;

/**
 * Values shared across the node.
 */
public class ProximaxCoreConstants {

	/** The node's settings, published by the NEM node checker. */
	public static WSEnvironmentProperties NODE_ENV_PROPERTIES;

	/** The id of the XPX mosaic that a resource's transfer carries. */
	public static final String XPX_MOSAIC_ID = "prx:xpx";
}
