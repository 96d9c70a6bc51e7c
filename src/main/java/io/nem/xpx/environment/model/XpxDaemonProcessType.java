package io.nem.xpx.environment.model;

/**
 * How the node's environment runs.
 */
public enum XpxDaemonProcessType {
	LOCAL
}
