package dorvaVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Graph of nodes joined by connectors, with the rank mapping that HierarchyLayout builds and the
 * largest coordinates that the layout assigns.
 */
public class Graph {
    private List<Node> nodes = new ArrayList<>();
    private Map<Integer, List<Node>> rankMapping = new HashMap<>();
    private int xMax, yMax;

    public void addNode(Node node) {
        nodes.add(node);
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public Map<Integer, List<Node>> getRankMapping() {
        return rankMapping;
    }

    public void setRankMapping(Map<Integer, List<Node>> rankMapping) {
        this.rankMapping = rankMapping;
    }

    public int getxMax() {
        return xMax;
    }

    public void setxMax(int xMax) {
        this.xMax = xMax;
    }

    public int getyMax() {
        return yMax;
    }

    public void setyMax(int yMax) {
        this.yMax = yMax;
    }

    /**
     * Counts the course nodes, leaving out the volatile nodes that carry long edges.
     */
    public int getNonVolatileNodeCount() {
        int count = 0;
        for (Node node : nodes) {
            if (!node.isVolatileNode()) count++;
        }
        return count;
    }
}
