/*
 * Orders the edges of one parent by where their children sit, taking the parent from o1 only.
 */
package dorvaVan;

public class ConnectorChildComparator extends ConnectorComparator {
    @Override
    public int compare(Connector o1, Connector o2) {
        Node child1 = o1.getChild();
        Node child2 = o2.getChild();

        Node parent = o1.getParent();

        return super.compare(parent, child1, child2);
    }
}
