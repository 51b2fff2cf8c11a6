package cz.bririlor.viewbb;

import cz.bririlor.dto.StudyPlanShown;
import cz.bririlor.generator.NodePositionInfo;
import cz.bririlor.service.VisualisationService;

import java.io.IOException;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Managed bean responsible for accessing informations
 * about graphs. Link to some graph is referenced by id.
 */
@Component
@Scope("request")
public class ImageBB{

	/**
	 * Injected service
	 */
    @Autowired
    private VisualisationService service;
    /**
     * Study plan shown on the page
     */
    private StudyPlanShown studyPlan;
    private List<NodePositionInfo> linkPositionInfo;

    /**
     * Init method, obtains parameter from GET request and
     * stores proper object in studyPlan.
     * If id could not be found or is invalid it redirects user
     * to index page.
     */
    public void init() throws IOException {
        long id=0;
        final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        final String plan = context.getRequestParameterMap().get("plan");

        // A missing parameter and an unknown plan are both turned into NumberFormatException. A
        // single handler then redirects a missing, non-numeric or unknown id to the index.
        try {
                if ( plan != null){
                
                    id = Long.parseLong(plan);
                }else{
                    throw new NumberFormatException();
                }

                // A null result means no shown plan has this id, and it is handled like a bad id.
                studyPlan = service.getShownStudyPlan(id);
                
                if( studyPlan == null ){
                    throw new NumberFormatException();
                }
                
                // The metadata is looked up by plan code, not by id.
                linkPositionInfo = service.getGraphMetadata(studyPlan.getCode());
               

            }catch(NumberFormatException exc){

                // After the redirect, studyPlan or linkPositionInfo can stay null in this
                // request-scoped bean.
                context.redirect(context.getRequestContextPath() + "/index.xhtml");
            }
    }
    
 
    public void setStudyPlan(StudyPlanShown studyPlan) {
    
    	this.studyPlan = studyPlan;
    	
    
    }
    
    public StudyPlanShown getStudyPlan() {
    
    	return studyPlan;
    
    }
    
    
    public void setLinkPositionInfo(List<NodePositionInfo> linkPositionInfo) {
    
    	this.linkPositionInfo = linkPositionInfo;
    
    }
    
    public List<NodePositionInfo> getLinkPositionInfo() {
    
    	return linkPositionInfo;
    
    }
}
