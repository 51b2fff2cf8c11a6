/*
 * Node subclass that keeps its own volatile flag and component number, with overridden getters and
 * setters reading and writing these fields. Node's own private fields of the same names are left
 * as Node set them.
 */
package dorvaVan;

import java.util.Map;

/**
 * A node of a {@link dorvaVan.Graph}
 * 
 */
@Deprecated
public class HierarchyNode extends Node {

    /**
     * Both start as false and 0 unless a constructor sets them.
     */
    private boolean volatileNode;
    private int componentNumber;

    @Override
    public void setComponentNumber(int componentNumber) {
        this.componentNumber = componentNumber;
    }

    @Override
    public void setVolatileNode(boolean volatileNode) {
        this.volatileNode = volatileNode;
    }

    @Override
    public int getComponentNumber() {
        return componentNumber;
    }

    @Override
    public boolean isVolatileNode() {
        return volatileNode;
    }

    public HierarchyNode(String label, int rank) {
        super(label, rank);
    }

    /**
     * Unlike Node(boolean, int), the int here is the component number. The implicit no-argument
     * Node constructor runs, so label and id stay null and rank stays 0.
     */
    public HierarchyNode(boolean volatileNode, int componentNumber) {
        this.volatileNode = volatileNode;
        this.componentNumber = componentNumber;
    }

    public HierarchyNode(String label, int rank, Map<Style, String> nodeStyle) {
        super(label, rank, nodeStyle);
    }

    public HierarchyNode(boolean volatileNode, int componentNumber, String label, int rank) {
        super(label, rank);
        this.volatileNode = volatileNode;
        this.componentNumber = componentNumber;
    }

    public HierarchyNode(boolean volatileNode, int componentNumber, String label, int rank, Map<Style, String> nodeStyle) {
        super(label, rank, nodeStyle);
        this.volatileNode = volatileNode;
        this.componentNumber = componentNumber;
    }
}
