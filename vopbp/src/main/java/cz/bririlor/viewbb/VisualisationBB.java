/*
 * Exposes the programme-to-study-plan map held by Context and builds one image link path for each
 * study plan in it.
 */
package cz.bririlor.viewbb;

import cz.bririlor.dto.ProgrammeDTO;
import cz.bririlor.dto.StudyPlanDTO;
import cz.bririlor.service.Context;
import cz.bririlor.service.VisualisationService;
import cz.bririlor.support.MultiValueMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Old backing bean whose function was to display all given graphs.
 */
@Deprecated
public class VisualisationBB {
    
    @Autowired
   private VisualisationService visService;
    
    public MultiValueMap<ProgrammeDTO, StudyPlanDTO> getProgrammesToStudyPlans() {
        return Context.getProgrammeToStudyPlan();
    }

    /**
     * Reads the map from Context on each call and walks every programme key and each of its plans,
     * so the list size equals the total plan count; 40 is only the initial capacity.
     */
    public List<String> allGraphsAddress(){
        Set<ProgrammeDTO> programmes = Context.getProgrammeToStudyPlan().getKeySet();
        List<String> links = new ArrayList<String>(40);

        for(ProgrammeDTO programme : programmes){
            List<StudyPlanDTO> plans = Context.getProgrammeToStudyPlan().getValues(programme);
            for(StudyPlanDTO plan:plans){
                // The plan name, not a numeric id, goes into the id parameter: a plan named B
                // gives rest/image/studyplan?id=B.
                links.add("rest/image/studyplan?id="+ plan.getName());
            }
        }
        return links;
    }
}
