/*
 * Serializable node of a path. It exposes id, title, description, progress as a double, string
 * dependencies, flags for new, blocked and completed, and an int type code.
 */
package com.ke.retailheroes.model.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public interface PathItem extends Serializable {

	long getId();

	String getTitle();

	String getDescription();

	double getProgress();

	ArrayList<String> getDependencies();

	boolean isNew();

	boolean isBlocked();

	boolean isCompleted();

    int getType();
}
