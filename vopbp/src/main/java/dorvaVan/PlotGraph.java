/*
 * Renders a prerequisite graph of course nodes into a PNG image, with the nodes grouped into ranks
 * that are drawn as horizontal semester rows. plotGraph drives the whole run. It sizes the image
 * from the node extent and the highest non-empty rank, paints the background rows and the legend
 * band, then colors and paints the nodes, holding volatile pass-through nodes back until all
 * others are done. After that it routes the connectors, paints the labels that paintConnectors
 * collected per rank, and writes the file. setConnectorColors must assign connector colors before
 * paintNode and paintConnectors read them back. Every node y coordinate is shifted down by
 * topOffset so the rows clear the legend.
 */
package dorvaVan;

import cz.bririlor.enums.ProgrammeTypeEnum;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class PlotGraph {

	/**
	 * Supplies a fresh color for each outgoing connector of a non-volatile node, so the order in
	 * which nodes are visited decides which color each connector gets. setColorDispenser can swap
	 * it before plotting.
	 */
	protected ColorDispenser colorDispenser=new ColorDispenser();

    /**
     * Minimum image width, so the legend text fits even when the graph itself is narrow.
     */
    protected static final int legendWidth=500;
    /**
     * Height of the legend band that drawLegend paints. topOffset adds a 24 px gap below it, so
     * node rows start at y = 214 plus the node's own y.
     */
    protected static final int legendHeight=190;
    protected static final int topOffset=legendHeight+24;

    protected static final int bottomOffset=24;
    /**
     * Vertical distance between semester rows; prepareImageLayout also uses it to space the row
     * captions and dashed separators.
     */
    protected static final int rankHeight=84;
    public static final int nodeWidth=100;
    public static final int nodeHeight=30;
    /**
     * Added to the graph's largest x to get the image width.
     */
    protected final int leftSideOffset=120;
    
    protected static final Font font = new Font("SansSerif",Font.BOLD, 16);
    protected static final Font fontPlain = new Font("SansSerif",Font.PLAIN, 16);
    
    /**
     * Base semester counts chosen per programme type in plotGraph; bcmag and bcmagdoc also serve
     * as steps when the count is rounded up.
     */
    protected static final int bc=6;
    protected static final int mag=4;
    protected static final int doc=4;
    
    protected static final int bcmag=10;
    protected static final int bcmagdoc=12;
    /**
     * Reassigned at the start of each plotGraph run and filled with the volatile nodes, which are
     * colored and painted only after every other node.
     */
    protected List<Node> volatileNodes;
    protected int lineWidth=2;
    
	/**
	 * Only writing the file throws IOException; the whole image is built in memory first.
	 */
	public void plotGraph(String filename,Graph graph,ProgrammeTypeEnum programmeType) throws IOException{
		
        int semesters;
        // Starts from the programme's base count: DOCTORAL and MASTER give 4, MASTER_LEGACY gives
        // 10, and any other type gives 6.
        switch (programmeType){
    		case DOCTORAL:
    			semesters=doc;
    			break;
    		case MASTER:
    			semesters=mag;
    			break;
    		case MASTER_LEGACY:
    			semesters=bcmag;
    			break;
    		default:
    			semesters=bc;
        		break;
        }
		//sort the nodes of each rank
		for (Integer i : graph.getRankMapping().keySet()){
			Collections.sort(graph.getRankMapping().get(i),new NodeComparator());
		}
		// Raises the count to the highest rank that holds at least one node, so every occupied
		// rank gets a row and a label list.
		Map<Integer,List<Node>> ranks=graph.getRankMapping();
	        for (Integer rank:ranks.keySet()){
	        	if (!ranks.get(rank).isEmpty() ){
	            		if (rank>semesters)
	            			semesters=rank;
	        	}
	        }
        // Rounds the count up to a step: 4 or less becomes 4, 5 or 6 become 6, 7 to 9 become 10,
        // 10 and 11 become 12, and 12 or more stays as it is. For example, a master graph whose
        // highest occupied rank is 7 ends up with 10 rows.
        if (semesters<=mag)
        	semesters=mag;
        else if (semesters<=bc)
    		semesters=bc;
		else if (semesters<bcmag)
			semesters=bcmag;
		else if (semesters<bcmagdoc)
			semesters=bcmagdoc;
		//connector labels for each rank
        Map<Integer,List<LineLabel>> labels=new HashMap<>();
        // One label list per row, keyed 1 to semesters. paintConnectors looks up a list by the
        // connector parent's rank, so that rank must fall in this range.
        for (int i=1;i<=semesters;i++){
        	labels.put(i, new ArrayList<>());
        }
        volatileNodes=new ArrayList<>();
        // The width is the largest node x plus 120 px, but never less than the 500 px legend
        // width.
        int width=graph.getxMax()+leftSideOffset;
        if (width<legendWidth){
        	width=legendWidth;
        }
        // Rows are rankHeight apart, the last row needs only a node's height, and the legend band
        // sits above with a 24 px margin below. With 6 semesters that is 5*84+30+214+24 = 688 px.
        int height=(semesters-1)*rankHeight+nodeHeight+topOffset+bottomOffset;
        // Create the new image
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // prepareImageLayout fills the whole image white, so it must run before drawLegend, which
        // repaints the top band.
        prepareImageLayout(image, semesters);
        drawLegend(image);
        // Non-volatile nodes are colored and painted here. Volatile nodes are only collected,
        // because their color is copied from an incoming connector that this pass assigns.
        for (Node node:graph.getNodes()){
    		if (!node.isVolatileNode()){
    			setConnectorColors(node);
    			paintNode(image,node);
    		}
    		else{
    			volatileNodes.add(node);
    		}	
        	
        }
        for (Node volatileNode:volatileNodes){
    		setConnectorColors(volatileNode);
			paintNode(image,volatileNode);
        }
        // Connectors are drawn after all nodes and add their label positions to labels. The labels
        // are painted last so their text lies above every line.
        paintConnectors(image, graph,labels);
    		paintConnectorLabels(image,labels);
        saveGraph(image,filename);
	}

	/**
	 * Works in two passes. The first pass pushes apart labels in the same row that nearly
	 * coincide. The second draws each label's text in its connector's color at its final position.
	 */
	protected void paintConnectorLabels(BufferedImage image,Map<Integer,List<LineLabel>> labels){
        	for (Integer labelRank:labels.keySet()){
        		List<LineLabel> rankLabels=labels.get(labelRank);
        		for (LineLabel rankLabel:rankLabels){
        			for (LineLabel rankLabelOther:rankLabels){
        				if (rankLabel!=rankLabelOther){
        					// Two labels clash when they are less than 9 px apart horizontally and
        					// less than 12 px apart vertically. The left one moves further left by
        					// their gap, so x 100 and 105 at the same y put the first label at 95.
        					// When both share an x, the other label moves 12 px left. Each pair is
        					// visited in both orders, and the first shift usually separates them
        					// before the second visit.
        					if ((Math.abs(rankLabel.getX()-rankLabelOther.getX())<9)&&Math.abs(rankLabel.getY()-rankLabelOther.getY())<12){
        						if (rankLabel.getX()<rankLabelOther.getX()){
        							rankLabel.setX(rankLabel.getX()-Math.abs(rankLabel.getX()-rankLabelOther.getX()));
        						}
        						else{
        							rankLabelOther.setX(rankLabelOther.getX()-12);
        						}
        					}
        				}
        			}
        		}
        	}
        	for (Integer labelRank:labels.keySet()){
        		// One Graphics2D per row, disposed after that row's labels are drawn.
        		Graphics2D graphics=image.createGraphics();
			graphics.setFont(font);
    			List<LineLabel> rankLabels=labels.get(labelRank);
    			for (LineLabel rankLabel:rankLabels){
    				Connector conn=rankLabel.getConnector();{
		 				graphics.setColor(conn.getColor());
                				graphics.drawString(conn.getLabel(),rankLabel.getX(), rankLabel.getY());
				}
			}
			graphics.dispose();
        	}
		
	}
	
	
	/**
	 * A volatile node passes its single incoming color on to all its outgoing connectors, so a
	 * chain of volatile nodes is drawn in one color. A regular node takes a new color from
	 * colorDispenser for every outgoing connector.
	 */
	protected void setConnectorColors(Node node){
		if (node.isVolatileNode()){
			Connector parentConnector=node.getParents().get(0);//only one for volatile connector
			Color color=parentConnector.getColor();
			// A null color means the parent has not been through this method yet, which after
			// plotGraph's first pass can only be a volatile parent later in the list. Recursing
			// colors it first.
			if (color==null){
				setConnectorColors(parentConnector.getParent());
				color=parentConnector.getColor();
			}
			List<Connector> children=node.getChildren();
			for (Connector child:children){
				child.setColor(color);
			}
		}
		else{
			List<Connector> connectors=node.getChildren();
			for (Connector connector:connectors){
				Color color=colorDispenser.getNextColor();
				connector.setColor(color);
			}
		}
	}
	
	
    /**
     * Paints the white background, then for each row i from 1 to semesters a caption at x 6, y
     * 21+84*(i-1)+214. Each row except the last also gets a dashed light gray separator 72 px
     * below the row origin, which is 12 px above the next row.
     */
    protected void prepareImageLayout(BufferedImage image,int semesters){
        Graphics2D graphics=image.createGraphics();
        int width=image.getWidth();
        int height=image.getHeight();
        graphics.setColor(Color.white);
        graphics.setStroke(new BasicStroke(2));
        graphics.fillRect(0, 0, width, height);
        for (int i=1;i<=semesters;i++){
        	graphics.setColor(Color.DARK_GRAY);
            graphics.setFont(font);
            graphics.drawString(i+". semestr", 6, 21+rankHeight*(i-1)+topOffset);
            graphics.setColor(Color.LIGHT_GRAY);
            // The dash pattern is 10 px on and 10 px off; the stroke is reset to 1 px after each
            // separator.
            graphics.setStroke(new BasicStroke(2,BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,10, new float[]{10}, 0));
            if (i!=semesters)
            graphics.drawLine(0, rankHeight-12+rankHeight*(i-1)+topOffset, width, rankHeight-12+rankHeight*(i-1)+topOffset);
            graphics.setStroke(new BasicStroke(1));
        }
        graphics.dispose();
    }
	

	
    protected void saveGraph(BufferedImage image,String filename) throws IOException{
        // Save it (overwrites old image)
        File file=new File(filename);
    	    
        // Writes PNG data whatever extension the file name has.
        ImageIO.write(image, "png", file);
        
    }
	


	/**
	 * Draws a volatile node as a vertical line of node height at its volatile offset, in the color
	 * of its one incoming connector. Any other node becomes a filled, framed box with a centred
	 * label. Connector colors must already be set by setConnectorColors.
	 */
	protected void paintNode(BufferedImage image,Node n){
		Graphics2D graphics=image.createGraphics();
		if (n.isVolatileNode()){
			graphics.setColor(n.getParents().get(0).getColor());
			graphics.setStroke(new BasicStroke(lineWidth));
			graphics.drawLine(n.getX()+n.getVolatileOffset(), n.getY()+topOffset, n.getX()+n.getVolatileOffset(), n.getY()+nodeHeight+topOffset);
		}
		else{
	        StyleResolver resolver=new StyleResolver();
	        //get color from string
			Color fillColor=resolver.resolveFillColor(n.getNodeStyle().get(Style.fillColor));
			graphics.setColor(fillColor);
			//rectangle
	        graphics.fillRect(n.getX(),n.getY()+topOffset, nodeWidth, nodeHeight);
			//get color
			Color frameColor=resolver.resolveFrameColor(n.getNodeStyle().get(Style.frameColor));
			graphics.setColor(frameColor);
			//rect
	        graphics.drawRect(n.getX(),n.getY()+topOffset, nodeWidth, nodeHeight);
			graphics.setStroke(new BasicStroke(1));
	        //font, align
			graphics.setFont(new Font("Arial",Font.BOLD, 24));

			graphics.setColor(Color.BLACK);
	        int width=graphics.getFontMetrics().stringWidth(n.getLabel());
	        
	        // The label width is measured in 24 pt Arial but drawn in the 16 pt font. Text at 16
	        // pt is about two thirds as wide, so width/3 is roughly half the drawn width, which
	        // centres the text on the box midpoint at x+50.
	        int xCoord=n.getX()+(int)(.5*nodeWidth)-width/3;
	        graphics.setFont(font);
	        // The baseline sits 21 px (0.7 of the 30 px height) below the box top.
	        graphics.drawString(n.getLabel(),xCoord,n.getY()+(int)(.7*nodeHeight)+topOffset);
	        }
		graphics.dispose();
	}
	
	
	/**
	 * For each node with outgoing connectors, the corequisites (Relaxed connectors to a child in
	 * the same rank) are split by side and routed first. Every other connector is then routed down
	 * to its child's top edge. Each route adds a LineLabel for its connector to the list of the
	 * parent's rank.
	 */
	protected void paintConnectors(BufferedImage image ,Graph graph, Map<Integer,List<LineLabel>> labels){
        Graphics2D graphics=image.createGraphics();
        graphics.setStroke(new BasicStroke(lineWidth));



		Map<Integer,List<Node>> ranks=graph.getRankMapping();
        
		Set<Integer> rankSet=ranks.keySet();
        for (Integer rankInt:rankSet){            
            List<Node> rank=ranks.get(rankInt);
            // Reset for each rank. Each same-rank detour drawn in this rank moves the horizontal
            // run of the next one 4 px lower.
            int correquisiteOffset=0;
            for (Node node:rank){
                List<Connector> children=node.getChildren();
                if (!children.isEmpty()){
                	// Works on a copy, so removing corequisites and routed connectors leaves the
                	// node's own children list untouched.
                	List<Connector> iterableChildren=new ArrayList<>(children);
                	//separate children to correquisive and standard
                	List<Connector> corequisiteList=new ArrayList<>();
                	List<Connector> corequisiteListLeft=new ArrayList<>();
                	List<Connector> corequisiteListRight=new ArrayList<>();
                	for (int it=0;it<iterableChildren.size();it++){
                		Connector itConnector=iterableChildren.get(it);
	            		// A child left of its parent goes to the left list, and any other
	            		// same-rank child to the right list.
	            		if ((itConnector.getType()==ConnectorType.Relaxed)&&(itConnector.getParent().getRank()==itConnector.getChild().getRank())){
	            			corequisiteList.add(itConnector);
	            			if (itConnector.getParent().getPosition()>itConnector.getChild().getPosition())
	            				corequisiteListLeft.add(itConnector);
	            			else{
	            				corequisiteListRight.add(itConnector);
	            			}
	            			// The index steps back after each removal so that the connector
	            			// shifted into this slot is not skipped.
	            			iterableChildren.remove(it);
	            			it--;
	            		}

                	}
                	
                	
                	
		    		{
		    			
		    			//handle left side connector list (Only when is not empty)
		            	if(!corequisiteListLeft.isEmpty()){
		                	// With n left corequisites, the 22 px between the node's 4 px edge
		                	// margins is split into n+1 steps. For n = 1 each step is 11 px; for n
		                	// = 3 it is 5 px.
		                	int leftCoreqSockets=corequisiteListLeft.size()+1;
			    			int sideEdgeOffset=4;
			    			int sideOutputLineOffset=(nodeHeight-2*sideEdgeOffset)/leftCoreqSockets;
			    			
			    			// Insertion sort by child position, ascending. A connector goes before
			    			// the first entry with a larger position, so ties keep list order, and
			    			// the last entry is the child nearest the parent.
			    			ArrayList<Connector> leftCorequisiteSorted=new ArrayList<Connector>(corequisiteListLeft.size()+1);
			    			for (Connector leftCorequisite: corequisiteListLeft){
			    				boolean placed=false;
			    				for (int i=0;i<leftCorequisiteSorted.size();i++){
			    					if (leftCorequisiteSorted.get(i).getChild().getPosition()>leftCorequisite.getChild().getPosition()){
			    						leftCorequisiteSorted.add(i, leftCorequisite);
			    						placed=true;
			    						break;
			    					}
			    				}
			    				if (!placed){
			    					leftCorequisiteSorted.add(leftCorequisite);
			    				}
			    			}

				            boolean firstIsDirect=false;
			    			{
				    			// Only the nearest child can be adjacent. If no rank node lies
				    			// between it and the parent, a straight line joins the parent's
				    			// left edge to the child's right edge at the lowest socket, and
				    			// the detour loop below skips that connector.
				    			Connector potentialDirectCorequisite=leftCorequisiteSorted.get((leftCorequisiteSorted.size()-1));
				    			Node corequisiteParent=potentialDirectCorequisite.getParent();
				    			
				    			Node corequisiteChild=potentialDirectCorequisite.getChild();
				    			boolean direct=directCorequisite(rank, corequisiteParent, corequisiteChild);
				    			if (direct){
				    				firstIsDirect=true;
				    				int offset=leftCorequisiteSorted.size()*sideOutputLineOffset;
				    				int x=node.getX();
				    				int y=node.getY()+offset+sideEdgeOffset+topOffset;
				    				int xe=potentialDirectCorequisite.getChild().getX()+nodeWidth;
				    				int ye=node.getY()+offset+sideEdgeOffset+topOffset;
				    				graphics.setColor(potentialDirectCorequisite.getColor());
				    				graphics.drawLine(x, y, xe, ye);	
				    				
				    				graphics.setFont(font);
				    				int fontSize=graphics.getFont().getSize();
				    				// The label sits at the line's midpoint, shifted left by a
				    				// quarter of the font size and down by the full 16 px.
				    				labels.get(potentialDirectCorequisite.getParent().getRank()).add(new LineLabel(potentialDirectCorequisite, (x+xe)/2-fontSize/4,y+fontSize));
				    				
				    				// Arrow strokes go at the child end for childArrow or twoway,
				    				// and at the parent end for parentArrow or twoway.
				    				if ((potentialDirectCorequisite.getStyle()==ConnectorStyle.twoway)||(potentialDirectCorequisite.getStyle()==ConnectorStyle.childArrow)){
				    					graphics.drawLine(xe+4, ye+4, xe+1, y+1);
				    					graphics.drawLine(xe+4, ye-4, xe+1, y-1);
				    				}
				    				if ((potentialDirectCorequisite.getStyle()==ConnectorStyle.twoway)||(potentialDirectCorequisite.getStyle()==ConnectorStyle.parentArrow)){
				    					graphics.drawLine(x-4, ye+4, x-1, y+1);
				    					graphics.drawLine(x-4, ye-4, x-1, y-1);
				    				}
				    				
				    				
				            	}						    			
				    		}
			    			// The remaining left corequisites become detours. Each starts at
			    			// socket i+1 on the left edge and runs out in a stub to 7*(i+1) px
			    			// left of the node, so each detour has its own column. From there it
			    			// goes up, across to the child, and down onto the child's top edge.
			    			int hranice=firstIsDirect?(leftCorequisiteSorted.size()-1):leftCorequisiteSorted.size();
			    			for (int i=0;i<hranice;i++){
			    				Connector corequisiteLeft=leftCorequisiteSorted.get(i);
			                	int offset=(i+1)*sideOutputLineOffset;
			    				int x=node.getX();
			    				int ye=node.getY()+offset+sideEdgeOffset+topOffset;
			    				int y=node.getY()+offset+sideEdgeOffset+topOffset;
			    				int xe=node.getX()-7*(i+1);
			    				graphics.setColor(corequisiteLeft.getColor());

			    				graphics.drawLine(x, y, xe, ye);
			    				if ((corequisiteLeft.getStyle()==ConnectorStyle.twoway)||(corequisiteLeft.getStyle()==ConnectorStyle.parentArrow)){								    					
			    					graphics.drawLine(x-4, y+4, x-1, ye+1);
			    					graphics.drawLine(x-4, y-4, x-1, ye-1);
			    				}
			    				x=xe;
			    				// With lineWidth 2, (int)(.5*(404-2-5)) is 198, so the run lies at
			    				// node y + 183 minus correquisiteOffset. That is 31 px above this
			    				// node's box top for the first detour and 4 px lower for each one
			    				// after it.
			    				y=node.getY()-15+(int)(.5*(404-lineWidth-5))-correquisiteOffset;
			    				graphics.drawLine(x, y, xe, ye);	
			    				
					            //get child in parameter and get connectors to labes, start coord for horizontal - hc
			    				
			    				Node child=corequisiteLeft.getChild();
			    				// Counts the child's other same-rank parents to choose the top
			    				// socket this detour enters. Right-side parents adjacent to the
			    				// child take no socket. Right-side parents nearer the child than
			    				// this one, and a parent sitting immediately left of the child,
			    				// each move the entry one socket left.
			    				List<Connector> parentConnectors=child.getParents();
			    				int odsazeniZprava=0;
			    				int primoPripojene=0;
			    				int levaPrimo=0;
					            for (Connector parentConnector:parentConnectors){
					            	//zjistit smer
					            	if (parentConnector.getParent().getRank()==child.getRank()){
					            		
					            			if (parentConnector.getParent().getPosition()>child.getPosition()){
					            				//right side
					            				//is directly connected??? if so ignore
					            			    Node parent=parentConnector.getParent();												    			
												List<Node> rankPar=ranks.get(parent.getRank());												    			
												    			

					            				if (directCorequisite(rankPar, parent, child)){
					            					primoPripojene++;
					            				}
					            				else if ((parentConnector.getParent().getPosition()<corequisiteLeft.getParent().getPosition())){
					            						odsazeniZprava++;
					            				}
					            				
					            			}
					            			else if (parentConnector.getParent().getPosition()==child.getPosition()-1){
					            				//odsazeni zleva bude o 1 mensi
					            				levaPrimo++;
					            			}
					            		
					            	}
					            }
				                int edgeOffset=(int)Math.round(.15*nodeWidth);
				                // Example: a child with 3 parents, none adjacent and none counted,
				                // gets a step of round(70/4) = 18 and is entered at 3*18+15 = 69
				                // px from its left edge.
				                int inputLineOffset=(int)Math.round((nodeWidth-2.0*edgeOffset)/(parentConnectors.size()+1-primoPripojene));
				    			offset=(parentConnectors.size()-odsazeniZprava-levaPrimo)*inputLineOffset;
								int ox=child.getX()+offset+edgeOffset;
								int oy=child.getY()+topOffset;
								int oye=child.getY()+topOffset-rankHeight/9-lineWidth/2;
								xe=ox;
			    				ye=y;								    			
								graphics.drawLine(x, y, xe, ye);	
								
								graphics.setFont(font);
			    				int fontSize=graphics.getFont().getSize();
			    				labels.get(corequisiteLeft.getParent().getRank()).add(new LineLabel(corequisiteLeft, (x+xe)/2-fontSize/4,y+fontSize));

								x=xe;
								ye=oy;
								graphics.drawLine(x, y, xe, ye);	
								if ((corequisiteLeft.getStyle()==ConnectorStyle.childArrow)||(corequisiteLeft.getStyle()==ConnectorStyle.twoway)){
									graphics.drawLine(x-4, ye-6, x-1, ye-1);
									graphics.drawLine(x+4, ye-6, x+1, ye-1);	
														    				
								}
								
					                correquisiteOffset-=4;
		        			}
		            	}
		            	
		            	
		            	
		            	//handle right side connector list (Only when is not empty)
		            	if(!corequisiteListRight.isEmpty()){
					    			int rightCoreqSockets=corequisiteListRight.size()+1;
					    			int sideEdgeOffset=4;
					    			int sideOutputLineOffset=(nodeHeight-2*sideEdgeOffset)/rightCoreqSockets;
					    			
					    			// Sorted by child position, descending, so the last entry is
					    			// again the child nearest the parent.
					    			ArrayList<Connector> rightCorequisiteSorted=new ArrayList<Connector>(corequisiteListRight.size()+1);
					    			for (Connector rightCorequisite: corequisiteListRight){
					    				boolean placed=false;
					    				for (int i=0;i<rightCorequisiteSorted.size();i++){
					    					if (rightCorequisiteSorted.get(i).getChild().getPosition()<rightCorequisite.getChild().getPosition()){
					    						rightCorequisiteSorted.add(i, rightCorequisite);
					    						placed=true;
					    						break;
					    					}
					    				}
					    				if (!placed){
					    					rightCorequisiteSorted.add(rightCorequisite);
					    				}
					    			}

						            boolean firstIsDirect=false;
					    			{
					    				Connector potentialDirectCorequisite=rightCorequisiteSorted.get((rightCorequisiteSorted.size()-1));
					    				Node corequisiteParent=potentialDirectCorequisite.getParent();
					    			
					    			Node corequisiteChild=potentialDirectCorequisite.getChild();
					    			// An adjacent nearest child gets a straight line from the
					    			// parent's right edge to the child's left edge.
					    			boolean direct=directCorequisite(rank, corequisiteParent, corequisiteChild);
					    			if (direct){
					    				firstIsDirect=true;
					    				int offset=corequisiteListRight.size()*sideOutputLineOffset;
					    				int x=node.getX()+nodeWidth;
					    				int y=node.getY()+offset+sideEdgeOffset+topOffset;
					    				int xe=potentialDirectCorequisite.getChild().getX();
					    				int ye=node.getY()+offset+sideEdgeOffset+topOffset;
					    				graphics.setColor(potentialDirectCorequisite.getColor());
					    				graphics.drawLine(x, y, xe, ye);												    								
					    				graphics.setFont(font);
					    				int fontSize=graphics.getFont().getSize();
					    				labels.get(potentialDirectCorequisite.getParent().getRank()).add(new LineLabel(potentialDirectCorequisite, (x+xe)/2-fontSize/4,y+fontSize));

					    				
					    				if ((potentialDirectCorequisite.getStyle()==ConnectorStyle.twoway)||(potentialDirectCorequisite.getStyle()==ConnectorStyle.childArrow)){												    					
					    					graphics.drawLine(xe-4, ye+4, xe, y);
					    					graphics.drawLine(xe-4, ye-4, xe, y);
					    				}
					    				if ((potentialDirectCorequisite.getStyle()==ConnectorStyle.twoway)||(potentialDirectCorequisite.getStyle()==ConnectorStyle.parentArrow)){												    					
					    					graphics.drawLine(x+4, ye+4, x-1, y);
					    					graphics.drawLine(x+4, ye-4, x-1, y);
					    				}												    								
					            	}
					    		}
					    		// posun is 1 when the nearest child was joined directly, which
					    		// drops that child from the detour loop.
					    		int posun=0;
					    		if (firstIsDirect)
					    			posun++;
					    		int hranice=firstIsDirect?(rightCorequisiteSorted.size()-posun):rightCorequisiteSorted.size();
					    		for (int i=0;i<hranice;i++){
					    			Connector corequisiteRight=rightCorequisiteSorted.get(i);
					    			int offset=(i+1)*sideOutputLineOffset;
					    			int x=node.getX()+nodeWidth;
					    			int ye=node.getY()+offset+sideEdgeOffset+topOffset;
					    			int y=node.getY()+offset+sideEdgeOffset+topOffset;
					    			// Stubs go out 7*(i+1) px to the right of the node, mirroring
					    			// the left side; the run height uses the same 183 px formula.
					    			int xe=node.getX()+nodeWidth+7*(i+1);
					    			graphics.setColor(corequisiteRight.getColor());
					    			graphics.drawLine(x, y, xe, ye);
					    			if ((corequisiteRight.getStyle()==ConnectorStyle.twoway)||(corequisiteRight.getStyle()==ConnectorStyle.parentArrow)){												    					
				    					graphics.drawLine(x+4, y+4, x+1, ye+1);
				    					graphics.drawLine(x+4, y-4, x+1, ye-1);
				    				}
					    			x=xe;
					    			y=node.getY()+(int)(.5*(404-lineWidth-5))-15-correquisiteOffset;								    			
					    			graphics.drawLine(x, y, xe, ye);								    			
					    			
					    			
							            //get child in parameter and get connectors to labes, start coord for horizontal - hc
							
							Node child=corequisiteRight.getChild();
							List<Connector> parentConnectors=child.getParents();
							int odsazeniZleva=0;
							int primoPripojene=0;
							// The entry socket counts same-rank parents that lie strictly between
							// this parent and the child and are not adjacent to the child;
							// adjacent ones take no socket. With none counted, the detour enters
							// at the first socket, one step plus 15 px from the child's left edge.
							for (Connector parentConnector:parentConnectors){
								//zjistit smer
								if (parentConnector.getParent().getRank()==child.getRank()){
									
										//if is directly connected (both left and right) then ignore
									    Node parent=parentConnector.getParent();												    			
										List<Node> rankPar=ranks.get(parent.getRank());												    			

										if (directCorequisite(rankPar, parent, child)){
											primoPripojene++;
										}
										else if ((parentConnector.getParent().getPosition()<child.getPosition())&&(parentConnector.getParent().getPosition()>corequisiteRight.getParent().getPosition())){
												odsazeniZleva++;
										}
									
								}
							}

				                int edgeOffset=(int)Math.round(.15*nodeWidth);

				                // integer division here, unlike the left side
				                int inputLineOffset=Math.round((nodeWidth-2*edgeOffset)/(parentConnectors.size()+1-primoPripojene));
				    			// Example: 2 parents, none adjacent, one in between give a step of
				    			// 70/3 = 23 and an entry at 2*23+15 = 61 px from the child's left
				    			// edge.
				    			offset=(odsazeniZleva+1)*inputLineOffset;
								
								int ox=child.getX()+offset+edgeOffset;
								int oy=child.getY()+topOffset;
								xe=ox;
			    				ye=y;								    			
								graphics.drawLine(x, y, xe, ye);	
								//label
								graphics.setFont(font);
			    				int fontSize=graphics.getFont().getSize();
			    				labels.get(corequisiteRight.getParent().getRank()).add(new LineLabel(corequisiteRight, (x+xe)/2-fontSize/4,y+fontSize));

								x=xe;
								ye=oy;
								graphics.drawLine(x, y, xe, ye);	
								if ((corequisiteRight.getStyle()==ConnectorStyle.childArrow)||(corequisiteRight.getStyle()==ConnectorStyle.twoway)){
									graphics.drawLine(x-4, ye-6, x-1, ye-1);
									graphics.drawLine(x+4, ye-6, x+1, ye-1);												    				
								}
					    			correquisiteOffset-=4;
		        				}  
		            		}
		            	
		            	
		    		}
                    // The connectors left here go to other ranks or are not Relaxed.
                    // stableConnectorList keeps their count fixed for exit spacing while
                    // iterableChildren shrinks.
                    List<Connector> stableConnectorList=new ArrayList<>(iterableChildren);
                    int lineOffset=1;
                    // Each pass picks the remaining child with the smallest position, then removes
                    // it and steps i back, so exit sockets are taken left to right in the same
                    // order as the children.
                    for (int i=0;i<iterableChildren.size();i++){
                        //get most left
                    	int connectorIndex=0;
                        double minPosition=Double.MAX_VALUE;
						
                        for (int j=0;j<iterableChildren.size();j++){
                        	Node child=iterableChildren.get(j).getChild();
                            if (minPosition>child.getPosition()){
                                connectorIndex=j;
                                minPosition=child.getPosition();
                            }
                        }
                        
                        Connector conn=iterableChildren.get(connectorIndex);
                        Node mostLeftChild=iterableChildren.get(connectorIndex).getChild();
                        List<Connector> parents=mostLeftChild.getParents();
                        
                        int edgeOffset=(int)Math.round(.15*nodeWidth);

                        // With 3 connectors the step is round(70/4) = 18, so the exits sit at 33,
                        // 51 and 69 px from the node's left edge.
                        int outputLineOffset=(int)Math.round((nodeWidth-2.0*edgeOffset)/(stableConnectorList.size()+1));
                        int offset=lineOffset*outputLineOffset;
                        int x=node.getX()+offset+edgeOffset;
                        // A volatile source has a single line position, so all its exits start at
                        // its volatile offset.
                        if (node.isVolatileNode()){
                        	x=node.getX()+node.getVolatileOffset();
                        }
                        // A short vertical stub runs from 1 px below the box bottom to 11 px below
                        // it (7 plus twice lineWidth); the route continues from its end.
                        int y=node.getY()+nodeHeight+topOffset+lineWidth/2;
                        int xe,ye;

                        xe=x;
                        ye=node.getY()+nodeHeight+topOffset+7+lineWidth*2;
                        graphics.setColor(conn.getColor());
                        graphics.drawLine(x, y, xe, ye);
	                    // A volatile child is reached by a diagonal to 9 px above its line and a
	                    // short drop onto it, with no arrow. Its label sits 3 px right of and 10
	                    // px below the line's top.
	                    if (mostLeftChild.isVolatileNode()){
		            		int inputX=mostLeftChild.getX()+mostLeftChild.getVolatileOffset();
		            		int inputY=mostLeftChild.getY()+topOffset-9;
		            		graphics.drawLine(xe, ye, inputX,inputY);
		            		graphics.drawLine(inputX, inputY, inputX, inputY+9-lineWidth/2);
		                    LineLabel label=new LineLabel(conn, inputX + 3, inputY +9+10);
		                    labels.get(conn.getParent().getRank()).add(label);
		                	iterableChildren.remove(connectorIndex);
		                	i--;
		                	lineOffset++;
	                    }
	                    else{
                    	int pos=0;
                    	int primoPripojene=0;
                        // pos counts the entries that lie left of this one. These are same-rank
                        // parents left of the child, unless adjacent, and parents in other ranks
                        // positioned left of the current node. Adjacent same-rank parents are also
                        // removed from the socket count.
                        for (Connector parent:parents){
                        	//check direction up-down or down-up
                        	if (parent.getParent().getRank()==parent.getChild().getRank()){
                        		//is directly connected??? if so ignore
								if (directCorequisite(ranks.get(parent.getParent().getRank()), parent.getParent() , parent.getChild())){	
									primoPripojene++;
                        		}
                        		else if (parent.getParent().getPosition()<parent.getChild().getPosition()){	
                        			pos++;	
                        		}
                        	}
                        	else
                            if (parent.getParent().getPosition()<node.getPosition()){
                                pos++;
                            }
                        }
		            	// Example: a child with 3 parents, none in its rank and one of them left
		            	// of this node, gets a step of round(70/4) = 18 and is entered at 2*18+15
		            	// = 51 px from its left edge.
		            	int inputLineOffset=(int)Math.round((nodeWidth-2.0*edgeOffset)/(parents.size()-primoPripojene+1));
			    			offset=(pos+1)*inputLineOffset;
							
							int ox=mostLeftChild.getX()+offset+edgeOffset;
							int oy=mostLeftChild.getY()+topOffset;
							int oye=mostLeftChild.getY()+topOffset-9-lineWidth/2;
					     
						// The label sits two fifths of the way from exit to entry, in integer
						// arithmetic. Exit (100, 300) and entry (200, 384) give (140, 333), then
						// it moves 4 px right because the child lies at or right of the parent's
						// position.
						int connectorLabelX=2*(ox-x)/5+x;
                          int connectorLabelY=2*(oy-y)/5+y;
                          if (conn.getParent().getPosition()<=conn.getChild().getPosition()){
                            connectorLabelX+=2*lineWidth;
                          }
                          else {
                        		  connectorLabelY-=7;
                        		  connectorLabelX-=2;
                          }
                          
                          graphics.setColor(conn.getColor());
	                    	//just arrows
	                    	graphics.drawLine(ox, oy, ox, oye);
                      		graphics.setFont(new Font("arial",Font.BOLD, 24));
                      		graphics.setFont(font);
                      		
                      		LineLabel label=new LineLabel(conn, connectorLabelX, connectorLabelY);
                              labels.get(conn.getParent().getRank()).add(label);
                              
	                    	graphics.setColor(conn.getColor());
	                    	if (!mostLeftChild.isVolatileNode()){
								graphics.drawLine(ox-4, oye+4, ox, oy-1);
								graphics.drawLine(ox+4, oye+4, ox, oy-1);
	                    	}
						graphics.drawLine(xe, ye, ox, oye);
                        iterableChildren.remove(connectorIndex);
                        i--;
                        lineOffset++;
	                    }
                    }
                    
                }
            }
            
        }
		
		
		graphics.dispose();
	}
	
	/**
	 * Returns false when some node of the rank lies strictly between the two positions, that is,
	 * closer to both than they are to each other; otherwise it returns true. Example: parent at 3,
	 * child at 1 and a node at 2 give distances 1 and 1, both under 2, so the result is false.
	 * Parent and child never trigger this themselves, and equal positions return true.
	 */
	public boolean directCorequisite(List<Node> rank, Node parent, Node child){
		double parentPosition=parent.getPosition();
		double childPosition=child.getPosition();
		double corequisiteDistance=Math.abs(parentPosition-childPosition);
		
		for (Node node:rank){
			double nodePosition=node.getPosition();
			double parentDistance=Math.abs(parentPosition-nodePosition);
			double childDistance=Math.abs(childPosition-nodePosition);
			
			if ((parentDistance<corequisiteDistance)&&(childDistance<corequisiteDistance)){
				return false;
			}
		}
		return true;
	}
	

   public void setColorDispenser(ColorDispenser colorDispenser) {
    this.colorDispenser =colorDispenser;
  }
   
    public void drawLegend(BufferedImage image){
    	Graphics2D graphics=image.createGraphics();
    	graphics.setColor(new Color(247,243,247));
    	graphics.fillRect(0, 0, image.getWidth(), legendHeight);
    	
    	graphics.setColor(Color.black);
    	
    	// Text antialiasing is turned on only for this Graphics2D; the others in this class do not
    	// set it.
    	graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    	graphics.setFont(PlotGraph.font);
    	graphics.drawString("Legenda:",10,20);
    	
    	graphics.setFont(PlotGraph.fontPlain);
    	graphics.drawString("A - p\u0159edm\u011bt je nutno \u00fasp\u011b\u0161n\u011b absolvovat", 10, 40);
    	graphics.drawString("Z - z p\u0159edm\u011btu je nutno z\u00edskat alespo\u0148 z\u00e1po\u010det:",10,60);
    	graphics.drawString("K - p\u0159edm\u011bt je nutno zapsat sou\u010dasn\u011b, nebo ji\u017e m\u00edt absolvov\u00e1n",10, 80);
    	graphics.drawString("P - p\u0159edm\u011bt ji\u017e musel b\u00fdt v minulosti alespo\u0148 zaps\u00e1n",10,100);
    	graphics.drawString("Povinn\u00fd p\u0159edm\u011bt",70,120);
    	graphics.drawString("Povinn\u011b voliteln\u00fd p\u0159edm\u011bt",70,140);
    	graphics.drawString("Voliteln\u00fd p\u0159edm\u011bt",70,160);
    	graphics.drawString("Kliknut\u00edm na p\u0159edm\u011bt s \u010dern\u00fdm r\u00e1me\u010dkem zobraz\u00edte str\u00e1nky p\u0159edm\u011btu",10,180);
    	
    	StyleResolver resolver=new StyleResolver();
    	//colors
    	graphics.setColor(resolver.resolveFillColor("orange"));
    	graphics.fillRect(10, 105, 50, 20);
    	graphics.setColor(resolver.resolveFillColor("yellow"));
    	graphics.fillRect(10, 125, 50, 20);
    	
    	graphics.setColor(resolver.resolveFillColor("blue"));
    	graphics.fillRect(10, 145, 50, 20);
    	
    	graphics.setColor(Color.black);
    	//border
    	graphics.setStroke(new BasicStroke(2));
    	graphics.drawLine(0, legendHeight, image.getWidth(), legendHeight);
    	graphics.drawString("Kliknut\u00edm na p\u0159edm\u011bt s \u010dern\u00fdm r\u00e1me\u010dkem zobraz\u00edte str\u00e1nky p\u0159edm\u011btu",10,180);
    	graphics.dispose();
    }
   
}
