package cz.bririlor.viewbb;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This bean is responsible for recovering the login error message
 * from session after failed attempt and display this message
 * to user.
 */
@Component
@Scope("session")
public class LoginMessageBB {

    /**
     * Message to be displayed, which was recovered from session
     */
    private String message;
    /**
     * Has this bean any message to be displayed
     */
    private boolean containsMessage;
    /**
     * Injectable http session
     */
    @Autowired
    private HttpSession session;

    /**
     * Method updates this bean to reflect the last login error message
     * and sets the values properly.
     */
    public void update() {
        // Spring Security stores the last authentication failure under this session attribute.
        final Exception ex = (Exception) session.getAttribute("SPRING_SECURITY_LAST_EXCEPTION");
       
        // No stored exception gives an empty message; the attribute is cleared below, so each
        // failure is shown once only.
        if (ex == null) {
            message = "";
        } else {
            message = ex.getLocalizedMessage();
        }
        
        //Update session
        session.setAttribute("SPRING_SECURITY_LAST_EXCEPTION", null);
        // The null check covers exceptions that have no localized message.
        containsMessage = (message != null) && !message.isEmpty();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isContainsMessage() {
        return containsMessage;
    }

    public void setContainsMessage(boolean containsMessage) {
        this.containsMessage = containsMessage;
    }
}
