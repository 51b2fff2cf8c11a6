/*
 * Serves a PNG graph over HTTP. The studyplan request parameter goes to
 * VisualisationService.getGraph, whose returned name is joined to the configured directory. The
 * file is then streamed back, or a 404 is sent if it does not exist.
 */
package cz.bririlor.rest;

import cz.bririlor.service.VisualisationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("/")
public class ImageController {

    private String filePath;

    private VisualisationService service;

    @RequestMapping("graph")
    public void getImage(HttpServletRequest request, HttpServletResponse response) throws IOException {

        String studyPlan = request.getParameter("studyplan");

        // If the request has no studyplan parameter, getGraph receives null. The returned name is
        // always joined with a single slash, so a filePath ending in a slash gives a double slash.
        File f = new File(filePath + "/" + service.getGraph(studyPlan));


        if (f.exists()) {
            response.setContentType("image/png");
            // try-with-resources closes the file stream even when copying to the response fails.
            try (FileInputStream in = new FileInputStream(f)) {
                IOUtils.copy(in, response.getOutputStream());
            }
            response.flushBuffer();
        } else {
            response.sendError(404, "No matching file found");
            response.flushBuffer();
        }
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setService(VisualisationService service) {
        this.service = service;
    }
}
