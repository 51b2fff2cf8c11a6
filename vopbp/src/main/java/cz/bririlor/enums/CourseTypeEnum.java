package cz.bririlor.enums;

public enum CourseTypeEnum {
    COMPULSORY,             // POVINNÝ
    COMPULSORY_ELECTIVE,    // POVINNĚ VOLITELNÝ
    ELECTIVE,               // VOLITELNÝ
    /**
     * Rendered with the default style, yet the hierarchy graph counts it as mandatory.
     */
    UNKNOWN
}
