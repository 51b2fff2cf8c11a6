package dorvaVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import support.ImmutableLinkedList;
import support.ImmutableLinkedNode;
import support.ImmutableLinkedNullNode;

/**
 * Lays out a graph in layers. It breaks relaxed cycles, assigns ranks, splits edges that skip
 * ranks, orders nodes within each rank by neighbour barycentres, then turns rank and position into
 * coordinates. Positions are doubles and may end up fractional.
 */
public class HierarchyLayout2vyhledavaci {

    private MinimumRankCalculator calculator;
    
    public HierarchyLayout2vyhledavaci(MinimumRankCalculator calculator) {
        this.calculator = calculator;
    }
    
    public void applyLayout(Graph graph) {
        long startTime = System.currentTimeMillis();
        // Ranking recurses along child connectors without a visited set, so cycles on those paths
        // must be reversed before initRanks runs.
        removeCycles(graph);
        // followed by step 1 Rank
        initRanks(graph);
        // step 2 Order
        replaceLongEdges(graph);
        // Needs the ranks from initRanks; only ranks 1 to 6 are reordered.
        createOrdering(graph);
        // normalizeOrdering and assignCoords read the rank mapping that createOrdering stores, so
        // they must run after it.
        normalizeOrdering(graph);
        // step3 Coords
        assignCoords(graph);
        System.out.println("TIME in ms= "+ (System.currentTimeMillis()-startTime));
    }
    
    protected void removeCycles(Graph graph) {
        List<Node> nodes = graph.getNodes();
        // Relaxed Properties co-requisites
        // Strict pre-requisities
        // merge mutual relaxed connectors into a single two-way connector
        for (Node node : nodes) {
            List<Connector> connectors = node.getChilds();
            for (Connector connector : connectors) {
                // A relaxed connector A to B whose child B points back to A, by a connector of any
                // type, absorbs that back connector. The back connector is unlinked from both ends
                // and A to B becomes two-way. With the back connector gone, the pair is not merged
                // again from B's side.
                if (connector.getType() == ConnectorType.Relaxed) {
                    Node parentSide = connector.getParent();
                    Node childSide = connector.getChild();
                    List<Connector> childConnectors = childSide.getChilds();
                    for (Connector childConnector : childConnectors) {
                        if (childConnector.getChild() == parentSide) {
                            childConnector.getChild().getParents().remove(childConnector);
                            childConnector.getParent().getChilds().remove(childConnector);
                            connector.setStyle(ConnectorStyle.twoway);
                            break;
                        }
                    }
                }
            }
        }
        // delete and revert all cycles
        for (Node node : nodes) {
            // the execution is cycle safe. Possibly shifting in processed list.
            List<Connector> childs = node.getChilds(); // important to get a reference, not a copy
            // Index loop over the live list: interruptCycles can remove the connector at i, which
            // shifts later elements down by one.
            for (int i = 0; i < childs.size(); i++) {
                Connector connector = childs.get(i); // get against local mutation
                // test only relaxed childs
                if (connector.getType().equals(ConnectorType.Relaxed)) {
                    // if cycle has been broken, go back by 1 position in the collection
                    if (interruptCycles(new ImmutableLinkedNullNode<Node>(), connector)) {
                        i--;
                    }
                }
            }
        }
    }
    
    /**
     * Depth-first walk over relaxed connectors. nodes is the path of children entered so far, and
     * each level extends it with a new immutable node, so sibling branches never see each other's
     * path. A node reachable along several paths is walked once per path. Returns true only when
     * connector itself was removed and replaced.
     */
    protected boolean interruptCycles(ImmutableLinkedList<Node> nodes, Connector connector) {
        Node child = connector.getChild();
        System.out.println(child.getLabel());
        // found a cycle
        if (nodes.contains(child)) {
            // delete the original cycle
            Node parent = connector.getParent();
            // connector closes a cycle, so it is unlinked from both ends and replaced by a
            // reversed connector with the same label, type and style. The one-argument add methods
            // register only one side, so both calls are needed.
            child.getParents().remove(connector);
            parent.getChilds().remove(connector);
            // create the reverted cycle
            Connector reversed = new Connector(connector.getLabel(), child, parent, connector.getType(), connector.getStyle());
            child.addChild(reversed);
            parent.addParent(reversed);
            return true;
        }
        List<Connector> connectors = child.getChilds(); // important to get a reference
        // Deeper calls may remove entries from this list, hence the index loop and the step back.
        for (int i = 0; i < connectors.size(); i++) {
            Connector childConnector = connectors.get(i); // get this against local mutations
            if (childConnector.getType().equals(ConnectorType.Relaxed)) {
                // if cycle has been broken, go back by 1 position in the collection
                if (interruptCycles(new ImmutableLinkedNode<>(nodes, child), childConnector)) {
                    i--;
                }
            }
        }
        return false;
    }
    
    /**
     * Starts from an initial order, then runs 50 sweeps of barycentre placement: ranks 1 to 6
     * downwards, then 6 to 1 upwards. A final downward pass follows. Rank 7 is read as a neighbour
     * but never repositioned. The mapping is stored on the graph.
     */
    protected void createOrdering(Graph graph) {
        // Initialize Rank Mapping
        Map<Integer, List<Node>> rankMapping = new HashMap<>();
        int numberOfRanks = 7;
        int numberOfIterations = 50;
        for (int i = 1; i <= numberOfRanks; i++) {
            rankMapping.put(i, new ArrayList<Node>());
        }

        for (Node node : graph.getNodes()) {
            // A node whose rank lies outside 1..7 gets its own list, which is never repositioned.
            List<Node> rank = rankMapping.computeIfAbsent(node.getRank(), key -> new ArrayList<Node>());
            // Initial positions are 1, 2, 3... in graph node order within each rank, so each list
            // starts sorted ascending.
            node.setPosition(rank.size() + 1);
            System.out.println("init - " + node.getLabel() + " " + node.getPosition());
            // transitive is ensured
            // position in rank mapping is kept
            rank.add(node);
        }

        List<Node> nodes = graph.getNodes();

        for (int l = 0; l < numberOfIterations; l++) {

            for (int i = 1; i < numberOfRanks; i++) {
                List<Node> rankList = rankMapping.get(i);
                // The copy fixes the visiting order while rankList is re-sorted below.
                List<Node> iterationList = new ArrayList<>(rankList);
                for (int j = 0; j < iterationList.size(); j++) {
                    Node n = iterationList.get(j);
                    double positionValue = computePosition(n);
                    // Math.round gives a long, which is compared exactly with double positions.
                    // Example: neighbours at 1 and 4 give 2.5, rounded to 3.
                    double positionValueRounded = Math.round(positionValue);
                    System.out.println(n.getLabel() + "  " + positionValue + " " + positionValueRounded);
                    for (int k = 0; k < rankList.size(); k++) {
                        Node m = rankList.get(k);
                        // If some other node already sits at the rounded target, placeToPosition
                        // picks a nearby slot. If none does, the node takes the target itself.
                        if (m != n && m.getPosition() == positionValueRounded) {
                            placeToPosition(n, rankList, k);
                            // Keeps rankList ascending by position, which findEmptyLower and
                            // findEmptyHigher rely on.
                            Collections.sort(rankList, new NodeComparator());
                            break;
                        } else if (k == rankList.size() - 1) {
                            n.setPosition(positionValueRounded);
                            Collections.sort(rankList, new NodeComparator());
                            break;
                        }
                    }
                }

            }

            // In the upward pass a node moves only when its target is occupied; a free target
            // leaves it where it is.
            for (int i = 6; i > 0; i--) {
                List<Node> rankList = rankMapping.get(i);
                List<Node> iterationList = new ArrayList<>(rankList);
                for (int j = 0; j < iterationList.size(); j++) {
                    Node n = iterationList.get(j);
                    double positionValue = computePosition(n);
                    double positionValueRounded = Math.round(positionValue);
                    System.out.println(n.getLabel() + "  " + positionValue + " " + positionValueRounded);

                    for (int k = 0; k < rankList.size(); k++) {
                        Node m = rankList.get(k);
                        if (m != n && m.getPosition() == positionValueRounded) {
                            placeToPosition(n, rankList, k);
                            Collections.sort(rankList, new NodeComparator());
                            break;
                        }
                    }
                }
            }
        }

        for (int i = 1; i < numberOfRanks; i++) {
            List<Node> rankList = rankMapping.get(i);
            List<Node> iterationList = new ArrayList<>(rankList);
            for (int j = 0; j < iterationList.size(); j++) {
                Node n = iterationList.get(j);
                double positionValue = computePosition(n);
                double positionValueRounded = Math.round(positionValue);
                System.out.println(n.getLabel() + "  " + positionValue + " " + positionValueRounded);
                for (int k = 0; k < rankList.size(); k++) {
                    Node m = rankList.get(k);
                    if (m != n && m.getPosition() == positionValueRounded) {
                        placeToPosition(n, rankList, k);
                        Collections.sort(rankList, new NodeComparator());
                        break;
                    }
                }
            }

        }
        graph.setRankMapping(rankMapping);
    }

    /**
     * Takes the candidate from findEmptyLower or findEmptyHigher that lies nearer the unrounded
     * barycentre; on a tie the higher one wins. Candidates keep the barycentre's fraction, e.g.
     * 2.4 gives 1.4 and 3.4.
     */
    protected void placeToPosition(Node placed, List<Node> rank, int startingIndex) {
        double position = computePosition(placed);
        int i = startingIndex;
        int j = startingIndex;
        boolean positionFound = false;

        Node lowerNode = rank.get(i);
        Node higherNode = rank.get(j);

        // we need shift to the left
        double lower = findEmptyLower(rank, position);
        // we need shift to the right
        double higher = findEmptyHigher(rank, position);
        double distanceLow = Math.abs(position - lower);
        double distanceHigh = Math.abs(position - higher);

        if (distanceLow < distanceHigh) {
            placed.setPosition(lower);
        } else {
            placed.setPosition(higher);
        }
    }

    /**
     * Needs rank sorted ascending. Looks at the last node below position and, if it sits exactly
     * one lower, steps down again. Example: positions 1, 3, 5 and position 4 give 3 as a blocker,
     * and the recursion at 3 returns 2. When no node lies below position, position - 1 is returned
     * directly.
     */
    protected double findEmptyLower(List<Node> rank, double position) {
        int index = rank.size() - 1;
        for (int i = 0; i < rank.size(); i++) {

            if (rank.get(i).getPosition() >= position) {
                index = i - 1;
                break;
            }
        }
        if (index < 0) {
            return position - 1;
        } // the position below is taken, keep searching downwards
        else if (rank.get(index).getPosition() == position - 1) {
            return findEmptyLower(rank, position - 1);
        } else {
            return position - 1;
        }
    }

    /**
     * Mirror of findEmptyLower. Example: positions 1, 3, 5 and position 2 give 3 as a blocker, and
     * the recursion at 3 returns 4.
     */
    protected double findEmptyHigher(List<Node> rank, double position) {
        int index = 0;
        for (int i = rank.size() - 1; i >= 0; i--) {
            if (rank.get(i).getPosition() <= position) {
                index = i + 1;
                break;
            }
        }
        if (index >= rank.size()) {
            return position + 1;
        } // the position above is taken, keep searching upwards
        else if (rank.get(index).getPosition() == position + 1) {
            return findEmptyHigher(rank, position + 1);
        } else {
            return position + 1;
        }
    }

    /**
     * 
     * In order to reduce space, the ordering is normalised to start from value
     * 1 - resolves also initial positions (unranked graph).
     * 
     * @param graph 
     */
    protected void normalizeOrdering(Graph graph) {
        // Takes the first node of each rank as that rank's minimum, so the lists must be sorted
        // ascending. The cast truncates toward zero, e.g. -1.5 becomes -1. Example: a minimum of
        // -2 shifts every node by +3, so that node lands at 1.
        Map<Integer, List<Node>> ranks = graph.getRankMapping();
        int minPosition = Integer.MAX_VALUE;
        for (Integer i : ranks.keySet()) { // first rank, first node => minimal 
            List<Node> nodes = ranks.get(i);
            if (nodes.isEmpty()) {
                continue;
            }
            int position = (int) nodes.get(0).getPosition();
            if (position < minPosition) {
                minPosition = position;
            }
        }
        for (Node node : graph.getNodes()) {
            node.setPosition(node.getPosition() - minPosition + 1);
        }
    }
    /**
     * Computes average of positions of node's child and parent nodes. 
     * A modifier applied on co-requisites.
     * 
     * @param node
     * @return weighted average position
     */
    protected double computePosition(Node node) {
        System.out.println("NODE " + node.getLabel());
        double avg = 0;
        double count = 0;
        // Relaxed neighbours weigh 100, strict ones 1. Example: a relaxed parent at 2 and a strict
        // child at 5 give (200 + 5) / 101 ≈ 2.03.
        int corequisiteModifier = 100;
        for (Connector parent : node.getParents()) {
            int modif = parent.getType() == ConnectorType.Relaxed ? corequisiteModifier : 1;
            double value = parent.getParent().getPosition();
            System.out.println("\tparent = " + parent.getParent().getLabel() + " " + parent.getParent().getPosition());
            avg += value * modif;
            count += modif;
        }
        for (Connector child : node.getChilds()) {
            int modif = child.getType() == ConnectorType.Relaxed ? corequisiteModifier : 1;
            double value = child.getChild().getPosition();
            System.out.println("\tparent = " + child.getChild().getLabel() + " " + child.getChild().getPosition());
            avg += value * modif;
            count += modif;
        }
        // With no connectors count is 0, and the barycentre stays 0.
        if (count > 0) {
            avg /= count;
        }
        System.out.println("Node " + node.getLabel() + " " + avg);
        System.out.println("___________________________");
        return avg;
    }

    /**
     * Unbranch all connectors that are spanning over more ranks than 1.
     * @param graph 
     */
    protected void replaceLongEdges(Graph graph) {
        // A copy, since transformLongEdge adds void nodes to the graph.
        for (Node node : new ArrayList<>(graph.getNodes())) {
            List<Connector> connectors = node.getChilds(); // important to get a reference
            int rank = node.getRank();
            // get against mutation of list
            for (int i = 0; i < connectors.size(); i++) {
                Connector connector = connectors.get(i);
                Node child = connector.getChild();
                int childRank = child.getRank();
                // Only edges going down by more than one rank are split; children at the same or
                // an earlier rank stay as they are.
                if (childRank - rank > 1) {
                    // The connector at i is removed, and a new one to a void node one rank lower
                    // is appended to this same list. The loop reaches it later and leaves it,
                    // since it spans one rank.
                    transformLongEdge(graph, connector);
                    // the connector was removed, go back by 1 position in the collection
                    i--;
                }
            }
        }

    }

    /**
     * Replaces connector by a chain of void nodes, one per skipped rank, linked by strict one-way
     * connectors. Example: ranks 1 to 4 give void nodes at 2 and 3. The label goes on the link
     * into rank (1 + 4) / 2 = 2, and the other links get "". The original type and style are not
     * carried over.
     */
    protected void transformLongEdge(Graph graph, Connector connector) {
        Node parent = connector.getParent();
        Node child = connector.getChild();
        // remove the old connection
        parent.getChilds().remove(connector);
        child.getParents().remove(connector);
        Node parentNode = parent;

        int labelPosition = (parent.getRank() + child.getRank()) / 2;
        for (int i = parent.getRank() + 1; i < child.getRank(); i++) {
            Node voidNode = new Node(true, i);
            String label = i == labelPosition ? connector.getLabel() : "";
            voidNode.addParent(parentNode, label, ConnectorType.Strict);
            graph.addNode(voidNode);
            parentNode = voidNode;
        }
        parentNode.addChild(child, "", ConnectorType.Strict);
    }
    /**
     * Creates minimum ranking for the graph. If the 
     * node doesn't have parents, the rank is set to one, otherwise it's
     * computed as a maximum of all parents' ranks.
     * @param graph 
     */
    protected void initRanks(Graph graph) {
        // Only nodes without parents start the recursion, and a positive preset rank on such a
        // node is kept. Every other node is ranked only through the recursion from a root.
        List<Node> nodes = graph.getNodes();
        for (Node node : nodes) {
            if (node.getParents().isEmpty()) { // if node doesn't have parents,
                if (node.getRank() <= 0) {     // set minimal rank  1
                    node.setRank(1);
                }
                /**
                 * Each node will branch out and run this recursively in depth
                 * first style.
                 */
                recursiveRank(node.getChilds()); 
            }
        }
    }

    /**
     * Recursion to traverse the graph.
     * 
     * @param connectors connectors whose child nodes are ranked
     */
    private void recursiveRank(List<Connector> connectors) {
        for (Connector connector : connectors) {
            Node child = connector.getChild(); // get the child side node
            System.out.println(calculator);
            // A node reached along several paths is re-ranked on each visit. calculateChildMinRank
            // never lowers the rank, so the largest requirement wins.
            child.setRank(calculator.calculateChildMinRank(connector));
            System.out.println(child.getLabel() + " " + child.getRank());
            recursiveRank(child.getChilds());
        }
    }
    /**
     * Assigns coordinates to nodes to be able to visualize their positioning.
     * @param graph 
     */
    protected void assignCoords(Graph graph) {
        // Rank 1 maps to y = 0, and each further rank sits 100 lower. xMax and yMax only grow,
        // starting from whatever the graph already holds.
        Map<Integer, List<Node>> rankMapping = graph.getRankMapping();
        Set<Integer> ranks = rankMapping.keySet();
        for (Integer rank: ranks){
            List<Node> rankNodes = rankMapping.get(rank);
            for (Node rankNode : rankNodes){
                int yPos = (rank-1)*100;
                // The cast applies after multiplying, so 2.7 becomes 540.
                int xPos = (int) (rankNode.getPosition()*200);
                rankNode.setY(yPos);
                rankNode.setX(xPos);
                // setting maximal coords
                if (graph.getyMax() < yPos){
                    graph.setyMax(yPos);
                }
                if (graph.getxMax()<xPos){
                    graph.setxMax(xPos);
                }
                System.out.println("Node="+ rankNode.getLabel()+ " Coords: x="+xPos+" y="+yPos+" xMax="+graph.getxMax() +" yMax="+ graph.getyMax());
            }
        }
    }
}
