/*
 * Each node keeps its own lists of outgoing and incoming Connector objects. The three-argument
 * addParent and addChild create one connector and register it with both nodes, while the
 * single-connector overloads only append locally. Layout state also lives here: rank, a fractional
 * position within the rank, pixel x and y, and flags that other classes set and read. Equality and
 * hashing follow the id alone, and the label-only constructors copy the label into the id.
 */
package dorvaVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Struktura reprezentujici uzel grafu a resici mu vlastni informace.
 * Uzly mayu odcazy na ostatni uzly a informace o tom pres jake vazby se
 * na ne odkazuji.
 */
public class Node {
    private String id;
    private String label;
    /**
     * Style settings keyed by Style; this stays null for nodes built with the boolean constructor.
     */
    private Map<Style, String> nodeStyle;
    private int rank;
    /**
     * Position within the rank; the comparators read it, and NodeShifter rewrites it and truncates
     * it to an int when it picks a shift.
     */
    private double position;
    /**
     * Edges where this node is the parent; each is the same object found in the child's parents
     * list.
     */
    private List<Connector> children;
    private List<Connector> parents;
    private boolean volatileNode;
    private int componentNumber;

    private int x, y;
    private int volatileOffset;
    private boolean mandatory = false;
    /**
     * Both rank flags start true and mandatory starts false; this class only stores them.
     */
    private boolean oddRanks = true;
    private boolean evenRanks = true;

    public void setVolatileOffset(int volatileOffset) {
        this.volatileOffset = volatileOffset;
    }

    public int getVolatileOffset() {
        return volatileOffset;
    }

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
     * The new connector reaches the parent through the one-argument addChild, which does not call
     * back, so the edge lands exactly once in each list. Calling this twice with the same
     * arguments adds a second, equal connector.
     */
    public void addParent(Node parent, String label, ConnectorType type) {
        Connector connector = new Connector(label, parent, this, type, ConnectorStyle.childArrow);

        parents.add(connector);
        parent.addChild(connector);
    }

    /**
     * Appends only to this node's list; for the link to show from both sides, the caller must also
     * add the connector to the parent.
     */
    public void addParent(Connector connector) {
        parents.add(connector);
    }

    public void addChild(Node child, String label, ConnectorType type) {
        Connector connector = new Connector(label, this, child, type,
                ConnectorStyle.childArrow);
        children.add(connector);
        child.addParent(connector);
    }

    public void addChild(Connector connector) {
        children.add(connector);
    }

    /**
     * Leaves the id, label and style map null, so equals treats such a node as equal only to
     * itself.
     */
    public Node(boolean volatileNode, int rank) {
        this.volatileNode = volatileNode;
        this.rank = rank;

        children = new ArrayList<>();
        parents = new ArrayList<>();
    }

    public Node(String id, String label, int rank, Map<Style, String> nodeStyle) {
        this.id = id;
        this.label = label;
        this.rank = rank;
        this.nodeStyle = nodeStyle;

        children = new ArrayList<>();
        parents = new ArrayList<>();
    }

    public Node(String label, int rank, Map<Style, String> nodeStyle) {
        this.id = label;
        this.label = label;
        this.rank = rank;
        this.nodeStyle = nodeStyle;

        children = new ArrayList<>();
        parents = new ArrayList<>();
    }

    /**
     * Uses the label as the id, so two nodes with the same label are equal and hash alike.
     */
    public Node(String label, int rank) {
        this.id = label;
        this.label = label;
        this.rank = rank;
        this.nodeStyle = new HashMap<>();

        children = new ArrayList<>();
        parents = new ArrayList<>();
    }

    public Node() {
        nodeStyle = new HashMap<>();

        children = new ArrayList<>();
        parents = new ArrayList<>();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Returns the live list, so changes made through it alter this node's edges.
     */
    public List<Connector> getParents() {
        return parents;
    }

    public List<Connector> getChildren() {
        return children;
    }

    public Map<Style, String> getNodeStyle() {
        return nodeStyle;
    }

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

    public String getId() {
        return id;
    }

    /**
     * A node with a null id matches only itself; otherwise the ids decide, whatever the labels or
     * ranks.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        else if (obj instanceof Node) {
            if (this == obj) return true;
            else if (id == null) return false;
            else if (id.equals(((Node)obj).id)) return true;
            else return false;
        }
        else return false;
    }

    /**
     * Follows the id, as equals does; nodes without an id all hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setOddRanks(boolean oddRanks) {
        this.oddRanks = oddRanks;
    }

    public void setEvenRanks(boolean evenRanks) {
        this.evenRanks = evenRanks;
    }

    public boolean isEvenRanks() {
        return evenRanks;
    }

    public boolean isOddRanks() {
        return oddRanks;
    }
}
