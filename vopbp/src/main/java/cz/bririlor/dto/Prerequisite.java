/*
 * Describes one prerequisite edge between two courses, identified by the requiring and requested
 * strings plus a type. Equality and hash use only those two strings, so two edges of different
 * types between the same pair count as duplicates in sets and maps.
 */
package cz.bririlor.dto;

import cz.bririlor.enums.PrerequisiteTypeEnum;

import java.util.Objects;

/**
 * DTO pro premisteni informaci o zdrojovem grafu.
 */
public class Prerequisite {

	private String requiring;
	
	private String requested;
	
	/**
	 * Left out of equals and hashCode on purpose by the code: it does not affect identity.
	 */
	private PrerequisiteTypeEnum typeOfPrerequisite;

	/**
	 * No-argument form for code that fills the object through setters.
	 */
	public Prerequisite() {
	}
	
	public void setRequested(String requested) {
		this.requested = requested;
	}

	public void setRequiring(String requiring) {
		this.requiring = requiring;
	}

	public void setTypeOfPrerequisite(PrerequisiteTypeEnum typeOfPrerequisite) {
		this.typeOfPrerequisite = typeOfPrerequisite;
	}
	
	/**
	 * Compares only requiring and requested. A null requiring or requested on this object throws
	 * NullPointerException here, though hashCode accepts nulls.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Prerequisite) {
			final Prerequisite other = (Prerequisite) obj;
			return getRequiring().equals(other.getRequiring()) && getRequested().equals(other.getRequested());
		}
		
		return false;
	}

	/**
	 * Hashes the same two fields that equals compares, so equal prerequisites meet in hash maps.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(requiring, requested);
	}

	public String getRequested() {
		return requested;
	}

	public String getRequiring() {
		return requiring;
	}

	public PrerequisiteTypeEnum getTypeOfPrerequisite() {
		return typeOfPrerequisite;
	}

	public Prerequisite(String requiring, String requested,
			PrerequisiteTypeEnum typeOfPrerequisite) {
		this.requiring = requiring;
		this.requested = requested;
		this.typeOfPrerequisite = typeOfPrerequisite;
	}
	
	
}
