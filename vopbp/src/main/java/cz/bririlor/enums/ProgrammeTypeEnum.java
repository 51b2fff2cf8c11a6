/*
 * Lists the study programme levels and maps each one to a Czech display label. BACHELOR, MASTER,
 * DOCTORAL, MASTER_LEGACY, INTERNSHIP and LIFELONG each get a label. MASTER_LEGACY shares its
 * label with MASTER, and UNDEFINED gets an empty string.
 */
package cz.bririlor.enums;

public enum ProgrammeTypeEnum {
    BACHELOR,       /**< bakalářské */
    MASTER,         /**< magisterské */
    DOCTORAL,       /**< doktorské */
    MASTER_LEGACY,  /**< magisterské (zastaralé) */
    UNDEFINED,      /**< nedefinovaný typ */
    INTERNSHIP,
    LIFELONG;

    /**
     * A null argument throws a NullPointerException from the switch. UNDEFINED matches no case and
     * falls through to the empty string below.
     */
    public static String getHumanReadableName(ProgrammeTypeEnum type) {
        switch (type) {
            case BACHELOR:
                return "Bakalářské";
            case MASTER:
                return "Magisterské";
            case DOCTORAL:
                return "Doktorské";
            case MASTER_LEGACY:
                return "Magisterské";
            case INTERNSHIP:
                return "Stáž";
            case LIFELONG:
                return "Celoživotní";
        }
        return "";
    }
}
