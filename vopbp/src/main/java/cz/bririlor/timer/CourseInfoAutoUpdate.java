package cz.bririlor.timer;

import cz.bririlor.service.VisualisationService;

import org.apache.log4j.Logger;

/**
 * Updates information about courses from KOSapi. Meant to be run
 * within some interval.
 */
public class CourseInfoAutoUpdate{

    /**
     * Service
     */
    protected VisualisationService service;
    /**
     * Logger to trace the results
     */
    protected Logger logger = Logger.getLogger(CourseInfoAutoUpdate.class.getName());

    /**
     * Update course info from KOSapi 
     */
    public void updateCourseInfo() {
        logger.info("Automatická aktualizace informací o předmětech z KOSapi");
        // setService must have been called first; with no service this throws
        // NullPointerException.
        service.updateCourseInfo();
    }

    /**
     * Setter for injection of service
     * @param service injected service
     */
    public void setService(VisualisationService service) {
        this.service = service;
    }

    public VisualisationService getService() {
        return service;
    }
}
