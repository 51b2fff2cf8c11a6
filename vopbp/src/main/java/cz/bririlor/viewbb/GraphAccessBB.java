package cz.bririlor.viewbb;

import cz.bririlor.dto.StudyPlanShown;
import cz.bririlor.service.VisualisationService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Bean for accessing generated and shown graphs. Stores the mapping
 * of programme names to shown study plans.
 */
@Component
@Scope("request")
public class GraphAccessBB{

	/**
	 * Injected service
	 */
    @Autowired
    private VisualisationService service;
    /**
     * Information about all shown generated graphs
     */
    private Map<String, List<StudyPlanShown>> mapping;

    /**
     * Simulates constructor
     */
    public void init(){
       // Must run before the getters, because mapping stays null until then.
       mapping = service.getMappedShownGraphs();
    }

    /**
     * Get names of programmes for which we show any study plan graph
     * @return names of programmes
     */
    public List<String> getProgrammeNames(){

        // Copies the keys into a new list in the map's iteration order, so changing the list
        // leaves mapping untouched.
        Set<String> keySet = mapping.keySet();
        Iterator<String> names = keySet.iterator();
        List<String> returned = new ArrayList<String>(keySet.size());

        while(names.hasNext()) {
            returned.add(names.next());
        }

        return returned;
    }

    /**
     * Returns all shown studyplans for given programme
     * @param programme programme
     * @return all shown study plans for given programme
     */
    public List<StudyPlanShown> getStudyPlansShown(String programme){
        // Returns null for a programme that has no shown plans.
        return mapping.get(programme);
    }
 
}
