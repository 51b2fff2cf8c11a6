package cz.bririlor.kosapi;

import cz.bririlor.dto.Course;
import cz.bririlor.dto.CourseInfo;
import cz.bririlor.dto.ProgrammeDTO;
import cz.bririlor.dto.StudyPlanDTO;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Turns one KOS API response into DTOs. Each method reads the entire stream as a single XML
 * document, so a stream can be used for only one call. Malformed XML surfaces as SAXException, and
 * read failures surface as IOException.
 */
public interface Parser {
    /**
     * metoda získávající seznam kurzů z atom feedu
     * @param reader očekávaní vstup jsou data ve formátu atom-feedu
     * @return mapa kódu kurzu a samotného kurzu
     * @throws SAXException při chybě XML dokumentu
     * @throws IOException při špatném sestavení dokumentu
     */
    Map<String,Course> getCourses(InputStream reader) throws SAXException, IOException;

    /**
     * Metoda parsující soubor programů
     * @param reader načítací stream
     * @return list programů
     * @throws SAXException pokud je chyba ve struktuře XML dokumentu
     * @throws IOException pokud je chyba čtení/zápisu
     */
    List<ProgrammeDTO> getProgrammes(InputStream reader) throws SAXException, IOException;

    /**
     *  Metoda parsujicí studijní plány.
     * @param reader stream načteného dokumentu.
     * @return list obsahující studijní plány programu
     * @throws SAXException při chybě XML dokumentu
     * @throws IOException při špatném sestavení dokumentu
     */
    List<StudyPlanDTO> getStudyPlans(InputStream reader) throws SAXException, IOException;

    /**
     * metoda získávající informace o předmětu
     * @param reader je stream ze kterého se čte
     * @return  třída obsahující informace o předmětu
     * @throws SAXException při chybě XML dokumentu
     * @throws IOException při špatném sestavení dokumentu
     */
    CourseInfo getCourseInfo(InputStream reader) throws SAXException, IOException;
}
