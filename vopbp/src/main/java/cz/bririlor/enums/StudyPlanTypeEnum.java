/*
 * Lists the study forms: full-time (prezenční) or part-time (kombinovaná).
 */
package cz.bririlor.enums;

public enum StudyPlanTypeEnum {
    FULLTIME,       /**< prezenční */
    PARTTIME        /**< kombinovaná */
}
