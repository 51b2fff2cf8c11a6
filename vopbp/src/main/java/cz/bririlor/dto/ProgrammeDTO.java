/*
 * Carries one programme's code, name, type and open flag through plain accessors; no setter checks
 * its argument, so nulls pass through unchanged.
 */
package cz.bririlor.dto;

import cz.bririlor.enums.ProgrammeTypeEnum;

/**
 * Programme as read from KOSapi.
 */
public class ProgrammeDTO {

	private String code, name;

	private ProgrammeTypeEnum type;

	/**
	 * A primitive, so a programme never passed to setOpen reads as not open.
	 */
	private boolean open;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ProgrammeTypeEnum getType() {
		return type;
	}

	public void setType(ProgrammeTypeEnum type) {
		this.type = type;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
