/*
 * Holds the position record of each node of a laid-out graph, to be written to a text file next to
 * its image.
 */
package cz.bririlor.generator;

import java.util.List;

public class GraphMetadata {
    private List<NodePositionInfo> links;

    public void setLinks(List<NodePositionInfo> links) {
        this.links = links;
    }

    public List<NodePositionInfo> getLinks() {
        return links;
    }
}
