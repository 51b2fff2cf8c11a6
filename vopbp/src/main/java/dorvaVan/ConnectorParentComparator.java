/*
 * Orders the edges of one child by where their parents sit, taking the child from o1 only.
 */
package dorvaVan;

public class ConnectorParentComparator extends ConnectorComparator {
    @Override
    public int compare(Connector o1, Connector o2) {
        Node parent1 = o1.getParent();
        Node parent2 = o2.getParent();

        Node child = o1.getChild();

        return super.compare(child, parent1, parent2);
    }
}
