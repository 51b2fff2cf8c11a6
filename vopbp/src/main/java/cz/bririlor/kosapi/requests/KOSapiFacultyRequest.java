package cz.bririlor.kosapi.requests;

/**
 * Objekt reprezentující request na seznam fakult.
 *
 */
public class KOSapiFacultyRequest extends KOSapiRequest{
    /**
     * This path is relative to KOSAddress and selects only divisions of type FACULTY.
     */
    private final String request = "divisions?query=divisionType=FACULTY";

    @Override
    public String getRequest() {
        return KOSAddress + request;
    }
}
