package cz.bririlor.oauth;

import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is responsible for a creation of a valid oAuth 2 access token. The access token is valid for certain amount of time.
 */
public class OAuthLogin implements ConnectionLogin {

	/*
	 * Access Token
	 */
	private String accessToken;
	
	/*
	 * time of creation of AccessToken
	 */
	private long lastUpdated;
	
	/*
	 * OAuth Client ID
	 */
	private String Client_ID;
	
	/*
	 * OAuth Client Password
	 */
	private String Client_secret;
	
	/*
	 * address of OAuth authentication server
	 */
	private String address;
	
	/**
	 * Log4J Logger
	 */
	protected Logger logger = Logger.getLogger(OAuthLogin.class.getName());
	
	/**
	 * Returns the cached token and fetches a new one only when none is held or the current one is
	 * older than 30 minutes (30*60*1000 = 1,800,000 ms). I/O, protocol and JSON failures are
	 * logged and then surface as an unchecked exception instead of being returned.
	 */
	@Override
	public String getAccessToken() {

		try {
			
			if(accessToken == null || System.currentTimeMillis() - lastUpdated > 30*60*1000) {
				accessToken = login();
				// The timestamp is taken after login() returns, so the token's age counts from
				// when it was received. A failed login leaves both fields unchanged.
				lastUpdated =System.currentTimeMillis();
			} 
			return accessToken;
			
		} catch (ProtocolException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		} catch (JSONException e) {
			logger.error(e);
		}
		
		throw new RuntimeException("Authentication Exception");
	}
	
	/** Create a valid Access token
	 * @return Access token
	 * @throws MalformedURLException
	 * @throws ProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	protected String login() throws MalformedURLException, ProtocolException, IOException, JSONException {
		
		HttpClient client = new DefaultHttpClient();
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		
		// The token is requested for the application itself with the client ID and secret, not on
		// behalf of a user.
		formparams.add(new BasicNameValuePair("grant_type", "client_credentials"));
		formparams.add(new BasicNameValuePair("client_id", Client_ID));
		formparams.add(new BasicNameValuePair("client_secret", Client_secret));
		formparams.add(new BasicNameValuePair("scope", "urn:ctu:oauth:kosapi:public.readonly"));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
		entity.setContentType("application/x-www-form-urlencoded");
		
		// The address must be set before the first call, since it is the only target of the
		// request.
		HttpPost httppost = new HttpPost(address);
		httppost.setEntity(entity);
		
		HttpResponse response = client.execute(httppost);
		
		
		HttpEntity resEntity = response.getEntity();
		
		StringWriter writer = new StringWriter();
		
		// The body must be a JSON object holding an access_token string. Any other body throws
		// JSONException, which getAccessToken turns into the authentication exception.
		IOUtils.copy(resEntity.getContent(), writer, "UTF-8");
		// The body is read whole, so the client and its connection can go.
		client.getConnectionManager().shutdown();
		
		String resultingString = writer.toString();
		
		JSONObject responseJSON = new JSONObject(resultingString);
		
		String token = responseJSON.getString("access_token");
		
		
		return token;
	}
	
	/**
	 * Set address of the OAuth server
	 * @param adress address of the OAuth server
	 */
	public void setAddress(String adress) {
		this.address = adress;
	}

	/**
	 * Get address of the OAuth server
	 * @return OAuth server address
	 */
	public String getAddress() {
		return this.address;
	}
	
	
	/**
	 * Set Client ID of the OAuth server
	 * @param Client_ID Client ID
	 */
	public void setClient_ID(String Client_ID) {
		this.Client_ID = Client_ID;
	}

	/**
	 * Set Client Password of the OAuth server
	 * @param Client_secret Client Password
	 */
	public void setClient_secret(String Client_secret) {
		this.Client_secret = Client_secret;
	}
}
