/*
 * Base for entries nested in a certification: holds the entry's own id, while subclasses expose
 * the wrapped value and that value's separate id.
 */
package com.ke.retailheroes.model.certification;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.interfaces.PathItem;

/**
 * Each of the nested content within a Certification.
 *
 */
public abstract class CertificationContent<T> extends JsonModel implements PathItem {

	protected long id;

	@Override
	public long getId() {
		return id;
	}


	public abstract T getValue();
	public abstract long getValueId();
}
