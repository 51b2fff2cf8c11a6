package dorvaVan;

/**
 * Represents the possible types of arrows in a Connector 
 */
public enum ConnectorStyle {
	/**
	 * removeCycles sets twoway when it merges two mutually inverse relaxed connectors.
	 */
	noArrow, //no arrow
	oneway, // at the parent 
	twoway // at both ends
}
