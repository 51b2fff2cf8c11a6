/*
 * Lists the semesters in which a course runs, or that the semester is undefined.
 */
package cz.bririlor.enums;

public enum SeasonEnum 
{
	WINTER,
	SUMMER,
	BOTH,
	UNDEFINED
}
