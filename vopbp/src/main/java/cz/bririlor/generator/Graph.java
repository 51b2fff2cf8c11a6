/*
 * Holds plain values describing one rendered prerequisite graph. These are the image file name, a
 * display title, the programme and study plan names, and the number of drawn nodes. Both
 * generators fill it in after writing the image file and hand it to their callers. It has no logic
 * of its own.
 */
package cz.bririlor.generator;

public class Graph {
    /**
     * Both generators store only the image file's name here, taken from File.getName(), not its
     * directory.
     */
    private String graphPath;
    private String graphName;
    private String programmeName;
    private String studyPlanName;
    /**
     * The number of drawn course nodes as counted by the generator that filled this in.
     */
    private int pointCount;

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setGraphName(String graphName) {
        this.graphName = graphName;
    }

    public void setGraphPath(String graphPath) {
        this.graphPath = graphPath;
    }

    public String getGraphName() {
        return graphName;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    public void setStudyPlanName(String studyPlanName) {
        this.studyPlanName = studyPlanName;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public String getStudyPlanName() {
        return studyPlanName;
    }
}
