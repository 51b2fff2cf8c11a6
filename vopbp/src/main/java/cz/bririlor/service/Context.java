/*
 * Holds, in static fields shared across the application, the current graphs and the map from each
 * programme to its study plans. Setters replace the whole reference. Getters return the held
 * objects themselves, so any change a caller makes alters the shared state.
 */
package cz.bririlor.service;

import cz.bririlor.dto.ProgrammeDTO;
import cz.bririlor.dto.StudyPlanDTO;
import cz.bririlor.generator.Graph;
import cz.bririlor.support.MultiValueMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to store information about current graph visualisation session.
 */
public class Context {

    /**
     * Starts as an empty list, so getGraphs returns null only after setGraphs(null).
     */
    private static List<Graph> graphs = new ArrayList<>(1);

    private static MultiValueMap<ProgrammeDTO, StudyPlanDTO> programmeToStudyPlan = new MultiValueMap<>();

    public static void setGraphs(List<Graph> graphs) {
        Context.graphs = graphs;
    }

    /**
     * @return Returns list of current graphs
     */
    public static List<Graph> getGraphs() {
        return graphs;
    }

    public static void setProgrammeToStudyPlan(MultiValueMap<ProgrammeDTO, StudyPlanDTO> programmeToStudyPlan) {
        Context.programmeToStudyPlan = programmeToStudyPlan;
    }

    public static MultiValueMap<ProgrammeDTO, StudyPlanDTO> getProgrammeToStudyPlan() {
        return programmeToStudyPlan;
    }
}
