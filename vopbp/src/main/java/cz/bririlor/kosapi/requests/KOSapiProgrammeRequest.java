/*
 * Builds the KOSapi programmes URL once, in the constructor, appending limit and faculty as given;
 * e.g. 50 and 13000 give programmes?limit=50&query=faculty=13000.
 */
package cz.bririlor.kosapi.requests;

/**
 * třída obshující request do KOS API
 *
 */
public class KOSapiProgrammeRequest extends KOSapiRequest{

    private final String request;



    public KOSapiProgrammeRequest(String faculty, String limit) {

        StringBuilder SB = new StringBuilder(110);
        SB.append(KOSAddress);
        SB.append("programmes?limit=");
        SB.append(limit);
        SB.append("&query=faculty=");
        SB.append(faculty);

        request = SB.toString();
    }

    @Override
    public String getRequest() {
        return request;
    }
}
