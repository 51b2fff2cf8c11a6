package cz.bririlor.viewbb;

import cz.bririlor.dto.ProgrammeSettingsDTO;
import cz.bririlor.dto.StudyPlanSettingsDTO;
import cz.bririlor.service.VisualisationService;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.Part;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Backing bean for administration page.
 * @see AutoUpdate
 */
@Component
@Scope("session")
public class AdministrationViewBB implements Serializable {

    /**
     * Service encapsulating logic
     */
    @Autowired
    private VisualisationService service;
    /**
     * Programmes generated based on KOSapi and settings
     */
    private List<ProgrammeSettingsDTO> settings;
    private Part file;

    public List<ProgrammeSettingsDTO> getSettings() {
        return settings;
    }
    private boolean truth=true;

    public boolean isTruth() {
        return truth;
    }

    public void setTruth(boolean truth) {
       
    }

    /**
     * file must already hold the upload; the number of courses found is shown in the prerequisites
     * form.
     */
    public void updatePrerequisiteFile() throws IOException {
        final int foundCourses = service.updatePrerequisiteFile(file);
        FacesContext.getCurrentInstance().addMessage("prerequisitesForm:result", new FacesMessage("V nahraném souboru nalezeno " + foundCourses + " předmětů pro prerekvizity."));

    }


    /**
     * Method generating programmes and study plans from KOSapi
     * and read settings.
     */
    public void init() {
    	 
        // The settings list is kept for the session, and updateSettings indexes into it by
        // position, so init must run first.
        settings = service.getProgrammeSettingsDTO();
    }

    /**
     * Method for storing and processing the settings form
     * submitted by the admin.
     */
    public void updateSettings() throws IOException {

    	// All flags are cleared first, since unchecked checkboxes are not submitted; only checked
    	// ones set a flag back to true below.
    	for(ProgrammeSettingsDTO setting : settings) {
    		
    		for(StudyPlanSettingsDTO studyPlanSettings : setting.getStudyPlans()) {
    			
    			studyPlanSettings.setGenerate(false);
    			studyPlanSettings.setShow(false);
    			
    		}
    		
    		
    		
    	}
    	
        final Map<String, String> parameterMapping = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        
        final Set<String> set = parameterMapping.keySet();
        for (String settedParameter : set) {
            // Checkbox names look like settingsForm:programmeCycle:P:studyPlanCycle:S:..., where P
            // and S are list indexes.
            if (settedParameter.contains("settingsForm:programmeCycle:")) {
               
               
                
                // 28 is the length of "settingsForm:programmeCycle:" and assumes the name starts
                // with it; "...programmeCycle:2:studyPlanCycle:5:x" gives 2.
                final int programmeNum = Integer.parseInt(settedParameter.substring(28).split(":", 2)[0]);
               
                // Takes the number after "studyPlanCycle:", which is 5 in the example above.
                final int studyPlanNum = Integer.parseInt(settedParameter.split("studyPlanCycle:")[1].split(":")[0]);
                
                // Any matching name containing "generate" sets the generate flag; every other
                // matching name sets show.
                if(settedParameter.contains("generate")) {
                	
                	settings.get(programmeNum).getStudyPlans().get(studyPlanNum).setGenerate(true);
                	
                	continue;
                }
                
                settings.get(programmeNum).getStudyPlans().get(studyPlanNum).setShow(true);
                
                
               
           
               
                
            }
        }
        service.updateSettings(settings);

        // Redirects so that the administration page is loaded again with a fresh GET request.
        FacesContext.getCurrentInstance().getExternalContext().redirect(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath()+"/administrace.xhtml");
    }

    /**
     * Regenerate the graphs with data from KOSapi
     */
    public void regenerate() {
        try {
            // Only the message of the IOException is shown to the admin.
            service.generateGeneratedGraphs();
        } catch (IOException exc) {
            FacesContext.getCurrentInstance().addMessage("regenForm:regenResult", new FacesMessage(exc.getLocalizedMessage()));
        }
    }

    /**
     * Either programme_code or studyplan_code has "*" character,
     * which is not XHTML valid. It is replaced by "_".
     * @param programmeCode programme_code
     * @param studyPlanCode studyplan_code
     * @param addition "generate" or "show" text
     * @return transformed id for html checkbox
     */
    public String generateComponentId(String programmeCode, String studyPlanCode, String addition) {
        // For example, ("A*", "B", "show") gives "A_Bshow".
        return (programmeCode+studyPlanCode+addition).replace('*', '_');
    }

    /**
     * Update studyPlans and programmes
     */
    public void checkKos() {
        // Programmes are updated before study plans, in the same order as the scheduled update.
        service.updateProgrammes();
        service.updateStudyPlans();

    }

    /**
     * Update informations about courses from KOSapi
     */
    public void checkCourses() {
        service.updateCourseInfo();
    }

    public void setFile(Part file) {
        this.file = file;
    }

    public Part getFile() {
        return file;
    }
}
