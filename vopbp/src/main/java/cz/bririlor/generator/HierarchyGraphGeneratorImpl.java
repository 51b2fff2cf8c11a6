/*
 * Generates the prerequisite graph of one study plan with the dorvaVan types, creating one Node
 * per course and one Connector per prerequisite. generateGraph runs three steps in order.
 * createGraph builds the graph and applies a HierarchyLayout with a MinimumRankCalculator.
 * generateMetaData then reads the laid-out node coordinates, so it only makes sense after the
 * layout. Finally, saveGraph plots the PNG through PlotGraph and writes a tab-separated position
 * file beside it. graphPath must be set beforehand. Both an empty graph and an IOException yield
 * null.
 */
package cz.bririlor.generator;

import cz.bririlor.bo.Programme;
import cz.bririlor.dto.Course;
import cz.bririlor.dto.CourseInfo;
import cz.bririlor.dto.Prerequisite;
import cz.bririlor.enums.CourseTypeEnum;
import cz.bririlor.support.MultiValueMap;

import dorvaVan.Connector;
import dorvaVan.ConnectorStyle;
import dorvaVan.ConnectorType;
import dorvaVan.HierarchyLayout;
import dorvaVan.MinimumRankCalculator;
import dorvaVan.Node;
import dorvaVan.PlotGraph;
import dorvaVan.Style;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HierarchyGraphGeneratorImpl implements GraphGenerator {

    /**
     * These colour names are used as both the frame and the fill colour of a node.
     */
    protected final String COMPULSORY_STYLE = "orange";
    protected final String ELECTIVE_STYLE = "blue";
    protected final String COMPULSORY_ELECTIVE_STYLE = "yellow";
    protected final String DEFAULT_STYLE = "white";
    protected Logger logger = Logger.getLogger(HierarchyGraphGeneratorImpl.class.getName());
    private String graphPath;

    /**
     * UNKNOWN and any other unlisted type map to white. A null type throws a NullPointerException
     * from the switch.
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
     * UNKNOWN counts as mandatory here.
     */
    protected boolean isMandatory(CourseTypeEnum courseType) {
        // Only ELECTIVE, or a null type, gives false, because the == comparisons never throw.
        return courseType == CourseTypeEnum.COMPULSORY || courseType == CourseTypeEnum.COMPULSORY_ELECTIVE || courseType == CourseTypeEnum.UNKNOWN;
    }

    @Override
    public Graph generateGraph(Programme programme, String studyPlanCode, String studyPlanName, Map<String, Course> courses,
                               MultiValueMap<String, Prerequisite> prerequisites, Map<String, CourseInfo> coursesInfo) {
        // The metadata must be taken after createGraph has run the layout, or the node coordinates
        // would not yet be set.
        dorvaVan.Graph graph = createGraph(courses, prerequisites, coursesInfo);
        GraphMetadata metadata = generateMetaData(graph);
        try {
            return saveGraph(graph, metadata, programme, studyPlanCode, studyPlanName);
        } catch (IOException ex) {
            // An IOException from writing the image or the text file is logged, and the method
            // returns null.
            logger.error(ex);
            return null;
        }
    }

    /**
     * Every node gets the same width and height, taken from PlotGraph. Each y coordinate is
     * shifted down by 24 here and by another 190 when written out. For example, a node at y 100 is
     * written as 314.
     */
    protected GraphMetadata generateMetaData(dorvaVan.Graph graph) {
        GraphMetadata metadata = new GraphMetadata();
        List<NodePositionInfo> infos = new ArrayList<NodePositionInfo>();
        List<Node> nodes = graph.getNodes();
        for (Node node : nodes) {
            String nodeCode = node.getLabel();
            NodePositionInfo link = new NodePositionInfo();
            link.setWidth(PlotGraph.nodeWidth);
            link.setHeight(PlotGraph.nodeHeight);
            link.setxCoord(node.getX());
            link.setyCoord(node.getY() + 24);
            link.setLabel(nodeCode);
            infos.add(link);
        }
        metadata.setLinks(infos);
        return metadata;
    }

    protected dorvaVan.Graph createGraph(Map<String, Course> courses,
                                                MultiValueMap<String, Prerequisite> prerequisites,
                                                Map<String, CourseInfo> coursesInfo) {

        // node == course
        // connector == prerequisite
        dorvaVan.Graph graph = new dorvaVan.Graph();
        // Lookup by Course object gives each course only one node. The second map skips a
        // prerequisite that is met again.
        Map<Course, Node> courseToNode = new HashMap<Course, Node>(courses.size());
        Map<Prerequisite, Connector> prerequisiteToEdge = new HashMap<Prerequisite, Connector>(30);

        // Each key is the code of a requiring course. Keys missing from courses are skipped
        // together with their prerequisites.
        for (String prereqCode : prerequisites.getKeySet()) {
            Course course = courses.get(prereqCode);
            if (course == null) {
                continue;
            }

            for (Prerequisite prerequisite : prerequisites.getValues(prereqCode)) {
                if (prerequisiteToEdge.containsKey(prerequisite)) {
                    continue;
                }

                // A prerequisite that names a course outside courses draws nothing, and the
                // requiring course is not added for it either.
                Course requested = courses.get(prerequisite.getRequested());
                if (requested == null) {
                    continue;
                }

                // Both the requiring and the requested course are marked mandatory by their type.
                if (!courseToNode.containsKey(course)) {
                    // The frame and the fill both get the colour chosen by course type.
                    Map<Style, String> styleMap = new HashMap<Style, String>();
                    styleMap.put(Style.frameColor, courseTypeToStyle(course.getType()));
                    styleMap.put(Style.fillColor, courseTypeToStyle(course.getType()));
                    Node node = new Node(course.getCode(), course.getSemester(), styleMap);
                    node.setMandatory(isMandatory(course.getType()));
                    // Season limits where the node may be ranked. SUMMER turns off odd ranks,
                    // WINTER turns off even ranks, and BOTH, UNDEFINED or missing info leave both
                    // on. A null season throws a NullPointerException.
                    CourseInfo info = coursesInfo.get(node.getLabel());
                    if (info != null) {
                        switch (info.getSeason()) {
                            case SUMMER:
                                node.setOddRanks(false);
                                break;
                            case WINTER:
                                node.setEvenRanks(false);
                                break;
                            default:
                                break;
                        }
                    }
                    graph.addNode(node);
                    courseToNode.put(course, node);
                }
                Node requiringCourseNode = courseToNode.get(course);

                // Create course node
                if (!courseToNode.containsKey(requested)) {
                    // Mirrors the block above for the requested course, so a change to how nodes
                    // are styled or ranked must be made in both places.
                    Map<Style, String> styleMap = new HashMap<Style, String>();
                    styleMap.put(Style.frameColor, courseTypeToStyle(requested.getType()));
                    styleMap.put(Style.fillColor, courseTypeToStyle(requested.getType()));
                    Node node = new Node(requested.getCode(), requested.getSemester(), styleMap);
                    node.setMandatory(isMandatory(requested.getType()));
                    CourseInfo info = coursesInfo.get(node.getLabel());
                    if (info != null) {
                        switch (info.getSeason()) {
                            case SUMMER:
                                node.setOddRanks(false);
                                break;
                            case WINTER:
                                node.setEvenRanks(false);
                                break;
                            default:
                                break;
                        }
                    }
                    graph.addNode(node);
                    courseToNode.put(requested, node);
                }

                // Make edge - prerequisite from primary node to secondary (from requested to course)
                String prereq = prerequisite.getTypeOfPrerequisite().toString();

                ConnectorStyle style = ConnectorStyle.childArrow;
                ConnectorType type;
                // The case of the letter is ignored, so "K" or "k" gives a Relaxed connector and
                // every other type, such as "Z", gives a Strict one.
                if ("k".equalsIgnoreCase(prereq)) {
                    type = ConnectorType.Relaxed;
                } else {
                    type = ConnectorType.Strict;
                }
                // The connector runs from the requested course to the requiring one. It must be
                // registered both as a parent of the requiring node and as a child of the
                // requested node, so that each end sees it.
                Connector connector = new Connector(prereq, courseToNode.get(requested), requiringCourseNode, type, style);
                requiringCourseNode.addParent(connector);
                courseToNode.get(requested).addChild(connector);
                prerequisiteToEdge.put(prerequisite, connector);

            }
        }
        // The layout runs only after every node and connector has been added, and it sets the
        // coordinates that generateMetaData later reads.
        HierarchyLayout layout = new HierarchyLayout(new MinimumRankCalculator());
        layout.applyLayout(graph);
        return graph;
    }

    protected Graph saveGraph(dorvaVan.Graph graph, GraphMetadata metadata, Programme programme, String studyPlanCode, String studyPlanName) throws IOException {
        // With no nodes, the method writes a message to standard output and writes no files.
        if (graph.getNodes().isEmpty()) {
            System.out.println(programme.getName() + " " + programme.getCode() + " is empty");
            return null;
        }
        String fileIdentificator = programme.getCode() + studyPlanCode;
        // Every character outside letters, digits, dot and hyphen becomes an underscore. For
        // example, "N0413" plus "M 2" gives "N0413M_2.png".
        fileIdentificator = fileIdentificator.replaceAll("[^a-zA-Z0-9.-]", "_");
        String fileName = graphPath + "/" + fileIdentificator + ".png";
        File imageFile = new File(fileName);
        imageFile.mkdirs();
        PlotGraph plot = new PlotGraph();
        // PlotGraph draws the laid-out graph into the PNG at fileName, and the programme type is
        // passed along to it.
        plot.plotGraph(fileName, graph, programme.getType());

        Graph graphDescription = new Graph();
        graphDescription.setProgrammeName(programme.getName());
        graphDescription.setStudyPlanName(studyPlanName);
        graphDescription.setGraphName(programme.getName() + " - " + studyPlanName);
        graphDescription.setGraphPath(imageFile.getName());
        // The count comes from getNonVolatileNodeCount rather than from the size of the node list.
        graphDescription.setPointCount(graph.getNonVolatileNodeCount());

        // Writes one line per node: label, x, y plus 190, width and height, separated by tabs. An
        // existing file of the same name is overwritten, not appended to.
        String metadataFileName = fileName.replace(".png", ".txt");
        FileWriter FW = new FileWriter(metadataFileName, false);
        for (NodePositionInfo linkPositionInfo : metadata.getLinks()) {
            FW.write(linkPositionInfo.getLabel() + "\t" + linkPositionInfo.getxCoord() + "\t" + (linkPositionInfo.getyCoord() + 190) + "\t" + linkPositionInfo.getWidth() + "\t" + linkPositionInfo.getHeight() + "\n");
        }
        FW.flush();
        FW.close();
        return graphDescription;

    }

    /**
     * Must be set before generateGraph is called. Both the PNG and the text file are written under
     * this directory.
     */
    public void setGraphPath(String graphPath) {
        this.graphPath = graphPath;
    }

    public String getGraphPath() {
        return graphPath;
    }
}
