package dorvaVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import support.ImmutableLinkedList;
import support.ImmutableLinkedNode;
import support.ImmutableLinkedNullNode;

/**
 * Computes the positions for the objects inside a chart.
 */
public class HierarchyLayout {
	/**
	 * Class used to calculate the minimal ranking of the courses connected by a given connector.
	 */
	private final MinimumRankCalculator calculator;
	protected Logger logger = Logger.getLogger(HierarchyLayout.class.getName());

	public HierarchyLayout(final MinimumRankCalculator calculator) {
		this.calculator = calculator;
	}

	/**
	 * Controlling method, calls all other methods.
	 * 
	 * @param graph
	 *            Represents the stored dependencies between courses.
	 * 
	 */
	public void applyLayout(final Graph graph) {
		// Later steps, such as graphCompression's nodes.get(0), need at least one node.
		if (graph.getNodes().isEmpty()) {
			// there is nothing to work with
			return;
		}
		long startTime = System.currentTimeMillis();

		// removes cycles
		removeCycles(graph);
		// sets involved nodes their ranking acording to their rank range and relations
		initRanks(graph);
		// replaces transitions over 1 level and higher with void courses
		replaceLongEdges(graph);
		// primary ordering
		createOrdering(graph);
		// primary compression
		normalizeOrdering(graph);
		// secondary structural modification postOrdering()
		postOrdering(graph);
		// secondary compression
		normalizeOrdering(graph);
		// assign coordinates
		assignCoords(graph);
		// fix one-layer courses
		adjustCoords(graph);
		// close gaps among connected courses
		graphCompressionSecondary(graph);
		// primary graph compression
		graphCompression(graph);
		// offsetting of overlapping transitions
		volatileNodeOffset(graph);
		logger.info("Vygenerován graf za:" + (System.currentTimeMillis() - startTime) + "ms.");
	}

	/**
	 * Removes any cycles in the Graph
	 * 
	 * @param graph
	 */
	protected void removeCycles(final Graph graph) {
		List<Node> nodes = graph.getNodes();
		// parses co-requisite marked transitions and marks the opposite teransitions as two-way
		for (Node node : nodes) {
			List<Connector> connectors = node.getChildren();
			for (Connector connector : connectors) {
				if (connector.getType() == ConnectorType.Relaxed) {
					Node parentSide = connector.getParent();
					Node childSide = connector.getChild();
					List<Connector> childConnectors = childSide.getChildren();
					for (Connector childConnector : childConnectors) {
						// The back connector is removed from both ends before the break. When the
						// loop later reaches childSide, it no longer points back, so each pair is
						// handled once.
						if (childConnector.getChild() == parentSide) {
							childConnector.getChild().getParents().remove(childConnector);
							childConnector.getParent().getChildren().remove(childConnector);
							connector.setStyle(ConnectorStyle.twoway);
							break;
						}
					}

				}
			}
		}

		// finds and reverts cycles
		for (Node node : nodes) {
			List<Connector> childs = node.getChildren();
			for (int i = 0; i < childs.size(); i++) {
				Connector connector = childs.get(i);
				if (connector.getType().equals(ConnectorType.Relaxed)) {
					if (interruptCycles(new ImmutableLinkedNullNode<Node>(), connector))
						i--;
				}
			}
		}

	}

	/**
	 * Locates the cycles in the graph and removes/reverts it.
	 * 
	 * @param nodes
	 *            Nodes already visited on the current path
	 * @param connector
	 *            Connector to follow
	 * @return true if the given connector was reversed
	 */
	protected boolean interruptCycles(final ImmutableLinkedList<Node> nodes,
			final Connector connector) {
		Node child = connector.getChild();
		// The path holds the nodes reached after the start connector's parent. A cycle is cut at
		// the first connector that re-enters the path.
		if (nodes.contains(child)) {
			Node parent = connector.getParent();
			// cycle found, reverse connector
			child.getParents().remove(connector);
			parent.getChildren().remove(connector);
			Connector reversed = new Connector(connector.getLabel(), child, parent,
					connector.getType(), connector.getStyle());
			// The direction is swapped, so a childArrow becomes a parentArrow to keep the arrow on
			// the original end. Other styles are kept.
			if (connector.getStyle() == ConnectorStyle.childArrow) {
				reversed.setStyle(ConnectorStyle.parentArrow);
			}
			child.addChild(reversed);
			parent.addParent(reversed);
			return true;
		}
		List<Connector> connectors = child.getChildren();
		for (int i = 0; i < connectors.size(); i++) {
			Connector childConnector = connectors.get(i);
			// Only Relaxed connectors are followed, so cycles through other connector types are
			// not broken here.
			if (childConnector.getType().equals(ConnectorType.Relaxed)) {
				// A true result means the connector was removed from this list and the next one
				// moved into index i.
				if (interruptCycles(new ImmutableLinkedNode<>(nodes, child), childConnector))
					i--;
			}
		}
		return false;
	}

	/**
	 * Ordering algorithm.
	 * 
	 * @param graph
	 */
	protected void createOrdering(final Graph graph) {
		int maxRank = -1;
		for (Node node : graph.getNodes()) {
			if (maxRank < node.getRank()) {
				maxRank = node.getRank();
			}
		}
		Map<Integer, List<Node>> rankMapping = new HashMap<Integer, List<Node>>();
		int semesterConstraint = maxRank;
		for (int i = 1; i <= semesterConstraint; i++) {
			rankMapping.put(i, new ArrayList<Node>());
		}
		// renders the curses into their starting rows
		for (Node node : graph.getNodes()) {
			// Every rank must lie in 1..maxRank, otherwise get returns null here.
			List<Node> rank = rankMapping.get(node.getRank());
			// Starting positions are 1, 201, 401, and so on in each row.
			node.setPosition(rank.size() * 200 + 1); // spaces objects
			rank.add(node);
		}

		// iterates the ordering
		for (int repeat = 0; repeat < 30; repeat++) {
			for (int rank = 1; rank <= semesterConstraint; rank++) {
				List<Node> rankList = rankMapping.get(rank);
				// The loop iterates over a copy because rankList is re-sorted while nodes move.
				List<Node> iterationList = new ArrayList<>(rankList);
				for (int i = 0; i < iterationList.size(); i++) {
					Node node = iterationList.get(i);
					// A node with no connectors gets 0/0 = NaN. Math.round(NaN) is 0, so such a
					// node is pulled toward position 0.
					double positionValue = computePosition(node);
					double positionValueRounded = Math.round(positionValue);
					// false -> does not overlap with itself
					if (node.getPosition() != positionValueRounded) {
						// look for nodes with to similar score
						for (int j = 0; j < rankList.size(); j++) {
							Node controlled = rankList.get(j);
							if (controlled.getPosition() == positionValueRounded) {
								// two nodes with similar coords
								double exactPosition = computePosition(controlled);
								// This is an exact .5 tie, which Math.round rounds up. The node
								// settles one slot lower instead when that slot is at the list
								// start or is free.
								if (positionValue - (int) positionValue == 0.5) {
									// both willing to be on the same record
									if (j == 0) {
										node.setPosition(positionValueRounded - 1);
										Collections.sort(rankList, new NodeComparator());
										break;
									}
									if (rankList.get(j - 1).getPosition() != positionValueRounded - 1) {
										node.setPosition(positionValueRounded - 1);
										Collections.sort(rankList, new NodeComparator());
										break;
									}
								}

								if (exactPosition >= positionValue) {
									// if controlled wants to be on record farther
									// swaps with all involved nodes
									node.setPosition(positionValueRounded);
									controlled.setPosition(controlled.getPosition() + 1);
									Collections.sort(rankList, new NodeComparator());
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
									// This is reset because the shifting loop above may also have
									// bumped the node itself.
									node.setPosition(positionValueRounded);
									Collections.sort(rankList, new NodeComparator());
								} else {
									// swaps with all involved nodes
									node.setPosition(positionValueRounded);
									controlled.setPosition(controlled.getPosition() - 1);
									Collections.sort(rankList, new NodeComparator());
									for (int k = j; k >= 0; k--) {
										if ((k + 1) == rankList.size()) {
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
								}
								break;
							} else {
								// not conflict free
								if (j == (rankList.size() - 1)) {
									// not conflict free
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
	 * Normalizes the graph to the leftmost ranking. This is suitable when the structure of the
	 * graph can change.
	 * 
	 * @param graph
	 */
	protected void normalizeOrdering(final Graph graph) {
		Map<Integer, List<Node>> ranks = graph.getRankMapping();
		int minPosition = Integer.MAX_VALUE;
		for (Integer rankNumber : ranks.keySet()) {
			List<Node> nodes = ranks.get(rankNumber);
			// skip empty rows
			if (nodes.isEmpty())
				continue;

			int position = (int) nodes.get(0).getPosition();

			if (position < minPosition) {
				minPosition = position;
			}
		}

		NodeShifter shifter = new NodeShifter(graph.getRankMapping().size());
		shifter.shiftNodes(graph);

	}

	/**
	 * Calculates the best position for a given node relative to its position on the ranking.
	 * Fulfills the functionality of a spring.
	 * 
	 * @param node
	 *            The node for which the position is calculated.
	 * @return Desired position of the node.
	 */
	protected double computePositionBothWay(final Node node) {
		// All weights here are 1, so this is the plain mean of parents and children, and NaN for
		// an isolated node.
		double avg = 0;
		double count = 0;
		int corequisiteModifier = 1;

		for (Connector childConnector : node.getChildren()) {
			Node child = childConnector.getChild();
			int modif = 1;
			if (childConnector.getType() == ConnectorType.Relaxed) {
				Node samePositionNode = childConnector.getParent();
				if (samePositionNode.getRank() == childConnector.getChild().getRank()) {
					modif = corequisiteModifier;
				}
			}
			double value = child.getPosition();
			avg += value * modif;
			count += modif;
		}
		for (Connector parentConnector : node.getParents()) {
			Node parent = parentConnector.getParent();
			int modif = 1;
			if (parentConnector.getType() == ConnectorType.Relaxed) {
				Node samePositionNode = parentConnector.getParent();
				if (samePositionNode.getRank() == parentConnector.getChild().getRank()) {
					modif = corequisiteModifier;
				}
			}
			double value = parent.getPosition();
			avg += value * modif;
			count += modif;
		}
		avg = avg / count;
		return avg;
	}

	/**
	 * Calculates the best position for a given node relative to its position on the ranking.
	 * Fulfills the functionality of a spring.
	 * 
	 * @param node
	 *            The top node for which the position is calculated.
	 * @return Desired position of the node.
	 */
	protected double computePositionOneLayer(final Node node) {
		double avg = 0;
		double count = 0;
		// A weight of 100 makes a same-rank Relaxed neighbour dominate. Example: such a parent at
		// 3 plus a plain parent at 6 gives (300 + 6) / 101 ≈ 3.03.
		int corequisiteModifier = 100;

		// if for orphans lying no the ground
		if (node.getParents().isEmpty()) {
			for (Connector childConnector : node.getChildren()) {
				Node child = childConnector.getChild();
				int modif = 1;
				// correction of paralel courses
				if (childConnector.getType() == ConnectorType.Relaxed) {
					Node samePositionNode = childConnector.getParent();
					if (samePositionNode.getRank() == childConnector.getChild().getRank()) {
						modif = corequisiteModifier;
					}
				}
				double value = child.getPosition();
				avg += value * modif;
				count += modif;
			}
		}
		// for top course
		for (Connector parentConnector : node.getParents()) {
			Node parent = parentConnector.getParent();
			int modif = 1;
			if (parentConnector.getType() == ConnectorType.Relaxed) {
				Node samePositionNode = parentConnector.getParent();
				if (samePositionNode.getRank() == parentConnector.getChild().getRank()) {
					modif = corequisiteModifier;
				}
			}
			double value = parent.getPosition();
			avg += value * modif;
			count += modif;
		}
		avg /= count;
		return avg;
	}

	/**
	 * Calculates the best position for a given node relative to its position on the ranking.
	 * Fulfills the functionality of a spring.
	 * 
	 * @param node
	 *            The node for which the position is calculated.
	 * @return Desired position of the node.
	 */
	protected double computePosition(final Node node) {
		double avg = 0;
		double count = 0;
		int corequisiteModifier = 1;

		// Nodes without parents average children and grandchildren, skipping grandchildren through
		// a same-rank Relaxed child. Other nodes average parents and grandparents and ignore
		// children. Example: parents at 2 and 4, the first with a grandparent at 6, give (2 + 6 +
		// 4) / 3 = 4.
		if (node.getParents().isEmpty()) {
			for (Connector childConnector : node.getChildren()) {
				Node child = childConnector.getChild();
				boolean sameRankCorequisite = false;
				int modif = 1;
				if (childConnector.getType() == ConnectorType.Relaxed) {
					if (childConnector.getParent().getRank() == childConnector.getChild().getRank()) {
						sameRankCorequisite = true;
						modif = corequisiteModifier;
					}
				}
				double value = child.getPosition();
				avg += value * modif;
				count += modif;
				if (sameRankCorequisite) {
					continue;
				}
				for (Connector grandChildConnector : child.getChildren()) {
					modif = 1;
					value = grandChildConnector.getChild().getPosition();
					avg += value * modif;
					count += modif;
				}
			}
		}
		for (Connector parentConnector : node.getParents()) {
			Node parent = parentConnector.getParent();
			int modif = 1;
			if (parentConnector.getType() == ConnectorType.Relaxed) {
				Node samePositionNode = parentConnector.getParent();
				if (samePositionNode.getRank() == parentConnector.getChild().getRank()) {
					modif = corequisiteModifier;
				}
			}
			double value = parent.getPosition();
			avg += value * modif;
			count += modif;
			for (Connector grandParentConnector : parent.getParents()) {
				modif = 1;
				value = grandParentConnector.getParent().getPosition();
				avg += value * modif;
				count += modif;
			}
		}

		avg /= count;
		return avg;
	}

	/**
	 * Finds all the long edges (i.e. edges traversing multiple layers) and replaces them with
	 * (eiter one or many) courses of the VoidNode type.
	 * 
	 * @param graph
	 */
	protected void replaceLongEdges(final Graph graph) {
		// These are copies, because new nodes are added to the graph and connectors are removed
		// while iterating.
		List<Node> nodes = new ArrayList<>(graph.getNodes());
		for (Node node : nodes) {
			List<Connector> connectors = node.getChildren();
			int rank = node.getRank();
			List<Connector> iterableConnectors = new ArrayList<>(connectors);
			for (Connector connector : iterableConnectors) {
				Node child = connector.getChild();
				int childRank = child.getRank();
				// Edges spanning exactly one rank, or pointing to the same or a lower rank, are
				// left as they are.
				if (childRank - rank > 1) {
					transformLongEdge(graph, connector);
				}
			}
		}
	}

	/**
	 * Implementation of transforming a long edge.
	 * 
	 * @param graph
	 * @param connector
	 */
	protected void transformLongEdge(final Graph graph, final Connector connector) {
		Node parent = connector.getParent();
		Node child = connector.getChild();
		parent.getChildren().remove(connector);
		child.getParents().remove(connector);
		Node parentNode = parent;
		// Integer division places the label in the middle. Example: ranks 1 and 4 create nodes at
		// ranks 2 and 3, and the label goes on the connector into rank 2.
		int labelPosition = (parent.getRank() + child.getRank()) / 2;
		for (int i = parent.getRank() + 1; i < child.getRank(); i++) {
			Node voidNode = new Node(true, i);
			String label = "";
			if (i == labelPosition)
				label = connector.getLabel();
			voidNode.addParent(parentNode, label, ConnectorType.Strict);

			graph.addNode(voidNode);
			parentNode = voidNode;
		}
		// The chain replaces the original connector with Strict ones, and only the middle one
		// keeps the label.
		parentNode.addChild(child, "", ConnectorType.Strict);
	}

	/**
	 * Sets Minimal rank to all involved nodes according to their dependencies, parity and KOS
	 * ranges.
	 * 
	 * @param graph
	 */
	protected void initRanks(final Graph graph) {

		List<Node> nodes = graph.getNodes();
		for (Node node : nodes) {
			if (node.getParents().isEmpty()) {
				// A rank of 0 or below is treated as unassigned. The root then gets the first rank
				// of its allowed parity.
				if (node.getRank() <= 0){
					if (node.isMandatory())
						logger.warn("Předmět " + node.getLabel()
								+ " nemá přiřazenou úroveň z KOS. Nastavena dle pravidel.");
					if (node.isOddRanks()) {
						node.setRank(1);
					} else {
						node.setRank(2);
					}
				}

				recursiveRank(node.getChildren());
			}
		}
	}

	/**
	 * Helping method for rank initialization. Recursively calculates parity
	 * 
	 * @param connectors
	 *            Branch to calculate parity of nodes
	 */
	private void recursiveRank(final List<Connector> connectors) {

		for (Connector connector : connectors) {
			Node child = connector.getChild();
			// The rank is set on every visit, so a node reachable by several paths is re-ranked
			// once per path.
			int calculatedRank = calculator.calculateChildMinRank(connector);

			// This bumps the rank to the next allowed parity. Example: a calculated 3 for an
			// even-only node becomes 4. A node allowing neither parity is still bumped only once.
			if (calculatedRank % 2 == 1) {
				if (!child.isOddRanks()) {
					calculatedRank++;
				}
			} else if (!child.isEvenRanks()) {
				calculatedRank++;
			}
			if (child.getRank() < calculatedRank && child.isMandatory())
				logger.warn("U předmětu " + child.getLabel()
						+ " musel být zvýšen semestr. Původní " + child.getRank() + ", nový "
						+ calculatedRank);
			child.setRank(calculatedRank);

			recursiveRank(child.getChildren());
		}
	}

	/**
	 * Assign Y-X coordinates of nodes according to its positions.
	 * 
	 * @param graph
	 */
	protected void assignCoords(final Graph graph) {
		Map<Integer, List<Node>> rankMapping = graph.getRankMapping();
		Set<Integer> ranks = rankMapping.keySet();
		for (Integer rank : ranks) {
			List<Node> rankNodes = rankMapping.get(rank);
			for (Node rankNode : rankNodes) {
				// Example: rank 3 gives y = 2 * 84 + 18 = 186, and position 2.5 gives x = 300.
				int yPos = ((rank - 1) * PlotGraph.rankHeight) + 18; // Consider height of the
													// box later
				int xPos = (int) (rankNode.getPosition() * 120); // Consider
																	// width of
																	// the box
																	// later

				rankNode.setY(yPos);
				rankNode.setX(xPos);
				// xMax and yMax only grow from the graph's current values.
				if (graph.getyMax() < yPos)
					graph.setyMax(yPos);
				if (graph.getxMax() < xPos)
					graph.setxMax(xPos);
			}
		}
	}

	/**
	 * Refines the ordering according to 1:1 transitions.
	 * 
	 * @param graph
	 */
	protected void postOrdering(final Graph graph) {
		Map<Integer, List<Node>> ranks = graph.getRankMapping();
		for (int iter = 0; iter < ranks.size(); iter++) {
			for (Integer rankInt : ranks.keySet()) {
				List<Node> rank = ranks.get(rankInt);
				for (int i = 0; i < rank.size() - 1; i++) {
					Node node = rank.get(i);
					Node next = rank.get(i + 1);
					// Adjacent nodes swap when the right one wants to be no further right than the
					// left one. The i++ keeps a swapped node from moving twice in one pass.
					if (next.getPosition() - 1 == node.getPosition()) {
						if (computePositionBothWay(next) <= computePositionBothWay(node)) {
							next.setPosition(next.getPosition() - 1);
							node.setPosition(node.getPosition() + 1);
							Collections.sort(rank, new NodeComparator());
							i++;
						}
					}
				}
			}
			for (Integer rankInt : ranks.keySet()) {
				List<Node> rank = ranks.get(rankInt);
				for (int i = 0; i < rank.size(); i++) {
					Node node = rank.get(i);
					List<Connector> childConnectors = node.getChildren();
					// A node is aligned with a single child only when that child has this node as
					// its only parent. The child moves if its row is free at that position,
					// otherwise the parent moves if its row is free.
					if (childConnectors.size() == 1) {
						Node child = childConnectors.get(0).getChild();
						if (child.getParents().size() == 1
								&& child.getPosition() != node.getPosition()) {
							List<Node> parentRank = rank;
							List<Node> childRank = ranks.get(child.getRank());
							boolean blocked = false;
							for (Node childRankNode : childRank) {
								if (childRankNode.getPosition() == node.getPosition()) {
									blocked = true;
								}
							}
							if (!blocked) {
								child.setPosition(node.getPosition());
								Collections.sort(childRank, new NodeComparator());
							} else {
								blocked = false;
								for (Node parentRankNode : parentRank) {
									if (parentRankNode.getPosition() == child.getPosition()) {
										blocked = true;
									}
								}
								if (!blocked) {
									node.setPosition(child.getPosition());
									Collections.sort(rank, new NodeComparator());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adjust the shift of one-layer courses to approximate desired position
	 * 
	 * @param graph
	 */
	protected void adjustCoords(final Graph graph) {
		Set<Integer> rankIntegers = graph.getRankMapping().keySet();
		for (int repeat = 0; repeat < 5; repeat++) {
			for (Integer rankInteger : rankIntegers) {
				Collections.sort(graph.getRankMapping().get(rankInteger), new NodeComparator());
				List<Node> rank = graph.getRankMapping().get(rankInteger);

				// left to right parsing
				for (int i = 0; i < rank.size(); i++) {
					Node node = rank.get(i);
					if (node.isVolatileNode())
						continue;
					if (node.getParents().isEmpty() || node.getChildren().isEmpty()) {
						// node only on one side -> should correct shift
						double exactPosition = computePositionOneLayer(node);

						// A shift happens only when the desired position differs by more than 0.33
						// of a slot, which is about 40 px at 120 px per slot. Positions may become
						// fractional from here on.
						if (exactPosition < node.getPosition() - 0.33) {
							// possibility to shift
							int bestXcoord = (int) (120 * exactPosition);

							int freeSpace = leftFreeSpace(rank, i);

							if (freeSpace >= node.getX() - bestXcoord) {
								node.setX(bestXcoord);
								node.setPosition(exactPosition);

							} else {
								// shift in left-most direction
								if (i != 0) {
									// When the full move does not fit, the node moves only as far
									// as the free space allows. It takes that partial shift only
									// if it still clears the 0.33 threshold.
									int newX = node.getX() - freeSpace;
									if ((((double) newX) / 120) < node.getPosition() - 0.33) {
										node.setX(newX);
										node.setPosition(((double) newX) / 120);

									}
								}

							}

						}
					}
				}

				// right to left parsing
				for (int i = rank.size() - 1; i >= 0; i--) {
					Node node = rank.get(i);
					if (node.getParents().isEmpty() || node.getChildren().isEmpty()) {
						// node only on one side -> should correct shift
						double exactPosition = computePositionOneLayer(node);
						if (exactPosition > node.getPosition() + 0.33) {
							// posibility to shift
							int bestXcoord = (int) (120 * exactPosition);

							int freeSpace = rightFreeSpace(graph, rank, i);

							if (freeSpace >= bestXcoord - node.getX()) {
								node.setX(bestXcoord);
								node.setPosition(exactPosition);

							} else {
								// shift in right-most direction
								if (i != (rank.size() - 1)) {
									int newX = node.getX() + freeSpace;
									if ((((double) newX) / 120) > node.getPosition() + 0.33) {
										node.setX(newX);
										node.setPosition(((double) newX) / 120);

									}
								}
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Calculates free space on a left hand side of the course.
	 * 
	 * @param rank
	 *            Row on which the course belongs
	 * @param index
	 *            Position of the course on the row
	 * @return available free space in pixels
	 */
	protected int leftFreeSpace(final List<Node> rank, final int index) {
		Node node = rank.get(index);
		if (index == 0) {
			return (node.getX() - 60);
		} else {
			// regular decision
			Node previous = rank.get(index - 1);
			// 130 px are reserved after the previous node's x. Example: previous x 240 and this x
			// 480 leave 480 - 370 = 110.
			int freeSpace = node.getX() - (previous.getX() + PlotGraph.nodeWidth + 30);

			return freeSpace;
		}
	}

	/**
	 * Calculates free space on a right hand side of the course.
	 * 
	 * @param rank
	 *            Row on which the course belongs
	 * @param index
	 *            Position of the course on the row
	 * @return available free space in pixels
	 */
	protected int rightFreeSpace(final Graph graph, final List<Node> rank, final int index) {
		Node node = rank.get(index);
		if (index == (rank.size() - 1)) {
			// Against the right border this can be negative when the node reaches past xMax.
			return (graph.getxMax() - (node.getX() + PlotGraph.nodeWidth + 30));
		} else {
			// regular decision
			Node next = rank.get(index + 1);
			int freeSpace = next.getX() - (node.getX() + PlotGraph.nodeWidth + 30);
			return freeSpace;
		}
	}

	/**
	 * Assigns lowered position to overlapping transitions.
	 * 
	 * @param graph
	 */
	protected void volatileNodeOffset(final Graph graph) {
		Map<Integer, List<Node>> ranking = graph.getRankMapping();

		// sets default values
		for (Integer rankInt : ranking.keySet()) {
			List<Node> rank = ranking.get(rankInt);
			Collections.sort(rank, new NodeComparator());
			for (Node node : rank) {
				if (node.isVolatileNode()) {
					// Every volatile node is assumed to have a parent and a child connector,
					// otherwise get(0) throws.
					Node parent = node.getParents().get(0).getParent();
					Node child = node.getChildren().get(0).getChild();

					if (parent.isVolatileNode() && parent.getPosition() == node.getPosition()) {
						// is a part of branch, inherites offset
						node.setVolatileOffset(parent.getVolatileOffset());
						continue;
					}
					double position = node.getPosition();
					double parentPosition = parent.getPosition();
					double childPosition = child.getPosition();

					// Position more than 0.33 above both neighbours gives 25, more than 0.33 below
					// both gives 75, and anything else gives 50.
					if (parentPosition + 0.33 < position && childPosition + 0.33 < position) {
						// branch un top -> lower
						node.setVolatileOffset(25);
					} else if (parentPosition - 0.33 > position && childPosition - 0.33 > position) {
						// branch in botom -> high
						node.setVolatileOffset(75);
					} else {
						// middle
						node.setVolatileOffset(50);
					}
				}
			}

		}
		// normalize branch offsetting
		for (Integer rankInt : ranking.keySet()) {
			List<Node> rank = ranking.get(rankInt);
			for (Node node : rank) {
				List<Node> volatileBranch = new ArrayList<Node>();
				if (!node.isVolatileNode())
					continue;
				if (node.getParents().get(0).getParent().isVolatileNode()) {
					// is a part of a branch
					continue;
				}

				volatileBranch.add(node);
				Node branchNode = node;

				// This ends at the first non-volatile child. Branches whose nodes share one
				// position get a uniform offset, and the others only fill offsets still 0.
				while (true) {
					Node child = branchNode.getChildren().get(0).getChild();
					if (child.isVolatileNode()) {
						volatileBranch.add(child);
						branchNode = child;
					} else {
						double position = node.getPosition();
						boolean offsetable = true;
						// found whole branch
						for (Node n : volatileBranch) {
							if (n.getPosition() != position) {
								offsetable = false;
								break;
							}
						}
						if (offsetable) {
							Node parent = volatileBranch.get(0).getParents().get(0).getParent();
							Node child1 = volatileBranch.get(volatileBranch.size() - 1)
									.getChildren().get(0).getChild();
							double parentPosition = parent.getPosition();
							double childPosition = child1.getPosition();
							if (parentPosition + 0.33 < position && childPosition + 0.33 < position) {
								// branch in top -> lower
								for (Node volatileBranchNode : volatileBranch) {
									volatileBranchNode.setVolatileOffset(25);
								}
							} else if (parentPosition - 0.33 > position
									&& childPosition - 0.33 > position) {
								// branch in bottom -> high
								for (Node volatileBranchNode : volatileBranch) {
									volatileBranchNode.setVolatileOffset(75);
								}
							} else {
								// middle
								for (Node volatileBranchNode : volatileBranch) {
									volatileBranchNode.setVolatileOffset(50);
								}
							}
						} else {
							for (Node volatileBranchNode : volatileBranch) {
								if (volatileBranchNode.getVolatileOffset() == 0) {
									volatileBranchNode.setVolatileOffset(50);
								}
							}
						}
						break;
					}

				}

			}
		}

	}

	/**
	 * First phase of graph compression.
	 * 
	 * @param graph
	 */
	protected void graphCompression(final Graph graph) {
		List<Node> nodes = graph.getNodes();
		Collections.sort(nodes, new NodeComparator());
		int coordOffset = 0;
		int previousX = 0;
		Node firstNode = nodes.get(0);
		int x = firstNode.getX();
		previousX = x;
		// The first node always lands at x = 120, and coordOffset is how far each later node moves
		// left. Example: x values 360, 480 and 960 become 120, 240 and 360. The first offset is
		// 240, and the raw gap of 480 exceeds 120, so the excess 360 is added to the offset.
		coordOffset = x - coordOffset - 120;
		firstNode.setX(x - coordOffset);
		for (int i = 1; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			int xCoord = node.getX();

			// A raw gap wider than 120 is closed to 120. Nodes with equal x keep equal x.
			if (xCoord - previousX > 120) {
				coordOffset += (xCoord - previousX - 120);
			}
			node.setX(xCoord - coordOffset);
			previousX = xCoord;
		}
		graph.setxMax(nodes.get(nodes.size() - 1).getX());
	}

	/**
	 * Second phase of graph compression.
	 * 
	 * @param graph
	 */
	protected void graphCompressionSecondary(final Graph graph) {
		// creating components
		int componentNumber = 1;
		for (Node node : graph.getNodes()) {
			if (node.getComponentNumber() == 0) {
				createComponent(node, componentNumber);
				componentNumber++;
			}
		}
		List<Node> nodes = graph.getNodes();
		Collections.sort(nodes, new NodeComparator());
		Set<Integer> movedComponents = new HashSet<Integer>(componentNumber + 1);
		for (Node node : nodes) {
			if (movedComponents.add(node.getComponentNumber())) {
				// component not parsed yet
				List<Node> componentNodes = new ArrayList<>();
				double minSpace = Double.MAX_VALUE;
				for (Node componentNode : nodes) {
					if (componentNode.getComponentNumber() != node.getComponentNumber()) {
						continue;
					}
					componentNodes.add(componentNode);
					double space = shiftSpace(graph, componentNode);
					if (minSpace > space) {
						minSpace = space;
						// Breaking here leaves componentNodes incomplete. That is harmless only
						// because no shift is applied when minSpace is 0.
						if (minSpace == 0) {
							// no more offset possible.
							break;
						}
					}
				}
				if (minSpace != 0) {
					// nothing to shift if 0
					for (Node componentNode : componentNodes) {
						componentNode.setPosition(componentNode.getPosition() - minSpace);
						componentNode.setX((int) (componentNode.getPosition() * 120));
					}
				}
			}
		}
		// sets maximum border (does not considers that it may lower)
		int maxX = Integer.MIN_VALUE;
		for (Node node : graph.getNodes()) {
			if (node.getX() > maxX) {
				maxX = node.getX();
			}
		}
		graph.setxMax(maxX);
	}

	/**
	 * Creates component for secondary graph compression. Contains courses which are connected.
	 * 
	 * @param node
	 * @param componentNumber
	 */
	private void createComponent(Node node, int componentNumber) {
		if (node.getComponentNumber() != 0) {
			return;
		}
		node.setComponentNumber(componentNumber);
		for (Connector childConnector : node.getChildren()) {
			createComponent(childConnector.getChild(), componentNumber);
		}
		for (Connector parentConnector : node.getParents()) {
			createComponent(parentConnector.getParent(), componentNumber);
		}
	}

	/**
	 * Calculates allowable spaces to the left hand side of a particular node/course.
	 * 
	 * @param graph
	 * @param node
	 * @return number of positions the node can be shifted to the left
	 */
	private double shiftSpace(Graph graph, Node node) {
		List<Node> rank = graph.getRankMapping().get(node.getRank());
		Collections.sort(rank, new NodeComparator());
		int startIndex = rank.indexOf(node);
		int nodesInComponentBefore = 0;
		for (int i = startIndex - 1; i >= 0; i--) {
			Node controlled = rank.get(i);
			if (controlled.getComponentNumber() == node.getComponentNumber()) {
				nodesInComponentBefore++;
				continue;
			}
			// The space is measured in position units and reduced by the same-component nodes
			// passed on the way. Example: a node at 5, a same-component node at 4 and another
			// component's node at 1 give 5 - 1 - 1 - 1 = 2.
			double space = node.getPosition() - controlled.getPosition() - 1;
			return space - nodesInComponentBefore;
		}
		// With no other component to the left, the limit is position 1. Example: a node at 4 with
		// one same-component node before it can move 4 - 1 - 1 = 2.
		return node.getPosition() - 1 - nodesInComponentBefore;
	}
}
