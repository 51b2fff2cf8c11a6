/*
 * Renders a graph to a PNG file. plotGraph sizes an ARGB image from the graph's maximum x, paints
 * six labelled semester rows, then every node, then the parent-to-child connectors, and writes the
 * image out. Each painting step opens and disposes its own Graphics2D on the same image, so later
 * steps draw over earlier ones and connectors end up on top of node boxes. Node x and y
 * coordinates arrive precomputed from the graph; only the vertical topOffset is added here.
 */
package dorvaVan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class PlotGraph {
	
	/**
	 * Added to every node's y so that drawing starts below the image's top edge.
	 */
	private final int topOffset = 10;
	private final int bottomOffset = 10;
	private final int rankHeight = 100;
	private final int nodeWidth = 150;
	private final int nodeHeight = 50;
	/**
	 * Extra width added to the graph's maximum x when sizing the image.
	 */
	private final int leftSideOffset = 200;
	
	public PlotGraph() {
		super();
	}
	
	public void plotGraph(String filename, Graph graph) throws IOException {
		int width = graph.getxMax() + leftSideOffset;
		int height = 570;
		System.out.println("MAXWIDTH=" + width + " MAXHEIGHT=" + height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		prepareImageLayout(image, width, height);
		for (Node node : graph.getNodes()) {
			paintNode(image, node);
		}
		paintConnectors(image, graph);
		saveGraph(image, filename);
	}

	protected void prepareImageLayout(BufferedImage image, int width, int height) {
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.white);
		graphics.setStroke(new BasicStroke(2));
		graphics.fillRect(0, 0, width, height);
		// Rows i = 1..6 each take rankHeight pixels: for i = 1 the label baseline is at y 45 and
		// the dashed separator at y 85; no separator is drawn below the sixth row.
		for (int i = 1; i < 7; i++) {
			graphics.setColor(Color.DARK_GRAY);
			graphics.setFont(new Font("Arial", Font.BOLD, 24));
			graphics.drawString(i + ". semestr", 10, 35 + rankHeight * (i - 1) + topOffset);
			graphics.setColor(Color.LIGHT_GRAY);
			graphics.setStroke(new BasicStroke(3, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[] {10}, 0));
			if (i != 6) {
				graphics.drawLine(0, 75 + rankHeight * (i - 1) + topOffset, width, 75 + rankHeight * (i - 1) + topOffset);
			}
			graphics.setStroke(new BasicStroke(1));
		}
		graphics.dispose();
	}

	protected void saveGraph(BufferedImage image, String filename) throws IOException {
		ImageIO.write(image, "png", new File(filename));
	}

	protected void paintNode(BufferedImage image, Node node) {
		Graphics2D graphics = image.createGraphics();
		if (node.isVolatileNode()) {
			graphics.setColor(Color.black);
			// volatile nodes are drawn as a vertical line through the node's center
			graphics.drawLine(node.getX() + nodeWidth/2, node.getY() + topOffset, node.getX() + nodeWidth/2, node.getY() + nodeHeight + topOffset);
		} else {
			StyleResolver resolver = new StyleResolver();
			Color fillColor = resolver.resolveFillColor(node.getNodeStyle().get(Style.fillColor));
			Color frameColor = resolver.resolveFrameColor(node.getNodeStyle().get(Style.frameColor));
			graphics.setColor(fillColor);
			graphics.fillRect(node.getX(), node.getY() + topOffset, nodeWidth, nodeHeight);
			graphics.setColor(frameColor);
			graphics.drawRect(node.getX(), node.getY() + topOffset, nodeWidth, nodeHeight );
			graphics.setFont(new Font("Arial", Font.BOLD, 24));
			graphics.setColor(Color.BLACK);
			// Centers the label in the box: with a text width of 40, xCoord = x + 75 - 20 = x +
			// 55.
			int width = graphics.getFontMetrics().stringWidth(node.getLabel());
			int xCoord = node.getX() + nodeWidth/2 - width/2;
			graphics.drawString(node.getLabel(), xCoord, node.getY() + 35 + topOffset);
		}
		graphics.dispose();
	}
	
	protected void paintConnectors(BufferedImage image, Graph graph) {
		int lineWidth = 1;
		Graphics2D graphics = image.createGraphics();
		graphics.setStroke(new BasicStroke(lineWidth));
		graphics.setColor(Color.black);
		Map<Integer, List<Node>> ranks = graph.getRankMapping(); 
		Set<Integer> rankSet = ranks.keySet();
		// For each node with children, one outgoing stub per child is spaced evenly along its
		// bottom edge, and children are matched to stubs from the leftmost position outward.
		for (Integer rankInt : rankSet) {
			List<Node> rank = ranks.get(rankInt);
			for (Node node : rank) {
				List<Connector> children = node.getChilds();
				if (!children.isEmpty()) {
					int offset;
					int edgeOffset = 22;
					int x, xe, y, ye;
					// With edgeOffset 22 the usable width is 150 - 44 = 106; for two children this
					// gives 106 / 3 = 35, so the stubs sit at x + 57 and x + 92.
					int outputLineOffset = (nodeWidth - 2 * edgeOffset) / (children.size() + 1);
					List<Connector> iterableChildren = new ArrayList<Connector>(children);
					for (int i = 0; i < children.size(); i++) {
						offset = (i + 1) * outputLineOffset;
						x = node.getX() + offset + edgeOffset;
						y = node.getY() + nodeHeight + topOffset + lineWidth/2;
						xe = node.getX() + offset + edgeOffset;
						ye = node.getY() + nodeHeight + topOffset + 7 + lineWidth*2;
						graphics.drawLine(x, y, xe, ye);
						int connectorIndex = 0;
						double minPosition = Double.MAX_VALUE;
						// Picks the remaining child with the smallest position, so the i-th stub
						// from the left goes to the i-th child from the left.
						for (int j = 0; j < iterableChildren.size(); j++) {
							Node child = iterableChildren.get(j).getChild();
							if (minPosition > child.getPosition()) {
								connectorIndex = j;
								minPosition = child.getPosition();
							}
						}
						Node mostLeftChild = iterableChildren.get(connectorIndex).getChild();
						List<Connector> parents = mostLeftChild.getParents();
						int pos = 0;
						// The incoming slot on the child is this node's rank by position among the
						// child's parents, so parents further left land on slots further left.
						for (Connector parent : parents) {
							if (parent.getParent().getPosition() < node.getPosition()) {
								pos++;
							}
						}
						int inputLineOffset = (nodeWidth - 2 * edgeOffset) / (parents.size() + 1);
						offset = (pos + 1) * inputLineOffset;
						int ox = mostLeftChild.getX() + offset + edgeOffset;
						int oy = mostLeftChild.getY() + topOffset;
						int oye = mostLeftChild.getY() + topOffset - 9 - lineWidth/2;
						graphics.drawLine(ox, oy, ox, oye);
						// Arrowhead lines are drawn only for regular boxes; volatile nodes just
						// get the vertical stub.
						if (!mostLeftChild.isVolatileNode()) {
							graphics.drawLine(ox - 6, oye + 1, ox, oy - 1);
							graphics.drawLine(ox + 5, oye + 1, ox, oy - 1);
						}
						graphics.drawLine(xe, ye, ox, oye);
						// Removing the matched connector makes the next pass find the
						// next-leftmost child.
						iterableChildren.remove(connectorIndex);
						connectorIndex++;
					}
				}
			}
		}
		graphics.dispose();
	}
}
