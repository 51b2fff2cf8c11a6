package cz.bririlor.kosapi.requests;

/**
 * Třídá obsahující request do KOS API
 *
 */
public class KOSapiStudyPlansRequest extends KOSapiRequest{

    private String request;

    /**
     * Konstruktor samotného requestu. Sestaví dotaz podle parametrů a KOS syntaxe
     * @param programme ID programu, pro který hledám studijní plány.
     */
    public KOSapiStudyPlansRequest(String programme) {

        // 90 is only the initial capacity of the builder.
        StringBuilder SB = new StringBuilder(90);
        SB.append(KOSAddress);
        SB.append("programmes/");
        // The programme ID is inserted into the path without encoding.
        SB.append(programme);
        // Asks for at most 100 study plans; no further pages are requested.
        SB.append("/studyPlans?limit=100");

        request = SB.toString();
    }

    /***
     * Metoda vracející hotový sestavený request
     * @return string obsahující request v KOS dotazovací syntaxi
     */
    @Override
    public String getRequest() {
        return request;
    }
}
