/*
 * Compacts node positions column by column, pulling the smallest remaining position in any rank
 * down to a running column counter. One front node and its index are kept per rank. shiftNodes
 * resets them with init, then repeats three steps: find the shift, move each node from each front
 * onward, and advance the fronts that now sit left of the counter.
 */
package dorvaVan;

import java.util.List;
import java.util.Map;

public class NodeShifter {
    private Node[] nodes;
    private int[] indices;

    /**
     * Pozice ve smeru vodorovne osy
     */
    private int position;
    
    /**
     * The arrays get ranks + 1 slots so rank numbers index them directly; the loops never use slot
     * 0, and the graph's rank numbers must not exceed ranks.
     */
    public NodeShifter(int ranks) {
        nodes = new Node[ranks + 1];
        indices = new int[ranks + 1];
        position = 1;
    }

    public void shiftNodes(Graph graph) {
        init(graph);
        Map<Integer, List<Node>> rankMapping = graph.getRankMapping();

        while (nodesToMove()) {
            int shift = computeShift();
            moveNodes(rankMapping, shift);
            prepareNodes(rankMapping);
        }
    }

    /**
     * Each rank from 1 to nodes.length - 1 needs a list in the map. Example: with the counter at 1
     * and fronts at 3 and 5, the shift is 2, so they become 1 and 3 and the nodes after them slide
     * left by 2 as well.
     */
    protected void moveNodes(Map<Integer, List<Node>> rankMapping, int shift) {
        for (int i = 1; i < nodes.length; i++) {
            List<Node> rankNodes = rankMapping.get(i);

            for (int j = indices[i]; j < rankNodes.size(); j++) {
                Node n = rankNodes.get(j);
                n.setPosition(n.getPosition() - shift);
            }
        }

        position++;
    }

    protected void prepareNodes(Map<Integer, List<Node>> rankMapping) {
        for (int i = 1; i < nodes.length; i++) {
            Node node = nodes[i];
            if (node != null && node.getPosition() < position) {
                List<Node> rank = rankMapping.get(i);
                if (indices[i] != rank.size() - 1) {
                    indices[i]++;
                    nodes[i] = rank.get(indices[i]);
                } else {
                    // The index still moves past the end, so moveNodes leaves this exhausted rank
                    // alone.
                    nodes[i] = null;
                    indices[i]++;
                }
            }
        }
    }

    protected void init(Graph graph) {
        Map<Integer, List<Node>> ranks = graph.getRankMapping();
        position = 1;

        for (Integer rankNum : ranks.keySet()) {
            List<Node> rankNodes = ranks.get(rankNum);

            if (rankNodes.isEmpty()) {
                nodes[rankNum] = null;
                indices[rankNum] = 0;
            } else {
                nodes[rankNum] = rankNodes.get(0);
                indices[rankNum] = 0;
            }
        }
    }

    protected boolean nodesToMove() {
        for (int i = 1; i < nodes.length; i++) {
            if (nodes[i] != null) return true;
        }

        return false;
    }

    protected int computeShift() {
        int min = Integer.MAX_VALUE;
        for (int i = 1; i < nodes.length; i++) {
            Node node = nodes[i];
            if (node != null && node.getPosition() < min) {
                min = (int) node.getPosition();
            }
        }

        return min - position;
    }
}
