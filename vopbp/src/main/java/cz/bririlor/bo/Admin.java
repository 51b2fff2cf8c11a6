package cz.bririlor.bo;

import javax.persistence.Entity;

/**
 * Administrator account. The password is stored as the hex hash of the password and salt.
 */
@Entity
public class Admin extends AbstractDatabaseEntity {

	private String email;

	private String pass;

	private String salt;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}
}
