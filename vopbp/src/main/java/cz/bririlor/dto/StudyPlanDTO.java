/*
 * Plain data holder for a study plan's name, code, type and open flag, on top of the id from
 * AbstractDTO.
 */
package cz.bririlor.dto;

import cz.bririlor.enums.StudyPlanTypeEnum;

public class StudyPlanDTO extends AbstractDTO {
	
	private String name, code;
	
	private StudyPlanTypeEnum type;
	
	/**
	 * Only stored and returned by this class; defaults to false when the no-argument constructor
	 * is used.
	 */
	private boolean open;
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setType(StudyPlanTypeEnum type) {
		this.type = type;
	}

	public StudyPlanTypeEnum getType() {
		return type;
	}

	public StudyPlanDTO() {
		super();
	}

	/**
	 * Sets all four fields at once; the id is left to AbstractDTO.
	 */
	public StudyPlanDTO(String name, String code, StudyPlanTypeEnum type, boolean open) {
		this.name = name;
		this.code = code;
		this.type = type;
		this.open = open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
	}
}
