package cz.bririlor.kosapi.requests;

/**
 * Základ requestů do KOS API.
 */
public abstract class KOSapiRequest {

    /**
     * The prefix for every subclass. It must end with '/' because subclasses append relative paths
     * directly. The system property kosapi.address points it at another server.
     */
    protected String KOSAddress = System.getProperty("kosapi.address", "https://kosapi.feld.cvut.cz/api/3/");
    public abstract String getRequest();
}
