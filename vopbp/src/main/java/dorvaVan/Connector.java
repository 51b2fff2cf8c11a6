/*
 * Holds one directed edge from a parent Node to a child Node, with its label, type, arrow style,
 * colour and a horizontal attachment offset at each end. The three-argument Node.addParent and
 * Node.addChild build one instance and put that same object into both nodes' lists, so a change
 * made through either end is seen from both.
 */
package dorvaVan;

import java.awt.Color;

public class Connector {
    private String label;
    private Node parent;
    private Node child;
    private ConnectorType type;
    private ConnectorStyle style;
    private Color color;
    /**
     * Horizontal offsets where the edge meets the child and the parent; both start at 0 and are
     * only stored here.
     */
    private int childXOffset;
    private int parentXOffset;

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setChild(Node child) {
        this.child = child;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public void setType(ConnectorType type) {
        this.type = type;
    }

    public Node getChild() {
        return child;
    }

    public Node getParent() {
        return parent;
    }

    public ConnectorType getType() {
        return type;
    }

    public void setStyle(ConnectorStyle style) {
        this.style = style;
    }

    public ConnectorStyle getStyle() {
        return style;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }


    public void setChildXOffset(int childXOffset) {
        this.childXOffset = childXOffset;
    }

    public void setParentXOffset(int parentXOffset) {
        this.parentXOffset = parentXOffset;
    }

    public int getChildXOffset() {
        return childXOffset;
    }

    public int getParentXOffset() {
        return parentXOffset;
    }

    /**
     * Leaves the colour null and both offsets at 0.
     */
    public Connector(String label, Node parent, Node child,
                     ConnectorType type, ConnectorStyle style) {
        this.label = label;
        this.parent = parent;
        this.child = child;
        this.type = type;
        this.style = style;
    }

    public Connector(String label, Node parent, Node child,
                     ConnectorType type, ConnectorStyle style, Color color) {
        this.label = label;
        this.parent = parent;
        this.child = child;
        this.type = type;
        this.style = style;
        this.color = color;
    }

    /**
     * Two connectors match when their child, parent, label and type match, with the ends compared
     * by Node.equals. Style, colour and offsets are ignored, so edges that differ only in how they
     * are drawn still compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof Connector) {
            Connector other = (Connector)obj;

            return this == other ? true: (child.equals(other.child)
                                           && parent.equals(other.parent)
                                           && label.equals(other.label)
                                           && type == other.type);
        }
        else return false;
    }
}
