package cz.bririlor.kosapi;

import cz.bririlor.kosapi.requests.KOSapiRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class KOSapiConnectionImpl implements DataSourceConnection {

    @Override
    public InputStream getRequestResult(KOSapiRequest request, String token) throws IOException {

        // Creates a new client for each request and shuts it down once the body is read.
        HttpClient client =  new DefaultHttpClient();
        HttpGet get = new HttpGet(request.getRequest());

        get.addHeader("accept", "application/atom+xml");
        get.addHeader("charset","UTF-8");
        // The token is sent as a bearer token.
        get.addHeader("Authorization","Bearer "+ token);
        HttpResponse response = client.execute(get);
        StringWriter writer = new StringWriter();
        // The whole body is read into memory and decoded as UTF-8, then re-encoded, so callers
        // always get UTF-8 bytes.
        IOUtils.copy(response.getEntity().getContent(), writer, "UTF-8");
        client.getConnectionManager().shutdown();
        // An error status, such as an expired token or an unknown code, is reported instead of
        // handing its body on as feed data.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new IOException("KOSapi odpověděl " + response.getStatusLine() + " na " + request.getRequest());
        }
        return new ByteArrayInputStream(writer.toString().getBytes("UTF-8"));
    }
}
