/*
 * Implements Dao with JPA: each method takes the EntityManager bound to the current Spring
 * transaction, builds a JPQL query string from the entity class's simple name and the given
 * property paths, binds the values as named parameters and runs it. The factory must be injected
 * through setEntityManagerfactory before any call.
 */
package cz.bririlor.dao;

import cz.bririlor.bo.AbstractDatabaseEntity;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import org.springframework.orm.jpa.EntityManagerFactoryUtils;

public class DaoImpl implements Dao {

	protected EntityManagerFactory entityManagerfactory;
	
	/**
	 * Fetched anew for each call, so all operations share the transaction-bound EntityManager
	 * instead of holding one of their own.
	 */
	protected EntityManager getEntityManager() {
		return EntityManagerFactoryUtils.getTransactionalEntityManager(entityManagerfactory);
	}
	
	public void flush() {
		getEntityManager().flush();
		
	}
	
	@SuppressWarnings("unchecked")
	public <ENTITY extends AbstractDatabaseEntity> List<ENTITY> getAll(Class<ENTITY> clazz) {
		// Relies on the entity name being the simple class name, which is the JPA default when
		// @Entity gives no name.
		return getEntityManager().createQuery("SELECT e FROM " + clazz.getSimpleName() + " e").getResultList();
	}

	@SuppressWarnings("unchecked")
	public <ENTITY extends AbstractDatabaseEntity> List<ENTITY> getByProperty(String property, Object value, Class<ENTITY> clazz) {
		// The property path is pasted into the JPQL text while the value is bound, so property
		// must be a valid path such as "programme.code".
		final String queryString = "SELECT e FROM " + clazz.getSimpleName() + " e WHERE e." + property + " = :value";
		
		return getEntityManager().createQuery(queryString).setParameter("value", value).getResultList();
	}
	
	public <ENTITY extends AbstractDatabaseEntity> ENTITY getById(long id, Class<ENTITY> clazz) {
		return getEntityManager().find(clazz, id);
	}

	public <ENTITY extends AbstractDatabaseEntity> ENTITY getUniqueByProperty(String property, Object value, Class<ENTITY> clazz) {
		List<ENTITY> result = getByProperty(property, value, clazz);
		if (!result.isEmpty()) return result.get(0);
		
		return null;
	}
	
	/**
	 * A null id means the entity has never been stored, so it is persisted; otherwise it is
	 * merged. The argument itself is returned, not the managed copy that merge creates.
	 */
	public <ENTITY extends AbstractDatabaseEntity> ENTITY saveOrUpdate(ENTITY object) {
		if (object.getId() == null) {
			getEntityManager().persist(object);
		} else {
			getEntityManager().merge(object);
		}
		return object;
	}

	@SuppressWarnings("unchecked")
	public <ENTITY extends AbstractDatabaseEntity> List<ENTITY> getByProperties(String[] properties, Object[] values, Class<ENTITY> clazz) {
		// Capacity guess only: 3 properties start the buffer at 50 + 24 = 74 chars, and it grows
		// if needed.
		StringBuilder queryString = new StringBuilder(50 + properties.length * 8);
		queryString.append("SELECT e FROM ");
		queryString.append(clazz.getSimpleName());
		queryString.append(" e WHERE ");
		
		// one numbered parameter per property, joined with AND
		int counter = 0;
		// For properties {"code", "active"} this yields "e.code = :value0 AND e.active = :value1".
		for (int i = 0; i < properties.length; i++) {
			queryString.append("e.");
			queryString.append(properties[i]);
			queryString.append(" = :value");
			queryString.append(counter++);
			
			if ( i != properties.length - 1) {
				queryString.append(" AND ");
			}
		}
		
		Query query = getEntityManager().createQuery(queryString.toString());
		
		// counter ends equal to properties.length, so values needs at least that many entries, in
		// the same order.
		for (int i = 0; i < counter; i++) {
			query.setParameter("value" + i, values[i]);
		}
		
		return query.getResultList();
	}

	public void setEntityManagerfactory(EntityManagerFactory entityManagerfactory) {
		this.entityManagerfactory = entityManagerfactory;
	}

	@SuppressWarnings("unchecked")
	public <ENTITY extends AbstractDatabaseEntity> ENTITY getByPropertyIgnoreCase(
			String property, Object value, Class<ENTITY> clazz) {
		
		// Both sides are lowercased, the column through JPQL lower() and the value through
		// toString().toLowerCase(), so value must be non-null.
		final String queryString = "SELECT e FROM " + clazz.getSimpleName() + " e WHERE lower(e." + property + ") = :value";
		final List<ENTITY> resultList = getEntityManager().createQuery(queryString).setParameter("value", value.toString().toLowerCase()).getResultList();
		
		if (resultList.isEmpty()){
			return null;
		} else {
			return resultList.get(0);
		}
	}
}
