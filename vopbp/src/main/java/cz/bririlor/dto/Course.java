package cz.bririlor.dto;

import cz.bririlor.enums.CourseTypeEnum;

/**
 * DTO pro premisteni informaci o predmetu studijniho planu. A semester of -1 means that KOSapi
 * gives no recommended semester.
 */
public class Course {

	private String code;

	private String name;

	private CourseTypeEnum type;

	private int semester;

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

	public CourseTypeEnum getType() {
		return type;
	}

	public void setType(CourseTypeEnum type) {
		this.type = type;
	}

	public int getSemester() {
		return semester;
	}

	public void setSemester(int semester) {
		this.semester = semester;
	}
}
