package cz.bririlor.bo;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Common base of the persistent entities. The id stays null until the entity is persisted; the
 * database assigns it, so rows inserted by plain SQL get one too.
 */
@MappedSuperclass
public abstract class AbstractDatabaseEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
