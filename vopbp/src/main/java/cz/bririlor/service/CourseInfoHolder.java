package cz.bririlor.service;

import cz.bririlor.dto.CourseInfo;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Class to hold information about subjects.
 */
@Component()
@Scope("singleton")
public class CourseInfoHolder {

    /**
     * Map of available subject information
     */
    private Map<String, CourseInfo> coursesInfo;

    /**
     * Method to set {@link CourseInfo} map
     *
     * @param coursesInfo
     */
    public void setCoursesInfo(Map<String, CourseInfo> coursesInfo) {
        // Stores the given map itself, not a copy. Until this setter runs, getCoursesInfo returns
        // null.
        this.coursesInfo = coursesInfo;
    }

    /**
     * Method to get {@link CourseInfo} map
     *
     * @return map of course information
     */
    public Map<String, CourseInfo> getCoursesInfo() {
        return coursesInfo;
    }
}
