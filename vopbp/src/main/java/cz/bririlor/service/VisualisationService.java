package cz.bririlor.service;

import cz.bririlor.bo.Programme;
import cz.bririlor.bo.StudyPlan;
import cz.bririlor.dao.Dao;
import cz.bririlor.dto.ProgrammeSettingsDTO;
import cz.bririlor.dto.StudyPlanShown;
import cz.bririlor.generator.GraphGenerator;
import cz.bririlor.generator.NodePositionInfo;
import cz.bririlor.kosapi.DataSourceConnection;
import cz.bririlor.kosapi.Parser;
import cz.bririlor.oauth.ConnectionLogin;
import cz.bririlor.xlsTransformer.PrerequisitesParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Part;

import org.springframework.transaction.annotation.Transactional;

/**
 * Interface for visualisation service
 */
public interface VisualisationService {
    /**
     * Main method to start generating graphs
     *
     * @throws IOException
     */
    @Transactional
    void generateGeneratedGraphs() throws IOException;

    /**
     * Unlike generateGeneratedGraphs, these overloads declare no transaction at interface level.
     */
    void generateGraph(String studyPlanCode) throws IOException;

    void generateGraph(StudyPlan studyPlan) throws IOException;

    /**
     * Return all programmes that has graph for it.
     * This method is used while generating graphs in system.
     *
     * @return list of programmes
     */
    List<Programme> getGeneratedProgrammes();

    /**
     * Study-plan counterpart of getGeneratedProgrammes.
     */
    List<StudyPlan> getGeneratedStudyPlans();

    Map<String, List<StudyPlanShown>> getMappedShownGraphs();

    List<ProgrammeSettingsDTO> getProgrammeSettingsDTO();

    /**
     * Method to return list of study plans which are actually generated graph for. Used to show those study plans on
     * main page.
     *
     * @return list of {@link StudyPlan}
     */
    List<StudyPlan> getShownPlans();

    /**
     * Method to return {@link Programme} for which {@link StudyPlan} graph can be shown.
     *
     * @return Programme list
     */
    List<Programme> getShownProgrammes();

    /**
     * Looked up by numeric id, while getGraph is keyed by the study plan code.
     */
    StudyPlanShown getShownStudyPlan(long id);

    /**
     * Method to initialize application after its first deployment to server in order to pre-populate
     * database, so user can start to work.
     */
    void initializeApp();

    /**
     * Method to update prerequisites file.
     *
     * @param file file part
     * @throws IOException
     */
    int updatePrerequisiteFile(Part file) throws IOException;

    /**
     * Method to synchronize programmes from KOSapi to local DB
     */
    void updateProgrammes();

    /**
     * This method is used to update settings of generated graph visualisation.
     * Setting contains if plan should be shown or not and average value of credits per semester
     *
     * @param settings list of settings
     */
    void updateSettings(List<ProgrammeSettingsDTO> settings);

    /**
     * Method to update study plans from KOSapi to local DB
     */
    void updateStudyPlans();

    /**
     * Method to get a list of study plans which visualisation is saved in db.
     *
     * @return list of studyplans
     */
    List<StudyPlan> getDBStudyPlans();

    /**
     * Method to get a list of all programmes from db.
     *
     * @return list of programmes
     */
    List<Programme> getDBProgrammes();

    /**
     * Method to get image name for specific study plan. It uses studyplan code as a key
     *
     * @param studyPlan study plan to get graph for
     * @return String representation of graph
     */
    String getGraph(String studyPlan);

    /**
     * Method to update information about courses
     */
    void updateCourseInfo();

    /**
     * The setters are part of the interface so the implementation can be wired through this type.
     */
    void setAtomParser(Parser parser);

    void setDao(Dao dao);

    void setGenerator(GraphGenerator generator);

    void setKosapi(DataSourceConnection kosapi);

    void setPrerequisiteFilePathString(String prerequisiteFile);

    /**
     * Sets prerequisites parser
     *
     * @param prerequisitesParser
     */
    void setPrerequisitesParser(PrerequisitesParser prerequisitesParser);

    /**
     * Sets oAuthLogin to current VisualisationService
     *
     * @param oauth
     */
    void setoAuth(ConnectionLogin oauth);

    /**
     * Returns Metadata for an actual graph picture. Position and links for all elements in graph picture.
     * @param studyPlan
     * @return Positions of graph elements
     */
    List<NodePositionInfo> getGraphMetadata(String studyPlan);

    /**
     * No transaction is declared here at interface level.
     */
    void checkGraphs();
    
}
