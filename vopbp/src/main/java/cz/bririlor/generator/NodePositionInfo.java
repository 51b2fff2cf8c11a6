/*
 * Records one node's box in a graph image: x and y coordinates, width and height as ints, plus its
 * label and the link of its area, all through plain accessors with no checks.
 */
package cz.bririlor.generator;

/**
 * Position and size of one node in a graph image, with its label and the link of its area.
 */
public class NodePositionInfo {
    private String label;
    private String link;
    private int xCoord;
    private int yCoord;
    private int width;
    private int height;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The accessor names keep a lowercase x after get and set, so callers use getxCoord and
     * setxCoord, not getXCoord.
     */
    public int getxCoord() {
        return xCoord;
    }

    public void setxCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    public int getyCoord() {
        return yCoord;
    }

    public void setyCoord(int yCoord) {
        this.yCoord = yCoord;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
