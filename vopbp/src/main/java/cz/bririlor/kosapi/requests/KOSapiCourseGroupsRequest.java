package cz.bririlor.kosapi.requests;

/**
 * třída obsahující request do KOS API
 *
 */
public class KOSapiCourseGroupsRequest extends KOSapiRequest {

    private String request;

    /**
     * Konstruktor samotného requestu. Sestaví dotaz podle parametrů a KOS syntaxe
     * @param studyPlan kód studijního plánu
     */
    public KOSapiCourseGroupsRequest(String studyPlan) {

        // 90 is only the initial capacity of the builder.
        StringBuilder SB = new StringBuilder(90);
        SB.append(KOSAddress);
        SB.append("studyPlans/");
        SB.append(studyPlan);
        SB.append("/coursesGroups");
        // Asks for at most 100 groups; no further pages are requested.
        SB.append("?limit=100");

        request = SB.toString();
    }

    /**
     * metoda získávají sestavený request pro KOS
     * @return string s requestem
     */
    @Override
    public String getRequest() {
        return request;
    }
}
