package dorvaVan;

/**
 * A directed edge from parent to child. It holds plain references, and keeping the nodes'
 * connector lists in step with it is up to callers.
 */
public class Connector {

	// ###################################
	// ATTRIBUTES
	// ###################################
	private String label;
	/**
	 * The parent of this connector
	 */
	private Node parent;
	
	/**
	 * The child of this connetor
	 */
	private Node child;
	
	/**
	 * Relaxed or strict connector?
	 */
	private ConnectorType type;
	private ConnectorStyle style;

	// ###################################

	// ###################################
	// SETTERS
	// ###################################
	/**
	 * Sets the child
	 * 
	 * @param child
	 */
	public void setChild(final Node child) {
		// Only this field changes; the nodes' own connector lists are left as they are.
		this.child = child;
	}

	/**
	 * Sets the parent
	 * 
	 * @param parent
	 */
	public void setParent(final Node parent) {
		this.parent = parent;
	}
	
	/**
	 * Set the type of this connector
	 */
	public void setType(final ConnectorType type)
	{
		this.type=type;
	}

	// ###################################

	// ###################################
	// GETTERS
	// ###################################
	/**
	 * @return the child of this connector
	 */
	public Node getChild() {
		return child;
	}

	/**
	 * @return the parent of this connector
	 */
	public Node getParent() {
		return parent;
	}

	/**
	 * @return the type of this connector
	 */
	public ConnectorType getType() {
		return type;
	}
	
	public void setStyle(ConnectorStyle style){
		this.style= style;
	}
	
	public ConnectorStyle getStyle(){
		return this.style;
	}

	public void setLabel(String label) {
		this.label=label;		
	}

	public String getLabel() {
		return this.label;
	}

	// ###################################

	// ###################################
	// FUNCTIONS
	// ###################################
	/**
	 * Constructor
	 * 
	 * @param label
	 * @param parent
	 * @param child
	 * @param type
	 * @param style
	 */
	public Connector(String label, final Node parent, final Node child,
			final ConnectorType type, final ConnectorStyle style) {
		// The new connector is not registered with either node, so callers must add it to both
		// sides themselves.
		this.label = label;
		this.parent = parent;
		this.child = child;
		this.type = type;
		this.style = style;
	}
	// ###################################

}
