package cz.bririlor.kosapi.requests;

/**
 * Třída obsahující request vyzvídající informace o kurzu.
 *
 */
public class KOSapiCourseRequest extends KOSapiRequest {

    private String requestedCourse;

    /**
     * konstruktor. staví jednoduchý request vyžadující ID kurzu
     * @param requestedCourse požadované ID kurzu.
     */
    public KOSapiCourseRequest(String requestedCourse)
    {
        // The ID is inserted into the path as given, without encoding.
        this.requestedCourse = requestedCourse;

    }

    @Override
    public String getRequest() {
        return KOSAddress+"courses/"+requestedCourse;
    }
}
