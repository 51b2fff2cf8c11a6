/*
 * Enumerates the kinds of prerequisite, each named by a single letter.
 */
package cz.bririlor.enums;

public enum PrerequisiteTypeEnum {
    A,
    Z,
    K,
    P,
}
