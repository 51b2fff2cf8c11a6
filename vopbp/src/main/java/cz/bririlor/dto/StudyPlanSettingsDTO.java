/*
 * Editable settings for one study plan: flags, last-update time and point count, on top of the
 * AbstractDTO id. equals checks id, code, name, point count and timestamp, and ignores the three
 * flags.
 */
package cz.bririlor.dto;

import java.util.Calendar;

public class StudyPlanSettingsDTO extends AbstractDTO {
	
	private String name, code;
	
	private boolean active, generate, show;
	
	private Calendar lastUpdated;
	
	/**
	 * Primitive, so it defaults to 0 when not set.
	 */
	private int pointCount;
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		
		if (obj instanceof StudyPlanSettingsDTO) {
			final StudyPlanSettingsDTO other = (StudyPlanSettingsDTO) obj;
			// Timestamps match when both refer to the same object, both null included, or when
			// other's non-null Calendar equals ours. With ours null and other's set,
			// Calendar.equals(null) returns false.
			if (!(other.getLastUpdated() == getLastUpdated() || (other.getLastUpdated() != null && other.getLastUpdated().equals(getLastUpdated())))) return false;
			
			// A null code or name on other throws NullPointerException; the flags take no part in
			// the comparison.
			return other.getId() == getId() && other.getCode().equals(getCode()) && other.getName().equals(getName()) && other.getPointCount() == getPointCount();
		}
		
		return false;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public int getPointCount() {
		return pointCount;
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

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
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

	public StudyPlanSettingsDTO() {
		super();
	}

	/**
	 * Does not set pointCount, which stays 0 until setPointCount is called.
	 */
	public StudyPlanSettingsDTO(String name, String code, boolean active, boolean generate, boolean show, Calendar lastUpdated) {
		this.name = name;
		this.code = code;
		this.active = active;
		this.generate = generate;
		this.show = show;
		this.lastUpdated = lastUpdated;
	}

	public void setLastUpdated(Calendar lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public Calendar getLastUpdated() {
		return lastUpdated;
	}
	
}
