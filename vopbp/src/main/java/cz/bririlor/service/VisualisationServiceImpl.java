package cz.bririlor.service;

import cz.bririlor.bo.Programme;
import cz.bririlor.bo.StudyPlan;
import cz.bririlor.dao.Dao;
import cz.bririlor.dto.Course;
import cz.bririlor.dto.CourseInfo;
import cz.bririlor.dto.Prerequisite;
import cz.bririlor.dto.ProgrammeDTO;
import cz.bririlor.dto.ProgrammeSettingsDTO;
import cz.bririlor.dto.StudyPlanDTO;
import cz.bririlor.dto.StudyPlanSettingsDTO;
import cz.bririlor.dto.StudyPlanShown;
import cz.bririlor.generator.Graph;
import cz.bririlor.generator.GraphGenerator;
import cz.bririlor.generator.NodePositionInfo;
import cz.bririlor.kosapi.DataSourceConnection;
import cz.bririlor.kosapi.Parser;
import cz.bririlor.kosapi.requests.KOSapiCourseGroupsRequest;
import cz.bririlor.kosapi.requests.KOSapiCourseRequest;
import cz.bririlor.kosapi.requests.KOSapiProgrammeRequest;
import cz.bririlor.kosapi.requests.KOSapiStudyPlansRequest;
import cz.bririlor.oauth.ConnectionLogin;
import cz.bririlor.support.MultiValueMap;
import cz.bririlor.xlsTransformer.PrerequisitesParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Part;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

/**
 * Implementace Visualisation service
 */
@Transactional
public class VisualisationServiceImpl implements VisualisationService {

    private DataSourceConnection kosapi;
    private ConnectionLogin oAuth;

    private Parser atomParser;
    private PrerequisitesParser prerequisitesParser;
    private GraphGenerator generator;

    private Dao dao;

    /**
     * Shared course info holder, filled by updateCourseInfo and read by graph generation and
     * metadata lookup.
     */
    @Autowired
    private CourseInfoHolder holder;

    /**
     * Base directory holding graph images and their metadata files.
     */
    private String filePath;

    protected String prerequisiteFilePath;

    protected Logger logger = Logger.getLogger(VisualisationService.class.getName());

    /**
     * Generovani zaznamu a vizualuzace pro studijni plan
     *
     * @param prerequisite Seznam nactenych prerekvizit, kvuli vykonnosti predan zvenku
     * @param studyPlan Studijni plan
     * @throws IOException
     */
    @Transactional
    protected void generateVisualisations(MultiValueMap<String, Prerequisite> prerequisite, StudyPlan studyPlan) throws IOException {
        logger.info("Generování grafu:" + studyPlan.getCode());
        Programme programme = studyPlan.getProgramme();
        Map<String, Course> predmety = getCourses(studyPlan.getCode());
        if (predmety == null) {
            throw new IOException("Předměty studijního plánu " + studyPlan.getCode() + " se nepodařilo načíst");
        }
        // Until the course details are read, the graph is drawn without them.
        Graph graf = generator.generateGraph(programme, studyPlan.getCode(), studyPlan.getName(), predmety, prerequisite,
                holder.getCoursesInfo() != null ? holder.getCoursesInfo() : new HashMap<String, CourseInfo>());

        if (graf != null) {
            studyPlan.setGraphLocation(graf.getGraphPath());
            studyPlan.setGraphPoints(graf.getPointCount());
            studyPlan.setLastUpdated(Calendar.getInstance());
            dao.saveOrUpdate(studyPlan);
        } else {
            // An empty graph keeps its previous location and lastUpdated; only the point count is
            // set to 0.
            logger.info("Graf pro " + studyPlan.getCode() + " je prázdný");
            studyPlan.setGraphPoints(0);
            dao.saveOrUpdate(studyPlan);
        }
    }

    /**
     * Aktualizace systemove databaze o nove a nove neaktivni programy
     */
    //Todo: check work with update
    @Override
    @Transactional
    public void updateProgrammes() {
        logger.info("Aktualizace informací o programech");
        List<ProgrammeDTO> programmes = getAvailableProgrammes();
        for (ProgrammeDTO kosProgramme : programmes) {
            Programme dbProgramme = dao.getUniqueByProperty("code", kosProgramme.getCode(), Programme.class);
            if (dbProgramme == null) {
                //novy programme
                dbProgramme = new Programme();
                dbProgramme.setName(kosProgramme.getName());
                dbProgramme.setGenerate(kosProgramme.isOpen());
                dbProgramme.setShow(kosProgramme.isOpen());
                dbProgramme.setType(kosProgramme.getType());
                Calendar cal = Calendar.getInstance();
                // Epoch zero marks a programme that has never been updated and sorts before any
                // real update time.
                cal.setTimeInMillis(0);
                dbProgramme.setLastUpdated(cal);
                logger.info("Nalezen nový program:" + kosProgramme.getCode());
            }
            dbProgramme.setCode(kosProgramme.getCode());
            // Active is refreshed from KOSapi on every run, while generate and show are set only
            // when the programme is first created, so later admin settings survive updates.
            dbProgramme.setActive(kosProgramme.isOpen());
            dao.saveOrUpdate(dbProgramme);
        }
    }

    /**
     * Ulození aktualizované souboru prerekvizit
     * Ve formatu xls
     *
     * @param uploadedFile
     * @return Pocet nactenych prerekvizit
     * @throws IOException
     */
    @Override
    public int updatePrerequisiteFile(Part uploadedFile) throws IOException {
        // Whatever sits at this path, a file or the directory just made by mkdirs, is deleted so
        // the output stream can create a plain file there.
        File tempFile = new File("tmpPrerequisiteFile");
        tempFile.mkdirs();
        if (tempFile.exists()) {
            tempFile.delete();
        }

        try (InputStream uploaded = uploadedFile.getInputStream(); FileOutputStream FOS = new FileOutputStream(tempFile)) {
            IOUtils.copy(uploaded, FOS);
        }

        // The upload is parsed before the live file is touched, so an upload with no courses
        // leaves the current prerequisite file in place.
        int prereqCount = prerequisitesParser.getCourses(tempFile.getAbsolutePath()).size();

        if (prereqCount > 0) {
            File prereqFile = new File(prerequisiteFilePath);
            prereqFile.delete();
            try (InputStream tempInput = new FileInputStream(tempFile); FileOutputStream prereqOutput = new FileOutputStream(prereqFile)) {
                IOUtils.copy(tempInput, prereqOutput);
            }
            tempFile.delete();
            logger.info("Nahrávaný soubor prerekvizit obsahoval " + prereqCount + " a byl nahrán do systému");
        }else{
            logger.warn("Nahrávaný soubor prerekvizit byl prázdný, původní soubor zachován");
        }
        return prereqCount;
    }

    /**
     * Aktualizace seznamu studijnich planu
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void updateStudyPlans() {
        logger.info("Aktualizace informací o studijních plánech");
        List<Programme> programmes = getDBProgrammes();
        for (Programme programme : programmes) {
            List<StudyPlanDTO> studyPlans = getStudyPlans(programme.getCode());
            for (StudyPlanDTO studyPlan : studyPlans) {
                StudyPlan plan = dao.getUniqueByProperty("code", studyPlan.getCode(), StudyPlan.class);
                if (plan == null) {
                    plan = new StudyPlan();
                    plan.setCode(studyPlan.getCode());
                    plan.setName(studyPlan.getName());
                    // A new plan is generated and shown only when both its programme is active and
                    // the plan itself is open; existing plans keep their settings.
                    plan.setGenerate(programme.isActive() && studyPlan.isOpen());
                    plan.setProgramme(programme);
                    plan.setShow(programme.isActive() && studyPlan.isOpen());
                    plan.setType(studyPlan.getType());
                    // Graph point values used here: -1 means no usable graph yet (new plan, or
                    // file found missing by checkGraphs), 0 means generation ran and the graph
                    // came out empty.
                    plan.setGraphPoints(-1);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(0);
                    plan.setLastUpdated(cal);

                    logger.info("Nalezen nový studijní plán:" + studyPlan.getCode());
                }
                // Like programmes, only the active flag follows KOSapi on later runs.
                plan.setActive(studyPlan.isOpen());
                dao.saveOrUpdate(plan);
            }
        }

    }

    /**
     * Vrátí seznam programů v systémové databázi
     *
     * @return Seznam programů
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Programme> getDBProgrammes() {
        return dao.getAll(Programme.class);
    }

    /**
     * Vrátí seznam studijních plánů v systémové databázi
     *
     * @return Seznam studijních plánů
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<StudyPlan> getDBStudyPlans() {
        return dao.getAll(StudyPlan.class);
    }

    /**
     * Vrátí seznam programů pro generování studijních plánů
     *
     * @return Seznam programů pro generování studijních plánů
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Programme> getGeneratedProgrammes() {
        return dao.getByProperty("generate", true, Programme.class);
    }

    /**
     * Vrátí seznam studijních plánů pro generování studijních plánů
     *
     * @return Seznam studijních plánů pro generování studijních plánů
     */
    @Override
    @Transactional
    public List<StudyPlan> getGeneratedStudyPlans() {
        return dao.getByProperty("generate", true, StudyPlan.class);
    }

    /**
     * Vrátí seznam studijních plánů pro zobrazení
     *
     * @return Seznam studijních plánů pro zobrazení
     */
    @Override
    @Transactional
    public List<StudyPlan> getShownPlans() {
        return dao.getByProperty("show", true, StudyPlan.class);
    }

    /**
     * Vrátí seznam programů s nastaveným atributem <code>show</code>
     *
     * @return Seznam programů pro zobrazení
     */
    //Todo: posilat i studijní plány, spravovat skryvaní pouze na základě database!
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Programme> getShownProgrammes() {
        return dao.getByProperty("show", true, Programme.class);
    }

    @Override
    @Transactional
    public StudyPlanShown getShownStudyPlan(long id) {
        StudyPlan studyPlan = dao.getById(id, StudyPlan.class);
        if (studyPlan == null) {
            return null;
        }
        StudyPlanShown studyDTO = new StudyPlanShown();
        studyDTO.setName(studyPlan.getName());
        studyDTO.setId(studyPlan.getId());
        studyDTO.setCode(studyPlan.getCode());
        studyDTO.setAddress(getDownloadLink(studyPlan));
        studyDTO.setType(studyPlan.getProgramme().getType());
        return studyDTO;
    }

    //Todo: dodat provereni grafu po generovani
    @Override
    @Transactional
    public void initializeApp() {
        // Order matters: plans are read per programme already in the DB, the generator uses the
        // course info held in holder, and checkGraphs only sees files after generation has run.
        updateProgrammes();
        updateStudyPlans();
        updateCourseInfo();
        try {
            generateGeneratedGraphs();
        } catch (IOException ex) {
            logger.error(ex);
        }

        // Plans whose graph file is gone afterwards are reset to -1 with an empty location.
        checkGraphs();

        logger.info("Inicializace aplikace dokončena.");
    }

    /**
     * Vrátí odkaz ke stažení grafu studijního plánu
     *
     * @return Odkaz na graf
     */
    @Transactional
    protected String getDownloadLink(StudyPlan studyPlan) {
        // Relative link passing the programme and plan codes as query parameters.
        return "rest/graph?programme=" + studyPlan.getProgramme().getCode() + "&studyplan=" + studyPlan.getCode();
    }

    /**
     * Vrátí mapu programů, které mají alespoň 1 zobrazený studijní plán.<br>
     * Každá položka je třída <code>StudyPlanShown</code> která je již konfigurována k zobrazení ve view.
     *
     * @return
     * @see <code>StudyPlanShown</code>
     */
    @Override
    @Transactional
    public Map<String, List<StudyPlanShown>> getMappedShownGraphs() {

        Map<String, List<StudyPlanShown>> mapping = new HashMap<>();

        List<Programme> programmes = getDBProgrammes();
        for (Programme programme : programmes) {
            List<StudyPlan> studyPlans = programme.getStudyPlans();
            for (StudyPlan studyPlan : studyPlans) {
                // Only plans marked show with a non-empty graph location are listed; plans of
                // programmes with equal names end up in one shared list.
                if (studyPlan.isShow() && studyPlan.getGraphLocation() != null && studyPlan.getGraphLocation().length() != 0) {
                    if (!mapping.containsKey(programme.getName())) {
                        mapping.put(programme.getName(), new ArrayList<>());
                    }

                    StudyPlanShown shown = new StudyPlanShown(studyPlan.getName(), getDownloadLink(studyPlan));

                    shown.setId(studyPlan.getId());
                    shown.setCode(studyPlan.getCode());
                    shown.setType(programme.getType());

                    mapping.get(programme.getName()).add(shown);
                }
            }

        }

        return mapping;
    }

    /**
     * Vrátí seznam všech programů (DTO pro posílání dat mezi front-end a back-end)
     *
     * @return Seznam DTO programů
     */
    @Override
    @Transactional
    public List<ProgrammeSettingsDTO> getProgrammeSettingsDTO() {
        List<Programme> programmes = getDBProgrammes();
        List<ProgrammeSettingsDTO> settings = new ArrayList<ProgrammeSettingsDTO>(programmes.size() + 1);
        for (Programme programme : programmes) {
            ProgrammeSettingsDTO setting = new ProgrammeSettingsDTO();
            setting.setActive(programme.isActive());
            setting.setCode(programme.getCode());
            setting.setGenerate(programme.isGenerate());
            setting.setName(programme.getName());
            setting.setShow(programme.isShow());
            setting.setId(programme.getId());
            setting.setType(programme.getType());

            List<StudyPlan> studyPlans = programme.getStudyPlans();
            List<StudyPlanSettingsDTO> studyPlanSettings = new ArrayList<StudyPlanSettingsDTO>(studyPlans.size() + 1);

            for (StudyPlan studyPlan : studyPlans) {
                StudyPlanSettingsDTO added = new StudyPlanSettingsDTO();
                added.setActive(studyPlan.isActive());
                added.setCode(studyPlan.getCode());
                added.setGenerate(studyPlan.isGenerate());
                added.setId(studyPlan.getId());
                added.setName(studyPlan.getName());
                added.setShow(studyPlan.isShow());
                added.setLastUpdated(studyPlan.getLastUpdated());
                added.setPointCount(studyPlan.getGraphPoints());

                studyPlanSettings.add(added);

            }
            setting.setStudyPlans(studyPlanSettings);

            settings.add(setting);

        }
        return settings;
    }

    /**
     * Vygeneruje grafy pro všechny studijní plány s nastaveným atributem <code>generate</code>
     *
     * @throws IOException
     */
    //todo: check if graph is valid
    @Override
    @Transactional
    public void generateGeneratedGraphs() throws IOException {
        List<StudyPlan> generated = getGeneratedStudyPlans();
        // The prerequisite file is parsed once and the same map is reused for every plan in the
        // loop.
        MultiValueMap<String,Prerequisite> prerequisites=prerequisitesParser.getPrerequisites();
        for (StudyPlan studyPlan : generated) {
            generateGraph(studyPlan,prerequisites);
        }
    }

    /**
     * Vygeneruje graf ze studijního plánu se zadaným kódem.
     * Zároveň provede databázové updatování stavu generovaného studijního plánu.
     *
     * @param studyPlanCode Kód plánu
     * @throws IOException
     */
    @Override
    @Transactional
    public void generateGraph(String studyPlanCode) throws IOException {
        StudyPlan studyPlan = dao.getUniqueByProperty("code", studyPlanCode, StudyPlan.class);
        if (studyPlan == null) {
            logger.warn("Studijní plán " + studyPlanCode + " nebyl nalezen");
            return;
        }
        generateGraph(studyPlan);
    }

    /**
     * Vygeneruje graf ze zadaného studijního plánu
     * @param studyPlan
     * @throws IOException
     */
    @Override
    @Transactional
    public void generateGraph(StudyPlan studyPlan) throws IOException{
        try {

            // This single-plan path parses the prerequisite file again on each call.
            MultiValueMap<String,Prerequisite> prerequisite = prerequisitesParser.getPrerequisites();
            generateVisualisations(prerequisite, studyPlan);
        } catch (IOException ex) { //TODO: more usefull ex!
            logger.error(ex);
        }
    }

    /**
     * Vygeneruje graf ze zadaného studijního plánu s předaným seznamem načtených prerekvizit
     * @param studyPlan
     * @throws IOException
     */
    public void generateGraph(StudyPlan studyPlan, MultiValueMap<String,Prerequisite> prerequisites) throws IOException{
        try {
            generateVisualisations(prerequisites, studyPlan);
        } catch (IOException ex) { //TODO: more usefull ex!
            logger.error(ex);
        }
    }
    //todo: increase performance with caching prerequisites.xls


    /**
     * Nastaví zadané zobrazovací a generovací nastavení do studijních plánů a
     * se změnou zobrazovacího stavu, který postoupil z false do true
     * zároveň tyto plány generuje
     *
     * @param settings
     */
    @Override
    @Transactional
    public void updateSettings(List<ProgrammeSettingsDTO> settings) {

        for (ProgrammeSettingsDTO setting : settings) {
            Programme programme = dao.getById(setting.getId(), Programme.class);
            programme.setGenerate(setting.isGenerate());
            programme.setShow(setting.isShow());

            for (StudyPlanSettingsDTO studyPlanSettings : setting.getStudyPlans()) {
                // Each plan has its own try, so a failure in one plan is logged and the remaining
                // plans and the programme are still saved.
                try {
                    StudyPlan plan = dao.getById(studyPlanSettings.getId(), StudyPlan.class);
                    plan.setGenerate(studyPlanSettings.isGenerate());
                    //pokud jsme si nastavili ze chceme aby se graf zobrazoval
                    if (studyPlanSettings.isShow() && !plan.isShow()) {
                        //pokud nejsou graf nebo graf neexistuje
                        if (plan.getGraphLocation() == null || plan.getGraphLocation().length() == 0) {

                            generateGraph(plan);
                        }//else nebudeme uplne nutne generovat novy graf
                    }

                    // Show is stored after the comparison above, which needs the old value.
                    plan.setShow(studyPlanSettings.isShow());
                    dao.saveOrUpdate(plan);
                } catch (Exception ex) { //TODO: more usefull ex!
                    logger.error(ex);
                }

            }

            dao.saveOrUpdate(programme);
        }

    }

    /*
    *
    *
    * HTTP REQUESTY
    *
    *
     */

    /**
     * Načte z KOSapi a vrátí seznam programů
     *
     * @return Seznam programů
     */
    private List<ProgrammeDTO> getAvailableProgrammes() {
        try {
            InputStream answer = kosapi.getRequestResult(new KOSapiProgrammeRequest("13000", "50"), oAuth.getAccessToken());
            return atomParser.getProgrammes(answer);
        } catch (IOException ex) {
            logger.error(ex);
        } catch (SAXException ex) {
            logger.error(ex);
        }
        // Failures give an empty list, so updateProgrammes changes nothing in the database.
        return new ArrayList<ProgrammeDTO>(1);
    }

    /**
     * Načte z KOSapi a vrátí seznam studijních plánů konkrétního programu
     *
     * @param programmeCode Kód programu
     * @return Seznam studijních plánů konkrétního programu
     */
    private List<StudyPlanDTO> getStudyPlans(String programmeCode) {
        try {
            InputStream answer = kosapi.getRequestResult(new KOSapiStudyPlansRequest(programmeCode), oAuth.getAccessToken());
            return atomParser.getStudyPlans(answer);
        } catch (SAXException ex) {
            logger.error(ex);
        } catch (IOException ex) {
            logger.error(ex);
        }
        // An empty list here means the programme's existing plans are left as they are.
        return new ArrayList<StudyPlanDTO>(1);
    }

    /**
     * Načte z KOSapi a vrátí mapu předmětů konkrétního studijního plánu
     *
     * @param studyPlanCode Kód studijního plánu
     * @return Mapa předmětů konkrétního studijního plánu, klíčem je kód předmětu
     */
    private Map<String, Course> getCourses(String studyPlanCode) {
        try {
            InputStream answer = kosapi.getRequestResult(new KOSapiCourseGroupsRequest(studyPlanCode), oAuth.getAccessToken());
            //workaround pro chybny format exportu z KOSapi u atributu recommendedSemester
            StringWriter writer = new StringWriter();
            // The body is read fully into a string in UTF-8 and re-encoded in UTF-8 below, so the
            // parser gets the same bytes apart from the rename.
            IOUtils.copy(answer, writer, "UTF-8");
            String message = writer.toString();

            // The rename runs over the whole response text, not just the attribute, so every
            // occurrence of recommendedSemester in the document becomes xlink:rs before the parser
            // sees it.
            message = message.replaceAll("recommendedSemester", "xlink:rs");
            ByteArrayInputStream BAIS = new ByteArrayInputStream(message.getBytes("UTF-8"));

            return atomParser.getCourses(BAIS);
        } catch (SAXException ex) {
            logger.error(ex);
        } catch (IOException ex) {
            logger.error(ex);
        }
        // On a failed request or parse this returns null rather than an empty map, and
        // generateVisualisations reports that the plan's courses could not be read.
        return null;
    }

    /**
     * Nastaví cestu k souboru prerekvizit podle jména předaného zdroje
     */
    public void setPrerequisiteFilePath(Resource prerequisiteFilePath) {
        // Only the resource's file name is kept, without its directory, so the path resolves
        // against the working directory.
        this.prerequisiteFilePath = prerequisiteFilePath.getFilename();
    }

    @Override
    public void setPrerequisiteFilePathString(String prerequisiteFilePath) {
        this.prerequisiteFilePath = prerequisiteFilePath;
    }

    @Override
    public void setAtomParser(Parser atomParser) {
        this.atomParser = atomParser;
    }

    @Override
    public void setDao(Dao dao) {
        this.dao = dao;
    }

    @Override
    public void setGenerator(GraphGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void setKosapi(DataSourceConnection kosapi) {
        this.kosapi = kosapi;
    }

    @Override
    public void setPrerequisitesParser(PrerequisitesParser prerequisitesParser) {
        this.prerequisitesParser = prerequisitesParser;
    }

    @Override
    public void setoAuth(ConnectionLogin oAuth) {
        this.oAuth = oAuth;
    }

    /**
     * Získá z DB systému umístění vygenerovaného grafu pro předaný kód studijního plánu
     *
     * @param studyPlanCode Kód studijního plánu
     * @return Umístění souboru grafu
     */
    @Override
    public String getGraph(String studyPlanCode) {
        StudyPlan plan = dao.getUniqueByProperty("code", studyPlanCode, StudyPlan.class);
        // An empty location is treated the same as no graph.
        if (plan != null && plan.getGraphLocation() != null && !plan.getGraphLocation().equals("")) {
            return plan.getGraphLocation();
        }
        return null;
    }

    /**
     * Z textového souboru s klíčem odpovídajícímu předanému studijnímu plánu
     * načte požadovaná metadata pro tvoření mapy html straně
     *
     * @param studyPlanCode
     * @return Seznam s informací o odkazových oblastech
     */
    @Override
    public List<NodePositionInfo> getGraphMetadata(String studyPlanCode) {
        StudyPlan plan = dao.getUniqueByProperty("code", studyPlanCode, StudyPlan.class);
        // A missing plan, graph or course info yields an empty list; null is returned only when
        // reading the metadata file fails.
        if (plan != null && plan.getGraphLocation() != null && !plan.getGraphLocation().equals("") && holder.getCoursesInfo() != null) {
            try {
                List<NodePositionInfo> infos = new ArrayList<NodePositionInfo>();
                // The metadata file sits beside the graph with the extension swapped, e.g.
                // "plan.png" becomes "plan.txt"; every ".png" in the name is replaced.
                String metadataFileName = plan.getGraphLocation().replace(".png", ".txt");
                File file = new File(filePath + "/" + metadataFileName);

                try (FileReader FR = new FileReader(file); BufferedReader BR = new BufferedReader(FR)) {
                    String line;

                    while ((line = BR.readLine()) != null) {
                        //validni metadata radek obsahuje pet hodnot
                        //parts[0] -> kod predmetu
                        //parts[1-4] -> souradnice
                        String[] parts = line.split("\t");
                        String courseCode = parts[0];
                        CourseInfo info = holder.getCoursesInfo().get(courseCode);

                        // Courses without a known homepage get no clickable area.
                        if (info == null || info.getHomepage() == null || info.getHomepage().length() == 0) {
                            continue;//nemame tu link kam by slo kliknout
                        }

                        NodePositionInfo nodeInfo = new NodePositionInfo();
                        nodeInfo.setLink(info.getHomepage());
                        nodeInfo.setxCoord(Integer.parseInt(parts[1]));
                        nodeInfo.setyCoord(Integer.parseInt(parts[2]));
                        nodeInfo.setWidth(Integer.parseInt(parts[3]));
                        nodeInfo.setHeight(Integer.parseInt(parts[4]));

                        infos.add(nodeInfo);
                    }
                }

                return infos;
            } catch (IOException ex) {
                logger.error(ex);
            }
            return null;
        }
        return new ArrayList<NodePositionInfo>(1);
    }

    /**
     * Aktualizace zasobniku s informacemi o predmetech
     */
    @Override
    public void updateCourseInfo() {
        logger.info("Aktualizace informací o předmětech");

        try {
            Set<String> courses = prerequisitesParser.getCourses();
            Map<String, CourseInfo> infos = new HashMap<String, CourseInfo>(courses.size() + 1);
            for (String course : courses) {
                InputStream response = kosapi.getRequestResult(new KOSapiCourseRequest(course), oAuth.getAccessToken());

                StringWriter writer = new StringWriter();
                IOUtils.copy(response, writer, "UTF-8");
                String message = writer.toString();
                ByteArrayInputStream BAIS = new ByteArrayInputStream(message.getBytes("UTF-8"));

                CourseInfo info = atomParser.getCourseInfo(BAIS);

                // The map key is the code from the parsed response, not the code that was
                // requested.
                infos.put(info.getCourseCode(), info);
            }
            // The holder is replaced only after all courses were fetched; any failure leaves the
            // previous course info in place.
            holder.setCoursesInfo(infos);
        } catch (IOException ex) {
            logger.error(ex);
        } catch (SAXException ex) {
            logger.error(ex);
        }
    }

    /*
    Neni vhodne zde definovat, lepsi by bylo predat graphu absolutni cestu...
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    @Transactional
    public void checkGraphs() {
        List<StudyPlan> studyPlans = dao.getAll(StudyPlan.class);

        for (StudyPlan studyPlan : studyPlans) {
            String graphLocation = studyPlan.getGraphLocation();
            if (graphLocation != null && !graphLocation.equals("")) {
                // Graph locations are stored relative to filePath.
                File graph = new File(filePath + "/" + graphLocation);
                if (!graph.exists()) {
                    studyPlan.setGraphPoints(-1);
                    studyPlan.setGraphLocation("");
                    dao.saveOrUpdate(studyPlan);
                    logger.warn("Soubor grafu pro " + studyPlan.getCode() + " nebyl nalezen");
                }
            }
        }

    }
}
