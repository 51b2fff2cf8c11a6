package dorvaVan;

/**
 * Represents the possible types of edges in a graph
 */
public enum ConnectorType {
	/**
	 * Only Relaxed edges are merged, reversed and weighted 100 in layout.
	 */
	Relaxed, //relaxed constraints - can be satisfied more nodes at once
	Strict //strict constraints
}
