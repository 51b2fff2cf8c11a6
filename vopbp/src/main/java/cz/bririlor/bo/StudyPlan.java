/*
 * JPA entity for a study plan inside a programme, with the same code, name, timestamp, flags and
 * type fields as Programme plus graph data. Its programme field owns the many-to-one link that
 * Programme.studyPlans maps back to.
 */
package cz.bririlor.bo;

import cz.bririlor.enums.StudyPlanTypeEnum;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;

@Entity
public class StudyPlan extends AbstractDatabaseEntity {

	private String code;
	
	private String name;
	
	/**
	 * Stored as a full timestamp, matching Programme.lastUpdated.
	 */
	@Temporal(value=javax.persistence.TemporalType.TIMESTAMP)
	private Calendar lastUpdated;
	
	private boolean active;
	
	private boolean generate;
	
	private boolean show;
	
	/**
	 * Persisted by constant name, so renaming a StudyPlanTypeEnum constant breaks existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private StudyPlanTypeEnum type;
	
	/**
	 * Stored only as a string; nothing in this class reads or checks it.
	 */
	private String graphLocation;
	
	/**
	 * A wrapper type, so the column may hold null, unlike the primitive pointCount in
	 * StudyPlanSettingsDTO.
	 */
	private Integer graphPoints;
	
	/**
	 * Owning side of the relation: setProgramme decides the stored foreign key, and the programme
	 * is fetched lazily, only when first read.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	private Programme programme;
	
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

	public void setProgramme(Programme programme) {
		this.programme = programme;
	}

	public Programme getProgramme() {
		return programme;
	}

	public void setType(StudyPlanTypeEnum type) {
		this.type = type;
	}

	public StudyPlanTypeEnum getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setGraphLocation(String graphLocation) {
		this.graphLocation = graphLocation;
	}

	public String getGraphLocation() {
		return graphLocation;
	}

	public Integer getGraphPoints() {
		return graphPoints;
	}

	public void setGraphPoints(Integer graphPoints) {
		this.graphPoints = graphPoints;
	}
	
	
}
