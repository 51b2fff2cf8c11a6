/*
 * Carries extra course data, a course code, homepage and season, with defaults so that homepage
 * and season are never null until a setter puts null in.
 */
package cz.bririlor.dto;

import cz.bririlor.enums.SeasonEnum;

/**
 * DTO pro premisteni dodatecnych informaci o predmetu.
 */
public class CourseInfo {
	
	private String courseCode;
	
	private String homepage;
	
	/**
	 * Starts as UNDEFINED so a course without season data still has a value.
	 */
	private SeasonEnum season = SeasonEnum.UNDEFINED;
	
	{
		// Instance initializer that runs before any constructor body, giving homepage a non-null
		// default.
		homepage = "";
	}
	
	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public void setSeason(SeasonEnum season) {
		this.season = season;
	}

	public String getHomepage() {
		return homepage;
	}

	public SeasonEnum getSeason() {
		return season;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getCourseCode() {
		return courseCode;
	}

}
