package io.nem.xpx.environment;

import io.nem.apps.util.NodeSettings;
import io.nem.xpx.environment.model.XpxDaemonProcessType;
import io.nem.xpx.environment.model.XpxNemConfig;

import java.util.logging.Logger;

/**
 * Loads the node's environment.
 */
public class XpxEnvironmentLoader {

	private static final Logger LOGGER = Logger.getLogger(XpxEnvironmentLoader.class.getName());

	/**
	 * Builds {@link XpxEnvironment#env} from the config and points the NEM library at its node and network.
	 *
	 * @param type how the environment runs
	 * @param config the NEM and storage config
	 */
	public static void set(XpxDaemonProcessType type, XpxNemConfig config) {
		LOGGER.info("Loading " + type + " environment: NEM node " + config.getEndpoint() + " on " + config.getNetwork());
		XpxEnvironment.env = new XpxEnvironment(config);
		NodeSettings.set(config.getEndpoint(), config.getNetwork());
	}
}
