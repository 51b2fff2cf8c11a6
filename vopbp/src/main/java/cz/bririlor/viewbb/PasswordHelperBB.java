/*
 * Keeps a password and salt set through the setters and turns them into a hash string through an
 * injected HashProvider; createHash fills the hash, and clear resets all three values.
 */
package cz.bririlor.viewbb;

import cz.bririlor.support.HashProvider;

import java.security.NoSuchAlgorithmException;

/**
 * Generator of hashed salted passwords.
 */
public class PasswordHelperBB{

	private String password;
	private String salt;
	private String hash;
	HashProvider hashProvider;
	
	/**
	 * Sets the values to empty strings rather than null, so the getters return empty text after
	 * clearing.
	 */
	public void clear() {
	
	hash = "";
	salt = "";
	password ="";
	
	
	}
	
	/**
	 * hashProvider must be set through setHashProvider before this call; the result replaces hash,
	 * and a NoSuchAlgorithmException from the provider is passed on to the caller.
	 */
	public void createHash() throws NoSuchAlgorithmException {
		
		hash = hashProvider.getHashedHexPassword(password, salt);
		
		
	}
	
	public void setHash(String hash) {
    
    	this.hash = hash;
    
    }
    
    public void setPassword(String password) {
    	
    	this.password = password;
    	
    }
    
    public void setSalt(String salt) {
    	
    	this.salt = salt;
    	
    }
    
    
    public void setHashProvider(HashProvider hashProvider) {
    	
    	this.hashProvider = hashProvider;
    	
    }
    
    public String getHash() {
    
    	return hash;
    
    }
    
    public HashProvider getHashProvider() {
    	
    	return hashProvider;
    	
    }
    
   public String getPassword() {
    
    	return password;
    
    }
    
    public String getSalt() {
    	
    	return salt;
    	
    }
	
	
}
