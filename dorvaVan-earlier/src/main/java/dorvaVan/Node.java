package dorvaVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A node of a {@link dorvaVan.Graph}
 * 
 */
public class Node {

    /**
     * Ids decide equality. Node(String, int) and Node(String, int, Map) reuse the label as id.
     */
    private String id;
    private String label;
    private Map<Style, String> nodeStyle;
    private int rank;
    private double position;
    private List<Connector> childs;
    private List<Connector> parents;
    private boolean volatileNode;
    private int componentNumber;
    private int x;
    private int y;

    public void setComponentNumber(int componentNumber) {
        this.componentNumber = componentNumber;
    }

    public void setVolatileNode(boolean volatileNode) {
        this.volatileNode = volatileNode;
    }

    public int getComponentNumber() {
        return componentNumber;
    }

    public boolean isVolatileNode() {
        return volatileNode;
    }

    public void addStyle(Style style, String value) {
        nodeStyle.put(style, value);
    }

    /**
     * Adds a parent to the node and the node as a child of the parent.
     * @param parent
     * @param label
     * @param type 
     */
    public void addParent(Node parent, String label, ConnectorType type) {
        // The one connector is registered in both lists. The one-argument addParent and addChild
        // register only this side, so the caller must add the other end.
        Connector connector = new Connector(label, parent, this, type, ConnectorStyle.oneway);
        this.parents.add(connector);
        parent.addChild(connector);
    }

    public void addParent(Connector connector) {
        this.parents.add(connector);
    }

    /**
     * Adds a child and automatically the node as a parent into the child.
     * @param child
     * @param label
     * @param type 
     */
    public void addChild(Node child, String label, ConnectorType type) {
        Connector connector = new Connector(label, this, child, type, ConnectorStyle.oneway);
        this.childs.add(connector);
        child.addParent(connector);

    }

    public void addChild(Connector connector) {
        this.childs.add(connector);
    }

    /**
     * Construct a void node (used when branching edges, which are crossing 
     * ranks ).
     * 
     * @param volatileNode
     * @param rank
     */
    public Node(boolean volatileNode, int rank) {
        // Leaves id, label and nodeStyle null, so addStyle, and equals called on such a node,
        // throw NullPointerException.
        this.volatileNode = volatileNode;
        this.rank = rank;
        this.childs = new ArrayList<>();
        this.parents = new ArrayList<>();
    }

    public Node(String id, String label, int rank, Map<Style, String> nodeStyle) {
        this.id = id;
        this.label = label;
        this.rank = rank;
        this.nodeStyle = nodeStyle;
        this.childs = new ArrayList<>();
        this.parents = new ArrayList<>();
    }

    public Node(String label, int rank, Map<Style, String> nodeStyle) {
        this.id = label;
        this.label = label;
        this.rank = rank;
        this.nodeStyle = nodeStyle;
        this.childs = new ArrayList<>();
        this.parents = new ArrayList<>();
    }

    /**
     * Constructs a non-volatile, thus a non-void node
     * @param label
     * @param rank
     */
    public Node(String label, int rank) {
        this.id = label;
        this.label = label;
        this.rank = rank;
        this.nodeStyle = new HashMap<>();
        this.childs = new ArrayList<>();
        this.parents = new ArrayList<>();
    }

    /**
     * Leaves id and label null and rank 0.
     */
    public Node() {
        this.nodeStyle = new HashMap<>();
        this.childs = new ArrayList<>();
        this.parents = new ArrayList<>();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return this.rank;
    }

    /**
     * Returns the live list; the layout code removes and adds connectors through it.
     */
    public List<Connector> getParents() {
        return parents;
    }

    public List<Connector> getChilds() {
        return childs;
    }

    public Map<Style, String> getNodeStyle() {
        return nodeStyle;
    }

    /**
     * Returns label of the node
     * @return label
     */
    public String getLabel() {
        return label;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public double getPosition() {
        return position;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns id of a node. Node ID is the name of the entity - unique.
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * Two nodes are equivalent, if they have equal IDs. A node without an id equals only itself.
     * @param obj
     * @return true if obj is this node or a node with an equal id
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        if (obj instanceof Node && this.id != null && this.id.equals(((Node) obj).id)) {
            return true;
        }
        return false;
    }

    /**
     * Follows the id, as equals does.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
