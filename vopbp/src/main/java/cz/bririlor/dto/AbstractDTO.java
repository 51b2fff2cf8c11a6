package cz.bririlor.dto;

/**
 * Base of the DTOs that carry the id of their entity.
 */
public abstract class AbstractDTO {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
