/*
 * Lays out a graph in ranked layers by running a fixed pipeline over one shared Graph, changing
 * its nodes and connectors in place. The steps are: reverse relaxed connectors that close cycles,
 * give ranks from parentless nodes through a MinimumRankCalculator, and split edges that skip
 * ranks into chains of void nodes. It then orders the nodes within each rank by the weighted
 * positions of their neighbours, shifts the positions and turns rank and position into pixel
 * coordinates. createOrdering stores the rank mapping on the graph, and normalizeOrdering and
 * assignCoords read it back, so the call order in applyLayout must be kept.
 */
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

public class HierarchyLayout {

    /**
     * Gives each child's minimum rank from the connector that reaches it; initRanks and
     * recursiveRank are its only users.
     */
    private final MinimumRankCalculator calculator;

    public HierarchyLayout(MinimumRankCalculator calculator) {
        this.calculator = calculator;
    }


    /**
     * The steps depend on each other: ranking walks child links, long-edge splitting needs ranks,
     * and coordinates need the rank mapping built by createOrdering.
     */
    public void applyLayout(Graph graph) {
        long startTime = System.currentTimeMillis();
        removeCycles(graph);
        initRanks(graph);
        replaceLongEdges(graph);
        createOrdering(graph);
        normalizeOrdering(graph);
        assignCoords(graph);
        System.out.println("TIME in ms= " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Works in two passes: it first merges mutual relaxed pairs into single two-way connectors,
     * then reverses relaxed connectors that close a cycle.
     */
    protected void removeCycles(Graph graph) {

        List<Node> nodes = graph.getNodes();

        //turn every relaxed connector that has a reverse connector into two-way
        //and remove the reverse one
        for (Node node : nodes) {
            List<Connector> connectors = node.getChilds();

            for (Connector connector : connectors) {
                if (connector.getType() == ConnectorType.Relaxed) {
                    Node parentSide = connector.getParent();
                    Node childSide = connector.getChild();

                    List<Connector> childConnectors = childSide.getChilds();
                    // When B links back to A, that reverse connector is detached from both ends
                    // and A to B becomes two-way; the break stops iteration over the list that was
                    // just changed.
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
        //reverse relaxed connectors that close a cycle
        //(delete cycles)
        for (Node node : nodes) {
            List<Connector> childs = node.getChilds();
            // An index loop is used because a removed connector shifts the list left; decrementing
            // i checks the same index again, e.g. childs [c0, c1, c2] with c1 removed at i = 1
            // continues with c2 at index 1.
            for (int i = 0; i < childs.size(); i++) {
                Connector connector = childs.get(i);
                if (connector.getType().equals(ConnectorType.Relaxed) &&
                        interruptCycles(new ImmutableLinkedNullNode<Node>(), connector)) {
                    i--;
                }
            }
        }

    }

    /**
     * Depth-first walk over relaxed connectors; nodes holds the children reached so far on the
     * current path. When the connector's child is already on that path, the connector closes a
     * cycle: it is detached and replaced by a reversed copy with the same label, type and style.
     * Returning true tells the caller that the connector at its current index was removed.
     */
    protected boolean interruptCycles(ImmutableLinkedList<Node> nodes, Connector connector) {
        Node child = connector.getChild();
        System.out.println(child.getLabel());
        if (nodes.contains(child)) {
            //found cycle
            Node parent = connector.getParent();
            child.getParents().remove(connector);
            parent.getChilds().remove(connector);
            //create reversed connector
            Connector reversed = new Connector(connector.getLabel(), child, parent, connector.getType(),
                    connector.getStyle());
            child.addChild(reversed);
            parent.addParent(reversed);
            //stop processing
            return true;
        }

        List<Connector> connectors = child.getChilds();
        for (int i = 0; i < connectors.size(); i++) {
            Connector childConnector = connectors.get(i);
            //process relaxed connectors
            if (childConnector.getType().equals(ConnectorType.Relaxed) &&
                    interruptCycles(new ImmutableLinkedNode<Node>(nodes, child), childConnector)) {
                //the connector was removed from the list, so the same index is checked again
                i--;
            }
        }

        return false;

    }

    /**
     * Places each node at positions 1, 201, 401 and so on in arrival order within its rank, then
     * makes 20 sweeps in which each node moves to the rounded weighted average of its neighbours.
     * Nodes already at that spot are pushed aside. The finished mapping is stored on the graph for
     * the later steps.
     */
    protected void createOrdering(Graph graph) {
        Map<Integer, List<Node>> rankMapping = new HashMap<>();
        // create rank mapping
        for (int i = 1; i <= 7; i++) {
            rankMapping.put(i, new ArrayList<>());
        }
        // add every node to its rank and set initial position; a rank outside 1..7 gets its own list
        for (Node node : graph.getNodes()) {
            List<Node> rank = rankMapping.computeIfAbsent(node.getRank(), key -> new ArrayList<>());
            node.setPosition(rank.size() * 200 + 1);
            System.out.println("init - " + node.getLabel() + " " + node.getPosition());
            rank.add(node);
        }
        //do the process many times
        for (int repeat = 0; repeat < 20; repeat++) {
            // Only ranks 1 through 6 are swept, and keys 1 to 7 always exist, so get never returns
            // null here; rank 7 and ranks outside 1..7 keep their initial positions.
            for (int rank = 1; rank < 7; rank++) {
                List<Node> rankList = rankMapping.get(rank);
                // rankList is re-sorted in place while moving nodes, so the sweep walks a snapshot
                // and visits each node once.
                List<Node> iterationList = new ArrayList<>(rankList);
                for (int i = 0; i < iterationList.size(); i++) {
                    Node node = iterationList.get(i);

                    double positionValue = computePosition(node);
                    double positionValueRounded = Math.round(positionValue);
                    System.out.println(node.getLabel() + "  " + positionValue + " " + positionValueRounded);
                    if (node.getPosition() != positionValueRounded) {

                        // Looks for the node that already holds the target position; the moving
                        // node cannot match itself because its position differs from the target.
                        for (int j = 0; j < rankList.size(); j++) {
                            Node controlled = rankList.get(j);
                            if (controlled.getPosition() == positionValueRounded) {

                                double exactPosition = computePosition(controlled);
                                // The occupant's own preferred position decides the push
                                // direction. If it wants to be at or after the mover's value, it
                                // is pushed up by one, otherwise down by one.
                                if (exactPosition >= positionValue) {
                                    node.setPosition(positionValueRounded);
                                    controlled.setPosition(controlled.getPosition() + 1);
                                    Collections.sort(rankList, new NodeComparator());

                                    // From index j upward, each node that shares its predecessor's
                                    // position moves up by one, so the collision ripples to the
                                    // next gap; index 0 has no predecessor and is always shifted.
                                    for (int k = j; k < rankList.size(); k++) {
                                        if (k != 0) {
                                            Node n = rankList.get(k);
                                            Node m = rankList.get(k - 1);
                                            if (m.getPosition() == n.getPosition()) {
                                                n.setPosition(n.getPosition() + 1);
                                            }
                                        } else {
                                            Node n = rankList.get(k);
                                            n.setPosition(n.getPosition() + 1);
                                        }
                                    }
                                    // Set again because the ripple may have shifted the moving
                                    // node too.
                                    node.setPosition(positionValueRounded);

                                    Collections.sort(rankList, new NodeComparator());


                                    break;
                                } else {
                                    node.setPosition(positionValueRounded);
                                    controlled.setPosition(controlled.getPosition() - 1);
                                    Collections.sort(rankList, new NodeComparator());

                                    // Mirror of the upward ripple: walking down from j, a node
                                    // equal to its successor moves down by one, and the last index
                                    // is always shifted.
                                    for (int k = j; k >= 0; k--) {
                                        if (k + 1 == rankList.size()) {
                                            Node n = rankList.get(k);
                                            n.setPosition(n.getPosition() - 1);
                                        } else {
                                            Node n = rankList.get(k);
                                            Node m = rankList.get(k + 1);
                                            if (m.getPosition() == n.getPosition()) {
                                                n.setPosition(n.getPosition() - 1);
                                            }
                                        }
                                    }
                                    node.setPosition(positionValueRounded);

                                    Collections.sort(rankList, new NodeComparator());
                                    break;
                                }
                            } else {
                                // Reached only when the last node does not hold the target; the
                                // node then takes the target position without disturbing any other
                                // node.
                                if (j == rankList.size() - 1) { //otvorena pozicija
                                    node.setPosition(positionValueRounded);
                                    Collections.sort(rankList, new NodeComparator());

                                }
                            }
                        }
                    }
                }
            }
        }

        graph.setRankMapping(rankMapping);
    }


    /**
     * Puts the node on whichever free slot next to its computed position is closer; on equal
     * distance the higher slot wins. startingIndex must be a valid index of rank, or get throws.
     */
    protected void placeToPosition(Node placed, List<Node> rank, int startingIndex) {

        double position = computePosition(placed);

        int i = startingIndex;
        int j = startingIndex;
        boolean positionFound = false;
        Node lowerNode = rank.get(i);
        Node higherNode = rank.get(j);
        double lower = findEmptyLower(rank, position);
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
     * Returns the nearest position below the given one that no node holds. Example: nodes at 3, 4,
     * 6 and position 5 give 4 taken, so the search repeats from 4, finds 3 taken and returns 2.
     */
    protected double findEmptyLower(List<Node> rank, double position) {
        // Assumes rank is sorted by ascending position; index ends at the last node below
        // position, or -1 when none is.
        int index = rank.size() - 1;
        for (int i = 0; i < rank.size(); i++) {
            if (rank.get(i).getPosition() >= position) {
                index = i - 1;
                break;
            }
        }

        if (index < 0) {
            return position - 1;
        }
        if (rank.get(index).getPosition() == position - 1) {
            return findEmptyLower(rank, position - 1);
        }

        return position - 1;
    }


    /**
     * Mirror of findEmptyLower. Example: nodes at 3, 4 and 6 with position 2 find 3 taken, then 4
     * taken, and return 5.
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
        }
        if (rank.get(index).getPosition() == position + 1) {
            return findEmptyHigher(rank, position + 1);
        }

        return position + 1;
    }

    /**
     * Takes the first position of each non-empty rank and keeps the smallest, then hands the whole
     * graph to NodeShifter.
     */
    protected void normalizeOrdering(Graph graph) {

        Map<Integer, List<Node>> ranks = graph.getRankMapping();
        int minPosition = Integer.MAX_VALUE;

        for (Integer rankNumber : ranks.keySet()) {
            List<Node> nodes = ranks.get(rankNumber);
            // Empty ranks are skipped because get(0) would throw on them.
            if (nodes.isEmpty()) {
                continue;
            }
            int position = (int) nodes.get(0).getPosition();

            if (position < minPosition) {
                minPosition = position;
            }
        }

        NodeShifter shifter = new NodeShifter();
        shifter.shiftNodes(graph);
    }

    /**
     * Weighted average of the positions of all parents and children, where a relaxed connector
     * weighs 100 and any other weighs 1. Example: a strict parent at 1 and a relaxed child at 201
     * give (1 + 20100) / 101, about 199.02. A node with no connectors gives 0/0, which is NaN, and
     * Math.round turns NaN into 0.
     */
    protected double computePosition(Node node) {

        System.out.println("NODE " + node.getLabel());
        double avg = 0;
        double count = 0;
        int corequisiteModifier = 100;

        for (Connector parent : node.getParents()) {

            int modif = (parent.getType() == ConnectorType.Relaxed ? corequisiteModifier : 1);
            double value = parent.getParent().getPosition();
            System.out.println("\tparent = " + parent.getParent().getLabel() + " " + parent.getParent().getPosition());
            avg += value * modif;
            count += modif;
        }

        for (Connector child : node.getChilds()) {
            int modif = (child.getType() == ConnectorType.Relaxed ? corequisiteModifier : 1);
            double value = child.getChild().getPosition();
            System.out.println("\tparent = " + child.getChild().getLabel() + " " + child.getChild().getPosition());
            avg += value * modif;
            count += modif;
        }

        avg /= count;
        System.out.println("Node " + node.getLabel() + " " + avg);
        System.out.println("___________________________");
        return avg;
    }

    protected void replaceLongEdges(Graph graph) {

        // The copy excludes the void nodes added during the loop, so new chains are not walked
        // again.
        List<Node> nodes = new ArrayList<Node>(graph.getNodes());

        for (Node node : nodes) {
            List<Connector> connectors = node.getChilds();
            int rank = node.getRank();
            // iterate over a copy, transformLongEdge removes connectors from this node
            for (Connector connector : new ArrayList<Connector>(connectors)) {
                Node child = connector.getChild();
                int childRank = child.getRank();

                if (childRank - rank > 1) {
                    transformLongEdge(graph, connector);
                }
            }

        }

    }


    /**
     * Replaces one connector with a chain through one new node for each rank strictly between its
     * ends. Every new link is Strict, whatever the original type or style. Example: ranks 2 and 5
     * give void nodes at ranks 3 and 4; labelPosition is (2+5)/2 = 3, so the label sits on the
     * link into the rank-3 node and the last link into the child has an empty label.
     */
    protected void transformLongEdge(Graph graph, Connector connector) {

        Node parent = connector.getParent();
        Node child = connector.getChild();
        parent.getChilds().remove(connector);
        child.getParents().remove(connector);

        Node parentNode = parent;
        int labelPosition = (parent.getRank() + child.getRank()) / 2;

        for (int i = parent.getRank() + 1; i < child.getRank(); i++) {
            Node voidNode = new Node(true, i);
            String label = (i == labelPosition ? connector.getLabel() : "");
            voidNode.addParent(parentNode, label, ConnectorType.Strict);

            graph.addNode(voidNode);
            parentNode = voidNode;
        }

        parentNode.addChild(child, "", ConnectorType.Strict);

    }


    /**
     * Parentless nodes with rank 0 or below start at 1, while a positive preset rank is kept;
     * ranks then flow down from each such root.
     */
    protected void initRanks(Graph graph) {
        List<Node> nodes = graph.getNodes();

        for (Node node : nodes) {
            if (node.getParents().isEmpty()) {
                if (node.getRank() <= 0) {
                    node.setRank(1);
                }
                recursiveRank(node.getChilds());
            }
        }
    }

    /**
     * A child reached by several paths is re-ranked on every visit, and the last visit wins. The
     * recursion keeps no visited set, so it ends only if the child links contain no cycle.
     */
    private void recursiveRank(List<Connector> connectors) {
        for (Connector connector : connectors) {
            Node child = connector.getChild();
            System.out.println(calculator);
            child.setRank(calculator.calculateChildMinRank(connector));
            System.out.println(child.getLabel() + " " + child.getRank());
            recursiveRank(child.getChilds());
        }

    }


    /**
     * Maps rank to y and position to x; e.g. rank 3 at position 2.7 gives y = 200 and x = 400.
     * xMax and yMax only ever grow to the largest values seen.
     */
    protected void assignCoords(Graph graph) {


        Map<Integer, List<Node>> rankMapping = graph.getRankMapping();
        Set<Integer> ranks = rankMapping.keySet();

        for (Integer rank : ranks) {
            List<Node> rankNodes = rankMapping.get(rank);
            for (Node rankNode : rankNodes) {
                int yPos = (rank-1) * 100;
                // The cast applies to the position before the multiplication, so fractional
                // positions are truncated first.
                int xPos = (int) rankNode.getPosition() * 200;
                rankNode.setY(yPos);
                rankNode.setX(xPos);
                if (graph.getyMax() < yPos) {
                    graph.setyMax(yPos);
                }
                if (graph.getxMax() < xPos) {
                    graph.setxMax(xPos);
                }
                System.out.println("Node=" + rankNode.getLabel() + " Coords: x=" + xPos + " y=" + yPos + " xMax=" + graph.getxMax()
                        + " yMax=" + graph.getyMax());
            }
        }

    }
}
