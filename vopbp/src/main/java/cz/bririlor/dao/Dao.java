/*
 * Generic data-access contract for any AbstractDatabaseEntity subclass: lookups by id, by one or
 * more property values, and case-insensitively, plus save-or-update and flush.
 */
package cz.bririlor.dao;

import cz.bririlor.bo.AbstractDatabaseEntity;

import java.util.List;

public interface Dao {
	/**
	 * Returns a single entity or null rather than a list.
	 */
	public <ENTITY extends AbstractDatabaseEntity> ENTITY getByPropertyIgnoreCase(String property, Object value, Class<ENTITY> clazz);
	
	public <ENTITY extends AbstractDatabaseEntity> List<ENTITY> getAll(Class<ENTITY> clazz);
	
	public <ENTITY extends AbstractDatabaseEntity> List<ENTITY> getByProperty(String property, Object value, Class<ENTITY> clazz);
	
	/**
	 * Returns the first match or null; callers get no error when several rows match.
	 */
	public <ENTITY extends AbstractDatabaseEntity> ENTITY getUniqueByProperty(String property, Object value, Class<ENTITY> clazz);
	
	public <ENTITY extends AbstractDatabaseEntity> ENTITY getById(long id, Class<ENTITY> clazz);
	
	public <ENTITY extends AbstractDatabaseEntity> ENTITY saveOrUpdate(ENTITY object);
	
	/**
	 * properties and values are paired by position.
	 */
	public <ENTITY extends AbstractDatabaseEntity> List<ENTITY> getByProperties(String[] properties, Object[] values, Class<ENTITY> clazz);
	
	public void flush();
}
