package io.nem.xpx.ws.controllers;

import io.nem.xpx.core.model.ProximaxCoreConstants;

import org.nem.core.model.TransferTransaction;

/**
 * What the controllers share.
 */
public abstract class AbstractController {

	/**
	 * Tells whether a transfer carries the XPX mosaic.
	 *
	 * @param transferTransaction the transfer
	 * @return true when one of its mosaics is the XPX mosaic
	 */
	protected boolean checkIfTxnHaveXPXMosaic(TransferTransaction transferTransaction) {
		return transferTransaction.getMosaics().stream()
				.anyMatch(mosaic -> ProximaxCoreConstants.XPX_MOSAIC_ID.equals(mosaic.getMosaicId().toString()));
	}
}
