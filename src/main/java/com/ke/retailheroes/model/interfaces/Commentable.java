/*
 * Contract for serializable content that carries comments. It exposes id, title, description,
 * comment count, author and an int type code.
 */
package com.ke.retailheroes.model.interfaces;

import com.ke.retailheroes.model.PublicUserInfo;

import java.io.Serializable;

public interface Commentable extends Serializable {

	long getId();

	String getTitle();

	String getDescription();

	int getCommentCount();

	PublicUserInfo getAuthor();
	
	int getType();
}
