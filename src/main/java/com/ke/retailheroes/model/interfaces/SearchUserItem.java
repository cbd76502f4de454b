/*
 * Serializable user entry for search results, carrying id, name, picture URL and job position.
 */
package com.ke.retailheroes.model.interfaces;

import java.io.Serializable;

public interface SearchUserItem extends Serializable {

	long getId();

	String getName();

	String getPic_url();

	String getJobPosition();
	
}
