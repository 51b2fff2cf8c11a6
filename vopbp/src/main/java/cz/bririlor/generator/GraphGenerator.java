/*
 * Contract for turning one programme's study-plan courses, prerequisites and course details into a
 * saved graph image and its description.
 */
package cz.bririlor.generator;

import cz.bririlor.bo.Programme;
import cz.bririlor.dto.Course;
import cz.bririlor.dto.CourseInfo;
import cz.bririlor.dto.Prerequisite;
import cz.bririlor.support.MultiValueMap;

import java.util.Map;

public interface GraphGenerator {

    /**
     * The courses are keyed by course code, and the prerequisites are grouped under the code of
     * the course that requires them.
     */
    Graph generateGraph(Programme programme, String studyPlanCode, String studyPlanName, Map<String, Course> courses,
                        MultiValueMap<String, Prerequisite> prerequisites, Map<String, CourseInfo> coursesInfo);
}
