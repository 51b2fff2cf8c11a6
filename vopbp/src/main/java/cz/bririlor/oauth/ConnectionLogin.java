package cz.bririlor.oauth;

/**
 * 
 * Class to Authenticate an app to the Atom API
 * 
 *
 */
public interface ConnectionLogin {

	/**
	 * Provide a current access token for authentication on KOS server
	 * @return Access Token for further connection to KOS server
	 */
	public abstract String getAccessToken();
}
