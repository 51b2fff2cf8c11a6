package cz.bririlor.timer;

import cz.bririlor.service.VisualisationService;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class for automatic update the graph visualisation.
 * This class updates graphs regenerated from KOSapi.
 */
public class AutoUpdate{

    /**
     * Service implementing logic
     */
    @Autowired
    protected VisualisationService service;
    /**
     * Logger to logging properties
     */
    private Logger logger = Logger.getLogger(AutoUpdate.class.getName());

    /**
     * Automatic update the informations about study plans and programmes
     * from KOSapi and regenerates the graphs accordingly.
     */
    public void updateGraphs() {
        logger.info("Automatická aktualizace informací z KOSapi a přegenerovávání grafů");
        // Programmes and study plans are refreshed before generation, so the graphs are built from
        // current KOSapi data.
        service.updateProgrammes();
        service.updateStudyPlans();
        // Only IOException from generation is caught and logged; exceptions from the two update
        // calls reach the caller.
        try {
            service.generateGeneratedGraphs();
        } catch (IOException ex) {
            logger.error("Chyba při automatickém generování grafů", ex);
        }
    }

    /**
     * Inject service
     * @param service service implementing logic
     */
    public void setService(VisualisationService service) {
        this.service = service;
    }
}
