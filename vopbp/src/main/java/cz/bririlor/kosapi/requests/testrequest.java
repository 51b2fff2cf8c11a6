package cz.bririlor.kosapi.requests;

/***
 *
 * Třída reprezentující testovací dotaz pro data produkční servery.
 *
 */
public class testrequest extends KOSapiRequest{
    @Override
    public String getRequest() {
        // This is a fixed absolute query that ignores KOSAddress, so changing the base address
        // does not affect it.
        return "https://kosapi.feld.cvut.cz/api/3//programmes?limit=50&query=faculty=13000;openForAdmission=true;type=BACHELOR";
    }
}
