/*
 * JPA entity for a degree programme: code, name, last-update timestamp, three boolean flags, a
 * type enum and its study plans. StudyPlan owns the link between the two, and the plan list is
 * loaded lazily, on first access and only while the persistence context is still open.
 */
package cz.bririlor.bo;

import cz.bririlor.enums.ProgrammeTypeEnum;

import java.util.Calendar;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;

@Entity
public class Programme extends AbstractDatabaseEntity {

	private String code;
	
	private String name;
	
	/**
	 * Stored as a full date-and-time column, not as a date only.
	 */
	@Temporal(value=javax.persistence.TemporalType.TIMESTAMP)
	private Calendar lastUpdated;
	
	private boolean active;
	
	private boolean generate;
	
	private boolean show;
	
	/**
	 * Persisted as the constant's name, so renaming a ProgrammeTypeEnum constant breaks rows
	 * already stored.
	 */
	@Enumerated(EnumType.STRING)
	private ProgrammeTypeEnum type;
	
	/**
	 * Inverse side of StudyPlan.programme: changing only this list writes nothing to the database,
	 * because the foreign key is set through each plan's programme field.
	 */
	@OneToMany(mappedBy="programme", fetch=FetchType.LAZY)
	private List<StudyPlan> studyPlans;
	
	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setGenerate(boolean generate) {
		this.generate = generate;
	}

	public void setLastUpdated(Calendar lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public String getCode() {
		return code;
	}

	public Calendar getLastUpdated() {
		return lastUpdated;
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

	public void setStudyPlans(List<StudyPlan> studyPlans) {
		this.studyPlans = studyPlans;
	}

	public List<StudyPlan> getStudyPlans() {
		return studyPlans;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(ProgrammeTypeEnum type) {
		this.type = type;
	}

	public ProgrammeTypeEnum getType() {
		return type;
	}

}
