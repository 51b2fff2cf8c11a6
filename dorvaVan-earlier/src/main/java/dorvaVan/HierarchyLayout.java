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
 * Creates hierarchy layout of given Graph
 */
public class HierarchyLayout {

    // #################################
    // ATTRIBUTES
    // #################################
    /**
     * The min rank calculator for this layout
     */
    private final MinimumRankCalculator calculator;

    // #################################

    // #################################
    // FUNCTIONS
    // #################################
    /**
     * Creates a new hierarchy layout
     * 
     * @param calculator
     *            the calculator for this layout
     */
    public HierarchyLayout(final MinimumRankCalculator calculator) {
        this.calculator = calculator;

    }

    /**
     * Computes the hierarchy layout of the given graph
     *
     * @param graph
     *            the graph we'd like to compute the layout for
     */
    public void applyLayout(final Graph graph) {
        // Order matters here. Ranking recurses along child connectors, so cycles go first. Long
        // edges are split by rank. Ordering needs the void nodes in the graph, and coordinates
        // read the rank mapping that createOrdering stores.
        long startTime = System.currentTimeMillis();

        // remove all cycles from graph
        removeCycles(graph);

        // initilize rankings of all nodes
        initRanks(graph);

        // add artificial nodes to the graph (these are generating a path for
        // longer edges)
        replaceLongEdges(graph);
        // in a crossing minimization algorithm each layer of artificial nodes
        // should be considered as one part
        // of the connector

        // set the base ordering of the graph
        createOrdering(graph);

        // finally, the ranking has to be normalized
        normalizeOrdering(graph);
        // NOTE: each artificial node gets a position in the rank, therefore, at
        // this point, a "fake" crossing
        // minimization is performed

        // FINALLY, coordinates are assigned to the nodes
        assignCoords(graph);
        long finishTime = System.currentTimeMillis();
        System.out.println("TIME in ms= " + (finishTime - startTime));
    }

    /**
     * Removes all oriented cycles from the graph
     * 
     * @param graph
     *            graph with cycles
     */
    protected void removeCycles(final Graph graph) {
        // merge mutually inverse relaxed connectors into one two-way connector
        final List<Node> nodes = graph.getNodes();
        // First pass: for a relaxed A->B, the first B->A found in B's child list is dropped from
        // both ends, and A->B becomes twoway.
        for (final Node node : nodes) {
            List<Connector> connectors = node.getChilds();
            for (final Connector connector : connectors) {
                if (connector.getType() == ConnectorType.Relaxed) {
                    Node parentSide = connector.getParent();
                    Node childSide = connector.getChild();
                    List<Connector> childConnectors = childSide.getChilds();
                    for (final Connector childConnector : childConnectors) {
                        if (childConnector.getChild() == parentSide) {
                            childConnector.getChild().getParents()
                                    .remove(childConnector);
                            childConnector.getParent().getChilds()
                                    .remove(childConnector);
                            connector.setStyle(ConnectorStyle.twoway);
                            // Leaving at once after removing from childConnectors keeps its
                            // iterator from stepping on the changed list.
                            break; // TODO: assuming here that there may be only
                            // one inverse connector
                        }
                    }
                }
            }
        }

        // Second pass: reverse relaxed connectors that close a cycle.
        for (final Node node : nodes) {
            final List<Connector> childs = node.getChilds();
            for (int i = 0; i < childs.size(); i++) { // index based loop
                // because the list is
                // modified while
                // iterating
                final Connector connector = childs.get(i);
                if (connector.getType().equals(ConnectorType.Relaxed)) {
                    if (interruptCycles(new ImmutableLinkedNullNode<Node>(),
                            connector)) {
                        // The reversed connector has left childs, so the next one has shifted into
                        // index i.
                        i--;
                    }
                }
            }
        }
    }

    /**
     * interrupts all oriented cycles in the graph by inverting relaxed
     * connectors
     * 
     * @param myParents
     *            list of parents
     * @param connector
     * @return boolean value - true if it was an inverted connector, false
     *         otherwise
     */
    protected boolean interruptCycles(
            final ImmutableLinkedList<Node> myParents,
            final Connector connector) {
        // Depth-first walk along relaxed connectors only; myParents holds the nodes on the current
        // path. Strict connectors are neither followed nor reversed.
        final Node child = connector.getChild();
        System.out.println(child.getLabel());
        // The child is already on the path, so this connector closes a cycle.
        if (myParents.contains(child)) {
            final Node parent = connector.getParent();

            // remove usual connector from graph
            child.getParents().remove(connector);
            parent.getChilds().remove(connector);

            // and make it oriented the "right" way
            final Connector reversed = new Connector(connector.getLabel(),
                    child, parent, connector.getType(), connector.getStyle());
            child.addChild(reversed);
            parent.addParent(reversed);

            // True tells the caller that this connector was removed from the list it walks by
            // index.
            return true;
        }

        final List<Connector> connectors = child.getChilds();
        for (int i = 0; i < connectors.size(); i++) {
            final Connector childConnector = connectors.get(i);
            if (childConnector.getType().equals(ConnectorType.Relaxed)) {
                if (interruptCycles(new ImmutableLinkedNode<Node>(myParents,
                        child), childConnector)) {
                    // Same index shift as in removeCycles.
                    i--;
                }

            }
        }
        return false;
    }

    /**
     * Creates the base ordering of the graph
     * 
     * @param graph
     *            the graph we'd like to compute the order for
     */
    protected void createOrdering(final Graph graph) {
        // first, create a temporary mapping of rank to positions
        final Map<Integer, List<Node>> rankMapping = new HashMap<Integer, List<Node>>();
        // TODO: upper bound of 7 is a bit hardcoded, but probably ok
        for (int i = 1; i <= 7; i++) {
            rankMapping.put(i, new ArrayList<Node>());
        }

        // add each node into its respective rank; a rank outside 1..7 gets its own list
        for (final Node node : graph.getNodes()) {
            final List<Node> rank = rankMapping.computeIfAbsent(node.getRank(), key -> new ArrayList<Node>());
            // Initial slots are spaced by 200 in node order within a rank: 1, 201, 401, and so on.
            node.setPosition(rank.size() * 200 + 1);
            System.out.println("init - " + node.getLabel() + " "
                    + node.getPosition());
            rank.add(node);
        }

        // Rank 7 is never repositioned, since the sweep stops at rank < constraint.
        final int constraint = 7; // rank of the node which should be always
        // leaf

        // following loop just stabilizes the system
        for (int repeat = 0; repeat < 30; repeat++) {
            for (int rank = 1; rank < constraint; rank++) {
                final List<Node> rankList = rankMapping.get(rank);
                // A copy is walked because rankList is re-sorted during the pass.
                final List<Node> iterationList = new ArrayList<>(rankList);
                for (int i = 0; i < iterationList.size(); i++) {
                    final Node node = iterationList.get(i);
                    double positionValue = computePosition(node); // TODO: this
                    // should be
                    // cached
                    double positionValueRounded = Math.round(positionValue);

                    System.out.println(node.getLabel() + "  " + positionValue
                            + " " + positionValueRounded);

                    if (node.getPosition() == positionValueRounded) {// TODO: this
                        // may be omitted if a list of so far fixed nodes is
                        // maintained
                        continue;
                    }
                    // try to find an adequate position by traversing the line
                    for (int j = 0; j < rankList.size(); j++) {
                        Node controlled = rankList.get(j);
                        if (controlled.getPosition() == positionValueRounded) {

                            double exactPosition = computePosition(controlled); // TODO:
                            // this
                            // should
                            // be
                            // cached

                            // check if we found appropriate position
                            if (exactPosition >= positionValue) {
                                // found appropriate position, insert node and
                                // move next index
                                node.setPosition(positionValueRounded);
                                // increase position
                                controlled.setPosition(controlled.getPosition()
                                        + 1d);
                                // sort
                                Collections.sort(rankList,
                                        new NodeComparator());

                                // now iterate through given rank and increase
                                // spaces up to the end
                                for (int k = j; k < rankList.size(); k++) {
                                    // After sorting, each node equal to its predecessor is bumped
                                    // by 1, so collisions ripple toward the end. The first element
                                    // is always bumped.
                                    if (k != 0) {
                                        Node n = rankList.get(k);
                                        Node m = rankList.get(k - 1);
                                        if (m.getPosition() == n.getPosition()) {
                                            n.setPosition(n.getPosition() + 1d);
                                        }
                                    } else {
                                        // we found a new highest
                                        Node n = rankList.get(k);
                                        n.setPosition(n.getPosition() + 1d);

                                    }
                                }
                                // set expected position of node
                                node.setPosition(positionValueRounded);
                                Collections.sort(rankList,
                                        new NodeComparator());
                                // The list was re-sorted, so j no longer points at the same node.
                                break;
                            } else {
                                // we need to move back
                                // decrease position of controlled node

                                node.setPosition(positionValueRounded);
                                controlled.setPosition(controlled.getPosition()
                                        - 1d);
                                // sort
                                Collections.sort(rankList,
                                        new NodeComparator());

                                // now iterate through given rank and decrease
                                // spaces down to the start
                                for (int k = j; k >= 0; k--) {
                                    // The last element is always decremented; the others only when
                                    // they equal their successor.
                                    if (k + 1 == rankList.size()) {
                                        Node n = rankList.get(k);
                                        n.setPosition(n.getPosition() - 1d);
                                    } else {
                                        Node n = rankList.get(k);
                                        Node m = rankList.get(k + 1);
                                        if (m.getPosition() == n.getPosition()) {
                                            n.setPosition(n.getPosition() - 1d);
                                        }
                                    }
                                }

                                // set expected position of node to move
                                node.setPosition(positionValueRounded);
                                Collections.sort(rankList,
                                        new NodeComparator());
                                break;
                            }

                        } else if (j == rankList.size() - 1) {// no node holds
                            // this position
                            node.setPosition(positionValueRounded);
                            Collections.sort(rankList, new NodeComparator());
                        }
                    }

                }

            }
        }
        // finally, the parts of remaining error nodes at constraint have to be
        // sorted as well
        // TODO:
        graph.setRankMapping(rankMapping);
    }

    /**
     * Places a given node at a given position of a given rank, recalculating
     * the values of the rank as necessary
     * 
     * @param placed
     *            the node which is going to be placed
     * @param rank
     *            the rank of the placed node, during nearest spot finding this
     *            rank is also traversed
     * @param startingIndex
     *            index in which we would like to place the node, may be moved
     *            based on the constraints
     */
    protected void placeToPosition(final Node placed, final List<Node> rank,
            final int startingIndex) {
        // Picks the nearer free slot below or above the barycenter; a tie goes to the higher one.
        // startingIndex must be a valid index of rank, or get throws.
        double position = computePosition(placed);

        int i = startingIndex;
        int j = startingIndex;

        boolean positionFound = false;

        Node lowerNode = rank.get(i);
        Node higherNode = rank.get(j);

        double lower = findEmptyLower(rank, position);
        double higher = findEmptyHigher(rank, position);

        // calculate distances - then we find appropriate place
        double distanceLow = Math.abs(position - lower);
        double distanceHigh = Math.abs(position - higher);
        if (distanceLow < distanceHigh) {
            placed.setPosition(lower);
        } else {
            placed.setPosition(higher);
        }
    }

    /**
     * Finds the nearest freepace in the rank closest to the lower part
     * 
     * @param rank
     *            the rank to be traversed
     * @param position
     *            the origin position
     * @return position of the nearest freespace
     */
    protected double findEmptyLower(final List<Node> rank,
            final double position) {
        // first find index closest to lower side
        int index = rank.size() - 1;
        // Assumes rank is sorted ascending by position; index ends at the last node below it.
        for (int i = 0; i < rank.size(); i++) {
            if (rank.get(i).getPosition() >= position) {
                // found same or closest index
                index = i - 1;
                break;
            }
        }
        if (index < 0) {
            return position - 1d;
        }
        if (rank.get(index).getPosition() == position - 1d) {
            // recursion here
            return findEmptyLower(rank, position - 1d);
        }
        // if we got here, there can be no more solutions
        return position - 1d;

    }// findEmptyLower

    /**
     * Finds the nearest freepace in the rank closest to the higher part
     * 
     * @param rank
     *            the rank to be traversed
     * @param position
     *            the origin position
     * @return position of the nearest freespace
     */
    protected double findEmptyHigher(final List<Node> rank,
            final double position) {
        // first find index closest to higher side
        int index = 0;
        // Mirror of findEmptyLower, scanning from the end; rank must be sorted ascending.
        for (int i = rank.size() - 1; i >= 0; i--) {
            if (rank.get(i).getPosition() <= position) {
                // found same or closest index
                index = i + 1;
                break;
            }
        }
        if (index >= rank.size()) {
            return position + 1d;
        }
        if (rank.get(index).getPosition() == position + 1d) {
            // recursion here
            return findEmptyHigher(rank, position + 1d);
        }
        // if we got here, there can be no more solutions
        return position + 1d;

    }

    /**
     * Normalizes the ordering of the graph (so that all connectors are correct)
     * 
     * @param graph
     *            the graph we'd like to normalize
     */
    protected void normalizeOrdering(final Graph graph) {
        final Map<Integer, List<Node>> ranks = graph.getRankMapping();

        // find the minimum position over the first nodes of all ranks
        int minPosition = Integer.MAX_VALUE;
        for (final Integer rankNumber : ranks.keySet()) {
            final List<Node> nodes = ranks.get(rankNumber);
            // Empty ranks are skipped, since get(0) would throw on them.
            if (nodes.isEmpty()) {
                continue;
            }
            int position = (int) nodes.get(0).getPosition();
            if (position < minPosition) {
                minPosition = position;
            }
        }

        final NodeShifter shifter = new NodeShifter();
        shifter.shiftNodes(graph);

    }

    // ###########################################
    // COMPUTATIONS
    // ###########################################

    /**
     * Computes current position of a node (average of neighbour positions)
     *
     * @param node
     *            the node we'd like to get position of
     * @return position of given node in graph
     */
    protected double computePosition(final Node node) {
        System.out.println("NODE " + node.getLabel());
        double avg = 0d;
        double count = 0d;
        final int corequisiteModifier = 100;

        // Weighted barycenter of neighbours, with relaxed connectors weighted 100 and strict 1.
        // Example: a relaxed parent at 1 and a strict child at 201 give (100 + 201) / 101, about
        // 2.98.
        for (final Connector parent : node.getParents()) {
            final int modif = parent.getType() == ConnectorType.Relaxed ? corequisiteModifier
                    : 1;
            final double value = parent.getParent().getPosition();
            System.out.println("\tparent = " + parent.getParent().getLabel()
                    + " " + parent.getParent().getPosition());

            avg += value * modif;

            count += modif;
        }

        for (final Connector child : node.getChilds()) {
            final int modif = child.getType() == ConnectorType.Relaxed ? corequisiteModifier
                    : 1;
            final double value = child.getChild().getPosition();
            System.out.println("\tparent = " + child.getChild().getLabel() + " "
                    + child.getChild().getPosition());

            avg += value * modif;
            count += modif;
        }
        // A node without connectors gives 0/0 = NaN, which Math.round turns into 0 in
        // createOrdering.
        avg /= count;
        System.out.println("Node " + node.getLabel() + " " + avg);
        System.out.println("___________________________");
        return avg;
    }

    /**
     * Replaces long edges by several small edges through artificial "void"
     * nodes
     *
     * @param graph
     *            graph in which we'd like to substitute edges
     */
    protected void replaceLongEdges(final Graph graph) {
        // Works on a copy, so void nodes added during the loop are not visited.
        final List<Node> nodes = new ArrayList<>(graph.getNodes());
        for (final Node node : nodes) {
            // search all nodes on the way to child, these are error nodes
            // without a content
            final List<Connector> connectors = node.getChilds();
            // current node rank
            final int rank = node.getRank();
            // Copied because transformLongEdge removes this connector from the node's child list
            // and adds new ones.
            final List<Connector> iterableConnectors = new ArrayList<>(
                    connectors);
            for (final Connector connector : iterableConnectors) {
                final Node child = connector.getChild();
                final int childRank = child.getRank();
                // Only edges spanning more than one rank are split; the rest stay as they are.
                if (childRank - rank > 1) { // NOTE: this is long (or multiple)
                    // edge TODO: fix for rank 0
                    transformLongEdge(graph, connector);

                }

            }
        }

    }

    /**
     * Transforms a given connector into error nodes - nodes without a valid value
     * (used for longer edges, allows crossing minimization)
     * 
     * @param graph
     *            the graph in which the nodes should be added
     * @param connector
     *            connector we'd like to transform
     */
    protected void transformLongEdge(final Graph graph, final Connector connector) {
        final Node parent = connector.getParent();
        final Node child = connector.getChild();

        // The original connector is detached from both ends and replaced by a chain of Strict
        // connectors, one node per rank strictly between the two ranks.
        parent.getChilds().remove(connector);
        child.getParents().remove(connector);
        Node parentNode = parent;
        // Example: ranks 1 and 5 give 3, so the link into the rank-3 node carries the label. With
        // ranks 1 and 4 it is rank 2.
        int labelPosition = (parent.getRank() + child.getRank()) / 2;

        for (int i = parent.getRank() + 1; i < child.getRank(); i++) {
            final Node voidNode = new Node(true, i);

            // only the connector in the middle keeps the original label
            String label = (i == labelPosition) ? connector.getLabel() : "";
            voidNode.addParent(parentNode, label, ConnectorType.Strict);
            // finally, add the node to nodes
            graph.addNode(voidNode);
            // but also change parent node
            parentNode = voidNode;
        }

        // The last link to the original child carries an empty label.
        parentNode.addChild(child, "", ConnectorType.Strict);

    }

    /**
     * Calculates minimum rank of all graph nodes
     * 
     * @param graph
     *            Graph to be labeled
     */
    protected void initRanks(final Graph graph) {
        final List<Node> nodes = graph.getNodes();
        for (final Node node : nodes) {
            // Roots with no parents start at rank 1 unless they already hold a positive rank.
            // Children are ranked by the calculator, and a node reached along several paths keeps
            // the value from its last visit.
            if (node.getParents().isEmpty()) {
                if (node.getRank() <= 0)
                    node.setRank(1);
                recursiveRank(node.getChilds());
            }
        }

    }

    /**
     * Calculates minimum rank of graph nodes recursively
     * 
     * @param connectors
     *            All child connectors we would like to label
     */
    private void recursiveRank(final List<Connector> connectors) {
        // No visited set is kept, so this ends only if following child connectors never returns to
        // a node.
        for (final Connector connector : connectors) {
            final Node child = connector.getChild();
            System.out.println(calculator);
            child.setRank(calculator.calculateChildMinRank(connector));
            System.out.println(child.getLabel() + " " + child.getRank());
            recursiveRank(child.getChilds());
        }
    }

    // #################################

    // #################################
    // COORD ASSIGNMENT
    // #################################
    /**
     * Assigns coords to all nodes in the graph based on previously set ranks
     *
     * @param graph
     *            graph we'd like to calculate positions for
     */
    protected void assignCoords(final Graph graph) {
        final Map<Integer, List<Node>> rankMapping = graph.getRankMapping();
        final Set<Integer> ranks = rankMapping.keySet();
        for (Integer rank : ranks) {

            // now, row by row, horizontal positions have to be set - NOTE: at
            // this point we assume there
            // are no crossings
            // TODO: if we add relaxed connectors (and introduce void nodes
            // maybe?)

            // Map rank to Y coordinate
            List<Node> rankNodes = rankMapping.get(rank);
            for (final Node rankNode : rankNodes) {
                // Example: rank 3 gives y = 200. The cast applies before the multiply, so position
                // 2.7 gives x = 400.
                int yPos = (rank - 1) * 100;
                int xPos = (int) rankNode.getPosition() * 200;

                rankNode.setY(yPos);
                rankNode.setX(xPos);

                // set maximum value
                if (graph.getyMax() < yPos) {
                    graph.setyMax(yPos);
                }
                if (graph.getxMax() < xPos) {
                    graph.setxMax(xPos);
                }
                System.out.println("Node=" + rankNode.getLabel() + " Coords: x="
                        + xPos + " y=" + yPos + " xMax=" + graph.getxMax() + " yMax=" +
                        graph.getyMax());
            }

        }
    }

}
