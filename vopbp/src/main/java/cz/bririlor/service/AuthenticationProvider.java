/*
 * Authenticates administrators for Spring Security. retrieveUser looks up an Admin by email inside
 * a transaction, hashes the supplied password with that admin's salt through HashProvider, and
 * compares the result with the stored hash. A match returns a User with only ROLE_ADMIN. An
 * unknown email or a wrong password throws BadCredentialsException. setDao, setTransactionTemplate
 * and setHashProvider must be called before any login.
 */
package cz.bririlor.service;

import cz.bririlor.bo.Admin;
import cz.bririlor.dao.Dao;
import cz.bririlor.support.HashProvider;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.cache.NullUserCache;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * AuthenticationProvider takes care of users authentication.
 * 
 *
 */
public class AuthenticationProvider extends AbstractUserDetailsAuthenticationProvider {

	
	private Dao dao;
	
	private TransactionTemplate transactionTemplate;
	
	private HashProvider hashProvider;
	
	private Logger logger = Logger.getLogger(AuthenticationProvider.class.getName());
	

	public AuthenticationProvider() {
		// A NullUserCache stores nothing, so every login reaches retrieveUser and the password
		// check again.
		this.setUserCache(new NullUserCache());
	}
	
	/**
	 * Left empty because retrieveUser already checks the password.
	 */
	@Override
	protected void additionalAuthenticationChecks(UserDetails ud, UsernamePasswordAuthenticationToken upat) throws AuthenticationException {
    }

    @Override
	protected  UserDetails retrieveUser(String email, UsernamePasswordAuthenticationToken upat) throws AuthenticationException {

		return transactionTemplate.execute(new TransactionCallback<UserDetails>() {
            @Override
            public UserDetails doInTransaction(TransactionStatus status) {
                try {
                    // The email is lowercased so the username in the returned User is the same
                    // however it was typed. The lookup also ignores case.
                    String normEmail = email.toLowerCase();


                    Admin admin = dao.getByPropertyIgnoreCase("email", normEmail, Admin.class);

                    if(admin == null) {
                        // An unknown email and a wrong password get the same message, so the
                        // caller cannot tell which check failed.
                        throw new BadCredentialsException("Neplatné údaje");
                    }

                    String password = (String) upat.getCredentials();
                    String adminPass = admin.getPass();
                    // The typed credentials are hashed with the admin's stored salt, then compared
                    // as strings with the stored pass.
                    String inputPass = hashProvider.getHashedHexPassword(password, admin.getSalt());
                    if(!adminPass.equals(inputPass)) {
                        throw new BadCredentialsException("Neplatné údaje");
                    }


                    List<GrantedAuthority> auths = new ArrayList<GrantedAuthority>(2);
                    auths.add(new SimpleGrantedAuthority("ROLE_ADMIN"));

                    // The stored hash, not the typed password, becomes the User's password.
                    return new User(normEmail, admin.getPass(), auths);
                } catch (NoSuchAlgorithmException ex) {
                    logger.fatal(ex);
                    // A missing hash algorithm is logged as fatal and rethrown unchecked out of
                    // the transaction callback.
                    throw new RuntimeException(ex.getLocalizedMessage());
                }
            }
        });

	}

	/**
	 * Sets DAO object
	 * @param dao setting Dao result
	 */
	public void setDao(Dao dao) {
		this.dao = dao;
	}

    public void setTransactionTemplate(TransactionTemplate transactionTemplate) {
        this.transactionTemplate = transactionTemplate;
    }


    public void setHashProvider(HashProvider hashProvider) {
        this.hashProvider = hashProvider;
    }


}
