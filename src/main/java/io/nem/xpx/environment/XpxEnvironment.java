package io.nem.xpx.environment;

import io.ipfs.api.IPFS;
import io.nem.xpx.environment.model.XpxNemConfig;

/**
 * The environment that the node works in: its NEM node and its peer network storage.
 */
public class XpxEnvironment {

	/** The environment loaded last. */
	public static XpxEnvironment env;

	private final XpxNemConfig nemConfig;

	private final IPFS spfsStoreInstance;

	public XpxEnvironment(XpxNemConfig nemConfig) {
		this.nemConfig = nemConfig;
		this.spfsStoreInstance = new IPFS(nemConfig.getStorageUri());
	}

	public XpxNemConfig getNemConfig() {
		return nemConfig;
	}

	public IPFS getSpfsStoreInstance() {
		return spfsStoreInstance;
	}
}
