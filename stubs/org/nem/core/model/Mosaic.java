// Stand-in for NEM's org.nem.core mosaic: the id of a mosaic attached to a transfer.
package org.nem.core.model;

/**
 * A mosaic attached to a transfer.
 */
public class Mosaic {

	private MosaicId mosaicId;

	public MosaicId getMosaicId() {
		return mosaicId;
	}

	/**
	 * A mosaic's id, written namespace:name.
	 */
	public static class MosaicId {

		private String namespaceId;

		private String name;

		@Override
		public String toString() {
			return namespaceId + ":" + name;
		}
	}
}
