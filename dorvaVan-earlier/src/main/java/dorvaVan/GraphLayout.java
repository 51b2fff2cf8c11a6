package dorvaVan;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the topologically sorted graph
 */
@Deprecated
public class GraphLayout {

	//#################################
	//ATTRIBUTES
	//#################################
	/**
	 * List of all parent edges in the graph.
	 * These are sources of the graph.
	 */
	private List<HierarchyNode> parentEdges = new ArrayList<>();
	//#################################
	
	//#################################
	//SETTERS
	//#################################
	/**
	 * Add a new parent edge to this graph
	 * @param parentEdge
	 */
	public void addParentEdge(final HierarchyNode parentEdge)
	{
		// Duplicates and null are accepted, and the order of addition is kept.
		parentEdges.add(parentEdge);
	}
	//#################################
	//GETTERS
	//#################################
	/**
	 * Returns a list of parent edges in this graph
	 * @return
	 */
	public List<HierarchyNode> getParentEdges()
	{
		// The live list is returned, so changes made by callers alter this layout.
		return this.parentEdges;
	}
	//#################################
	
}
