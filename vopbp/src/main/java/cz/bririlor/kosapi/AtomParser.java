/*
 * Turns KOSapi Atom XML feeds into DTOs: study plans, programmes, one course's details, and the
 * courses of study-plan groups keyed by course code. Each public method parses its stream with the
 * single shared DocumentBuilder into the doc field. It then walks elements by literal tag name,
 * mostly taking the text of the first match. The factory is not namespace-aware, so prefixed names
 * such as atom:content match only when the feed uses that exact prefix. Every call replaces doc
 * and reuses the builder, so calls on one instance must not overlap.
 */
package cz.bririlor.kosapi;

import cz.bririlor.dto.Course;
import cz.bririlor.dto.CourseInfo;
import cz.bririlor.dto.ProgrammeDTO;
import cz.bririlor.dto.StudyPlanDTO;
import cz.bririlor.enums.CourseTypeEnum;
import cz.bririlor.enums.ProgrammeTypeEnum;
import cz.bririlor.enums.SeasonEnum;
import cz.bririlor.enums.StudyPlanTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * Parser based on DOM.
 *
 */
public class AtomParser implements Parser {

    /**
     * Holds the most recently parsed document; each public method overwrites it before reading
     * anything.
     */
    protected Document doc;
    protected DocumentBuilder builder;
    protected Logger logger = Logger.getLogger(AtomParser.class.getName());

    /**
     *
     * @throws ParserConfigurationException pokud se nepodařil vytvřit builder
     */
    public AtomParser() throws ParserConfigurationException{
        // Created once per parser. setFeature throws ParserConfigurationException when the
        // underlying XML implementation does not know a feature, which is why the constructor
        // declares that exception.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        // zákaz externích entit a DTD
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Entity references stay in the tree as nodes instead of being replaced by their text.
        dbf.setExpandEntityReferences(false);
        builder = dbf.newDocumentBuilder();
    }

    /**
     *  Metoda parsujicí studijní plány.
     * @param reader stream načteného dokumentu.
     * @return list obsahující studijní plány programu
     * @throws SAXException při chybě XML dokumentu
     * @throws IOException při špatném sestavení dokumentu
     */
    @Override
    public List<StudyPlanDTO> getStudyPlans(InputStream reader) throws SAXException, IOException
    {

        InputSource IS = new InputSource(reader);
        // Forces the bytes to be decoded as UTF-8, which matches the UTF-8 bytes that
        // KOSapiConnectionImpl returns.
        IS.setEncoding("UTF-8");
        doc = builder.parse(IS);

        // Each atom:content element is one study plan. Every entry must contain individual,
        // approved and code elements, because the first match of each is read without a check.
        NodeList studyPlanNodes = doc.getElementsByTagName("atom:content");
        List<StudyPlanDTO> studyPlanList = new ArrayList<StudyPlanDTO>();
        for (int i = 0; i < studyPlanNodes.getLength(); i++) {
            Element  studyPlanElement = (Element) studyPlanNodes.item(i);
            // Individual plans are skipped entirely and never reach the returned list.
            if(studyPlanElement.getElementsByTagName("individual").
                                    item(0).getTextContent().equals("true"))
                continue;
            StudyPlanDTO studyPlan = new StudyPlanDTO();
            // Only the exact text false marks a plan closed; any other value, including an empty
            // one, leaves it open.
            if (studyPlanElement.getElementsByTagName("approved")
                    .item(0).getTextContent().equals("false")) {
                studyPlan.setOpen(false);
            } else {
                studyPlan.setOpen(true);
            }

            //hledání jména plánu
            studyPlan.setCode(studyPlanElement.getElementsByTagName("code")
                            .item(0).getTextContent());
            NodeList names =  studyPlanElement.getElementsByTagName("name");
            String name = "";
            // Prefers the name whose xml:lang is cs. If none is cs, the last name element wins,
            // and with no name elements the plan keeps the empty string. Example: names in en then
            // de give the de text.
            for(int j=0 ; j<names.getLength(); j++){
                Node node = names.item(j);
                if (node.getAttributes().getNamedItem("xml:lang").getTextContent().equals("cs")) {
                    name = node.getTextContent();
                    break;
                }
                if(j == names.getLength() - 1){
                    name = node.getTextContent();
                }
            }

            studyPlan.setName(name);


            // Searches the text of the whole entry, not one element. PARTTIME is tested first, so
            // an entry mentioning both gets PARTTIME, and with neither word setType is not called
            // at all.
            if ( studyPlanElement.getTextContent().
                    contains("PARTTIME") ) {
                studyPlan.setType(StudyPlanTypeEnum.PARTTIME);
            } else if( studyPlanElement.getTextContent().
                        contains("FULLTIME") ) {
                studyPlan.setType(StudyPlanTypeEnum.FULLTIME);
            }

            studyPlanList.add(studyPlan);
        }

        return studyPlanList;
    }

    /**
     * Metoda parsující soubor programů
     * @param reader načítací stream
     * @return list programů
     * @throws SAXException pokud je chyba ve struktuře XML dokumentu
     * @throws IOException pokud je chyba čtení/zápisu
     */
    @Override
    public List<ProgrammeDTO> getProgrammes(InputStream reader) throws SAXException, IOException {
        InputSource IS = new InputSource(reader);
        IS.setEncoding("UTF-8");
        doc = builder.parse(IS);
        NodeList programmesNodes = doc.getElementsByTagName("atom:content");
        List<ProgrammeDTO> programmesList = new ArrayList<ProgrammeDTO>();
        for(int i=0; i< programmesNodes.getLength(); i++) {
            Element programmeElement = (Element) programmesNodes.item(i);
            ProgrammeDTO programme = new ProgrammeDTO();

            // hledání kódu
            programme.setCode(programmeElement.getElementsByTagName("code")
                                .item(0).getTextContent());
            // hledání jména programu
            NodeList names =  programmeElement.getElementsByTagName("name");
            String name = "";
            // Same language choice as for study plans: the cs name first, otherwise the last name,
            // otherwise the empty string.
            for(int j=0 ; j<names.getLength(); j++){
                Node node = names.item(j);
                if (node.getAttributes().getNamedItem("xml:lang").getTextContent().equals("cs")) {
                    name = node.getTextContent();
                    break;
                }
                if(j == names.getLength() - 1){
                    name = node.getTextContent();
                }
            }
            programme.setName(name);
            // hledání typu
            String type = programmeElement.getElementsByTagName("type")
                                            .item(0).getTextContent();
            ProgrammeTypeEnum programmeType;
            // valueOf needs an exact, case-sensitive constant name. Surrounding whitespace or an
            // unknown type therefore maps to UNDEFINED instead of aborting the whole feed.
            try {
                 programmeType =ProgrammeTypeEnum.valueOf(type);
            }catch(IllegalArgumentException IAE){
                 programmeType = ProgrammeTypeEnum.UNDEFINED;
            }
            programme.setType(programmeType);
            // hledání udání o otevřenosti programu
            NodeList openedList = programmeElement.getElementsByTagName("openForAdmission");
            // A missing openForAdmission element means closed. Otherwise the text is trimmed and
            // lowercased, so " TRUE " counts as open and anything else as closed.
            if(openedList.getLength() != 0) {
                String opened = programmeElement.getElementsByTagName("openForAdmission")
                                    .item(0).getTextContent();
                if (opened != null && "true".equals(opened.trim().toLowerCase())) {
                    programme.setOpen(true);
                } else {
                    programme.setOpen(false);
                }
            }else
                programme.setOpen(false);
            // vlozeni programu do listu
            programmesList.add(programme);
        }

        return programmesList;
    }

    /**
     * metoda získávající informace o předmětu
     * @param reader je stream ze kterého se čte
     * @return  třída obsahující informace o předmětu
     * @throws SAXException při chybě XML dokumentu
     * @throws IOException při špatném sestavení dokumentu
     */
    @Override
    public CourseInfo getCourseInfo(InputStream reader) throws SAXException, IOException {
        InputSource IS = new InputSource(reader);
        IS.setEncoding("UTF-8");
        doc  = builder.parse(IS);
        CourseInfo info = new CourseInfo();
        // Takes the first code element anywhere in the document as the course code.
        NodeList code =  doc.getElementsByTagName("code");
        info.setCourseCode(code.item(0).getTextContent());
        NodeList homepages = doc.getElementsByTagName("homepage");
        // Each homepage is set in turn, so the last one in the document wins. Newlines are
        // replaced by spaces, so the stored value has no line breaks.
        for(int i=0 ;i<homepages.getLength();i++) {
            String homepage = homepages.item(i).getTextContent();
            if (homepage != null) {
                homepage = homepage.replaceAll("\n", " ");
            }
            info.setHomepage(homepage);
        }
        NodeList seasons = doc.getElementsByTagName("season");
        // Like homepages, each season overwrites the previous one, so the last season element
        // decides. Long and short forms are both accepted, e.g. W,S and S,W both give BOTH, while
        // anything else, such as lowercase summer, gives UNDEFINED.
        for(int i=0 ;i<seasons.getLength();i++) {
            String seasonString = seasons.item(i).getTextContent();
            switch(seasonString){
                case "SUMMER":
                case "S":
                    info.setSeason(SeasonEnum.SUMMER);
                    break;
                case "WINTER":
                case "W":
                    info.setSeason(SeasonEnum.WINTER);
                    break;
                case "BOTH":
                case "W,S":
                case "S,W" :
                    info.setSeason(SeasonEnum.BOTH);
                    break;
                default:
                    info.setSeason(SeasonEnum.UNDEFINED);
            }

        }
        return info;
    }

    /**
     * Metoda získávající seznam kurzů z atom feedu
     * @param reader očekávaní vstup jsou data ve formátu atom-feedu
     * @return mapa kódu kurzu a samotného kurzu
     * @throws SAXException při chybě XML dokumentu
     * @throws IOException při špatném sestavení dokumentu
     */
    @Override
    public Map<String,Course> getCourses(InputStream reader) throws SAXException, IOException
    {
        InputSource IS = new InputSource(reader);
        //podpora kódování:
        IS.setEncoding("UTF-8");
        doc = builder.parse(IS);
        NodeList coursesNodes = doc.getElementsByTagName("atom:content");
        // Keyed by course code. A course listed in several groups keeps only the entry from the
        // last group read, with that group's type; 80 is only the initial capacity.
        Map<String,Course> courseMap = new HashMap<String,Course>(80);
        for(int i=0;i<coursesNodes.getLength();i++) {
            Element groupElement = (Element) coursesNodes.item(i);

            NodeList coursesElements = groupElement.getElementsByTagName("course");
            for(int j=0;j<coursesElements.getLength();j++) {
                Course course = new Course();
                // typ kurzu se určuje podle role skupiny
                String courseType = groupElement.getElementsByTagName("role").item(0).getTextContent();

                // The role belongs to the group, so every course in one group gets the same type.
                // Comparison is exact and case-sensitive, and roles outside the three lists below
                // give UNKNOWN.
                if (courseType.equals("EK") ||
                        courseType.equals("F") ||
                        courseType.equals("FA") ||
                        courseType.equals("FH") ||
                        courseType.equals("H") ||
                        courseType.equals("J") ||
                        courseType.equals("JA") ||
                        courseType.equals("JH") ||
                        courseType.equals("JN") ||
                        courseType.equals("T") ||
                        courseType.equals("V")) //Volitelný
                {
                    course.setType(CourseTypeEnum.ELECTIVE);
                }
                else if (courseType.equals("P") ||//povinný
                         courseType.equals("PO") ||
                         courseType.equals("Z") ||
                         courseType.equals("ZE") ||
                         courseType.equals("ZZ"))
                {
                    course.setType(CourseTypeEnum.COMPULSORY);
                }
                else if (courseType.equals("PV") ||
                         courseType.equals("S") ||
                         courseType.equals("S1")||
                         courseType.equals("S2")||
                         courseType.equals("S3")||
                         courseType.equals("S4")) //povino-volitelný
                {
                    course.setType(CourseTypeEnum.COMPULSORY_ELECTIVE);
                }
                else{
                    course.setType(CourseTypeEnum.UNKNOWN);
                }

                Element courseElement = (Element)coursesElements.item(j);
                course.setCode(getCodeFromLink(courseElement.getAttribute("xlink:href")));
                // getAttribute returns an empty string when the attribute is absent, so the length
                // check below stands for a missing value.
                String recommendedSemester = courseElement.getAttribute("xlink:rs");
                if(recommendedSemester.length() == 0){
                    course.setSemester(-1); //no recomended semester specified
                }
                else{
                    // Keeps only the first number: rs 2-3,5 splits to 2-3, then to 2, so the
                    // course gets semester 2.
                    String recommendedSem = recommendedSemester.split(",")[0].split("-")[0];
                    int sem = -1;
                    // A non-numeric value is logged and stored as -1, the same marker used for a
                    // missing attribute.
                    try {
                        sem = Integer.parseInt(recommendedSem);
                    }catch(NumberFormatException NFE){
                        logger.warn("Nerozparsovatelný semestr pro "+course.getCode()+":"+recommendedSemester);
                    }
                    course.setSemester(sem);
                }
                // The course name is the whole text content of the course element.
                course.setName(courseElement.getTextContent());
                // přidání do mapy
                courseMap.put(course.getCode(), course);
            }
        }
        return courseMap;
    }

    /**
     * metoda získávají z XLink stringu kód kurzu
     * @param link XLink odkaz na kurz
     * @return samotný kód kurzu
     */
    private String getCodeFromLink(String link) {
        // Drops everything up to and including the first slash, and the final character. Example:
        // courses/ABC/ gives ABC. A link without a slash keeps its start and loses only its last
        // character.
        return link.substring(link.indexOf('/') + 1, link.length()-1);
    }
}
