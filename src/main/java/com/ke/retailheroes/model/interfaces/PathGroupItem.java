/*
 * A PathItem that groups child items of type T. It exposes total and completed content counts, an
 * update flag, a description, progress and a setter for its children.
 */
package com.ke.retailheroes.model.interfaces;

import java.util.List;

public interface PathGroupItem<T extends PathItem> extends PathItem {

	int getTotalContents();

	int getCompletedContents();

	void setChildren(List<T> children);

	boolean isUpdated();

	String getDescription();

	double getProgress();
}
