/*
 * Orders nodes by ascending position, as the rank-list sorts expect. Equal positions compare as 0.
 */
package dorvaVan;

import java.util.Comparator;

public class NodeComparator implements Comparator<Node>{

    @Override
    public int compare(Node o1, Node o2) {
        double pos1 = o1.getPosition();
        double pos2 = o2.getPosition();
        return pos1<pos2?-1:pos1==pos2?0:1;
    }
    
}
