/*
 * Shared ordering of edges around one node; each subclass picks which end of the edge that node
 * is.
 */
package dorvaVan;

import java.util.Comparator;

public abstract class ConnectorComparator implements Comparator<Connector> {
    /**
     * Other ends on the main node's rank go first when left of it and last when right of it. With
     * main at 5, same-rank ends at 3 and 2 sort as 3, 2, and ends at 7 and 8 sort as 8, 7. All
     * other ends sort by ascending position.
     */
    protected int compare(Node mainNode, Node offNode1, Node offNode2) {
        double pos1 = offNode1.getPosition();
        double pos2 = offNode2.getPosition();

        if (offNode1.getRank() == mainNode.getRank()) {
            if (offNode2.getRank() == mainNode.getRank()) {
                if (pos1 < mainNode.getPosition() 
                        && pos2 < mainNode.getPosition())
                    return pos1 > pos2 ? -1 : pos1 == pos2 ? 0 : 1;
                else if (pos1 > mainNode.getPosition()
                        && pos2 > mainNode.getPosition())
                    return pos1 < pos2 ? 1 : pos1 == pos2 ? 0 : -1;
                else return pos1 < pos2 ? -1 : pos1 == pos2 ? 0 : 1;
            } else return pos1 < mainNode.getPosition() ? -1 : 1;
        } else if (offNode2.getRank() == mainNode.getRank()) {
            return pos2 > mainNode.getPosition() ? -1 : 1;
        } else return pos1 < pos2 ? -1 : pos1 == pos2 ? 0 : 1;
    }
}
