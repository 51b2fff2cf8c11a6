/*
 * Builds a JGraphX prerequisite graph and renders it to a PNG file under graphPath. generateGraph
 * first calls createGraph, which inserts one vertex per course and one labelled edge per
 * prerequisite and then runs a hierarchical layout. It then calls saveGraph, which renders the
 * laid-out graph and returns a Graph description. setGraphPath must be called first, because a
 * null path gets concatenated into a file name that starts with "null/".
 */
package cz.bririlor.generator;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.util.mxCellRenderer;
import com.mxgraph.util.mxConstants;
import com.mxgraph.view.mxGraph;

import cz.bririlor.dto.Course;
import cz.bririlor.dto.Prerequisite;
import cz.bririlor.enums.CourseTypeEnum;
import cz.bririlor.support.MultiValueMap;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class GraphGeneratorImpl {
    /**
     * JGraphX vertex style strings: the fill colour depends on the course type, and every style
     * uses font size 15 in bold (fontStyle=1).
     */
    protected final String COMPULSORY_STYLE = "fillColor=orange;fontSize=15;fontStyle=1";
    protected final String ELECTIVE_STYLE = "fillColor=lightblue;fontSize=15;fontStyle=1";
    protected final String COMPULSORY_ELECTIVE_STYLE = "fillColor=yellow;fontSize=15;fontStyle=1";
    protected final String DEFAULT_STYLE = "fontSize=15;fontStyle=1";
    private String graphPath;

    /**
     * UNKNOWN and any other unlisted type get DEFAULT_STYLE, which sets no fill colour. A null
     * type throws a NullPointerException from the switch.
     */
    protected String courseTypeToStyle(CourseTypeEnum courseType) {
        switch (courseType) {
            case COMPULSORY:
                return COMPULSORY_STYLE;
            case COMPULSORY_ELECTIVE:
                return COMPULSORY_ELECTIVE_STYLE;
            case ELECTIVE:
                return ELECTIVE_STYLE;
            default:
                return DEFAULT_STYLE;
        }
    }

    /**
     * Returns null when the image could not be created or written.
     */
    public Graph generateGraph(String programmeCode, String studyPlanCode, String programmeName, String studyPlanName, Map<String, Course> courses,
                               MultiValueMap<String, Prerequisite> prerequisites) {
        mxGraph graph = createGraph(courses, prerequisites);
        return saveGraph(graph, programmeCode, studyPlanCode, programmeName, studyPlanName);
    }

    /**
     * Only courses that take part in a prerequisite whose two ends are both keys in courses get a
     * vertex. Courses with no such link are never drawn.
     */
    protected mxGraph createGraph(Map<String, Course> courses,
                                  MultiValueMap<String, Prerequisite> prerequisites) {
        mxGraph graph = new mxGraph();
        Object parent = graph.getDefaultParent();

        // Lookup by Course object makes a course that appears in several prerequisites reuse its
        // one vertex. The second map skips a prerequisite that is met again.
        Map<Course, Object> courseToNode = new HashMap<>(courses.size());
        Map<Prerequisite, Object> prerequisiteToEdge = new HashMap<>(30);

        // All inserts are grouped between beginUpdate and endUpdate, so the model applies them as
        // one batch.
        graph.getModel().beginUpdate();

        // The default edge style is changed before any edge is inserted, so every edge label is
        // drawn in black, bold, at size 16.
        graph.getStylesheet().getDefaultEdgeStyle().put("diamond", '1');
        graph.getStylesheet().getDefaultEdgeStyle().put(mxConstants.STYLE_FONTSIZE, 16);
        graph.getStylesheet().getDefaultEdgeStyle().put(mxConstants.STYLE_FONTCOLOR, "black");
        graph.getStylesheet().getDefaultEdgeStyle().put(mxConstants.STYLE_FONTSTYLE, 1);
        graph.getStylesheet().getDefaultEdgeStyle().put("orthogonalEdgeStyle", '1');
        // Each key is the code of a course that has prerequisites. Codes missing from courses are
        // skipped with all their prerequisites.
        for (String prereqCode : prerequisites.getKeySet()) {
            Course course = courses.get(prereqCode);
            if (course == null) {
                continue;
            }

            for (Prerequisite prerequisite : prerequisites.getValues(prereqCode)) {
                if (prerequisiteToEdge.containsKey(prerequisite)) {
                    continue;
                }

                // A prerequisite pointing to a course outside this study plan is dropped, so no
                // dangling vertex is drawn.
                Course requested = courses.get(prerequisite.getRequested());
                if (requested == null) {
                    continue;
                }

                if (!courseToNode.containsKey(course)) {
                    // Vertices are inserted at 0,0 with a size of 100 by 30, and the layout places
                    // them later. The course code serves as both id and label.
                    Object node = graph.insertVertex(parent, course.getCode(), course.getCode(),
                            0, 0, 100, 30, courseTypeToStyle(course.getType()));
                    courseToNode.put(course, node);
                }
                Object requiringCourseNode = courseToNode.get(course);

                // Create course node
                if (!courseToNode.containsKey(requested)) {
                    Object requestedNode = graph.insertVertex(parent, requested.getCode(), requested.getCode(),
                            0, 0, 100, 30, courseTypeToStyle(requested.getType()));
                    courseToNode.put(requested, requestedNode);
                }

                // Make edge - prerequisite from primary node to secondary (from requested to course)
                Object edge = graph.insertEdge(parent, null, prerequisite.getTypeOfPrerequisite(), courseToNode.get(requested), requiringCourseNode);
                // The prerequisite is recorded so that a repeat of it under the same key is
                // skipped at the check above.
                prerequisiteToEdge.put(prerequisite, edge);
            }
        }

        // The update must be closed before the layout runs, so that the layout sees all the
        // inserted cells.
        graph.getModel().endUpdate();
        graph.refresh();

        // Layout graph
        mxHierarchicalLayout layout = new mxHierarchicalLayout(graph);
        // The hierarchical layout arranges the vertices in ranks that follow the direction of the
        // edges, from the requested course to the requiring one.
        layout.execute(graph.getDefaultParent());

        return graph;
    }

    protected Graph saveGraph(mxGraph graph, String programmeCode, String studyPlanCode, String programmeName, String studyPlanName) {
        // Renders at scale 1 on a white background with antialiasing, clipped to the graph bounds.
        // When no image comes back, for example for a graph with no cells, the method returns
        // null.
        BufferedImage image = mxCellRenderer.createBufferedImage(graph, null, 1, Color.WHITE, true, graph.getGraphBounds());
        if (image != null) {
            String fileIdentificator = programmeCode + studyPlanCode;
            // Every character outside letters, digits, dot and hyphen becomes an underscore. For
            // example, "B0613" plus "P 1/2" gives the file name "B0613P_1_2.png".
            fileIdentificator = fileIdentificator.replaceAll("[^a-zA-Z0-9.-]", "_");
            String fileName = graphPath + "/" + fileIdentificator + ".png";

            File imageFile = new File(fileName);
            imageFile.mkdirs();
            try {
                ImageIO.write(image, "PNG", imageFile);
                Graph graphDescription = new Graph();
                graphDescription.setProgrammeName(programmeName);
                graphDescription.setStudyPlanName(studyPlanName);
                graphDescription.setGraphName(programmeName + " - " + studyPlanName);
                // Only the bare file name is stored, so callers must resolve it against graphPath
                // themselves.
                graphDescription.setGraphPath(imageFile.getName());
                // Counts the vertices under the default parent, which means one for each distinct
                // course that was drawn.
                graphDescription.setPointCount(graph.getChildVertices(graph.getDefaultParent()).length);
                return graphDescription;
            } catch (IOException ex) {
                // A write failure is logged under the GraphGenerator name, and the method returns
                // null instead of a description.
                Logger.getLogger(GraphGenerator.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }

        return null;
    }

    /**
     * Must be set before generateGraph is called. It is the directory that image files are written
     * into.
     */
    public void setGraphPath(String graphPath) {
        this.graphPath = graphPath;
    }

    public String getGraphPath() {
        return graphPath;
    }

}
