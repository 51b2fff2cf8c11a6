/*
 * Settings view of a programme, with its flags, type and nested plan settings, carrying the id
 * from AbstractDTO. Equality covers id, name, code and the plan list, so two programmes that
 * differ only in flags or type compare equal.
 */
package cz.bririlor.dto;

import cz.bririlor.enums.ProgrammeTypeEnum;

import java.util.List;

public class ProgrammeSettingsDTO extends AbstractDTO {
	
	private String name, code;
	
	private boolean active, generate, show;
	
	private ProgrammeTypeEnum type;
	
	private List<StudyPlanSettingsDTO> studyPlans;
	
	/**
	 * Ignores active, generate, show and type. The plan lists are compared with List.equals,
	 * element by element through StudyPlanSettingsDTO.equals. A null name, code or plan list on
	 * this object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		
		if (obj instanceof ProgrammeSettingsDTO) {
			final ProgrammeSettingsDTO other = (ProgrammeSettingsDTO) obj;
			
			return getId() == other.getId() && getName().equals(other.getName()) && getCode().equals(other.getCode()) && getStudyPlans().equals(other.getStudyPlans());
		}
		
		return false;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setGenerate(boolean generate) {
		this.generate = generate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setStudyPlans(List<StudyPlanSettingsDTO> studyPlans) {
		this.studyPlans = studyPlans;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public List<StudyPlanSettingsDTO> getStudyPlans() {
		return studyPlans;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isGenerate() {
		return generate;
	}

	public boolean isShow() {
		return show;
	}

	public ProgrammeSettingsDTO() {
		super();
	}

	/**
	 * Leaves type null; setType must be called before getHumanReadableType gives a real label.
	 */
	public ProgrammeSettingsDTO(String name, String code, boolean active, boolean generate, boolean show, List<StudyPlanSettingsDTO> studyPlans) {
		this.name = name;
		this.code = code;
		this.active = active;
		this.generate = generate;
		this.show = show;
		this.studyPlans = studyPlans;
	}
	public void setType(ProgrammeTypeEnum type) {
		this.type = type;
	}
	public ProgrammeTypeEnum getType() {
		return type;
	}
	
	/**
	 * Delegates the mapping from enum to label to ProgrammeTypeEnum.getHumanReadableName.
	 */
	public String getHumanReadableType() {
		return ProgrammeTypeEnum.getHumanReadableName(type);
	}
	
	

}
