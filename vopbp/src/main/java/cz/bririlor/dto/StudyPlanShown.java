/*
 * Holds one study plan for display: name, graph link, code and programme type on top of the id
 * inherited from the base DTO, all set through plain accessors.
 */
package cz.bririlor.dto;

import cz.bririlor.enums.ProgrammeTypeEnum;

/**
 * Study plan as shown on the pages; address is the link to its graph image.
 */
public class StudyPlanShown extends AbstractDTO {

	private String name, address, code;

	private ProgrammeTypeEnum type;

	public StudyPlanShown() {
		super();
	}

	/**
	 * Fills only name and address; code and type stay null and the inherited id stays 0.
	 */
	public StudyPlanShown(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ProgrammeTypeEnum getType() {
		return type;
	}

	public void setType(ProgrammeTypeEnum type) {
		this.type = type;
	}
}
