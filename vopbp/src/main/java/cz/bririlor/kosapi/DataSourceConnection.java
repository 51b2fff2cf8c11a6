package cz.bririlor.kosapi;

import cz.bririlor.kosapi.requests.KOSapiRequest;

import java.io.IOException;
import java.io.InputStream;

/**
 * interface provádějící dotazy na řídicí zdroj dat.
 */
public interface DataSourceConnection {
    /**
     * provádí request na zdroj dat, momentálně úzce implementované pro KOS.
     * @param request request, místo dat na které bude komunikovat
     * @param token autenticační token
     * @return výstup, raw data v podobě Input Streamu
     * @throws IOException stream return error
     */
    InputStream getRequestResult(KOSapiRequest request, String token) throws IOException;
}
