/*
 * Contract for items shown in an archive list. It gives the receive time, thumbnail URL and title,
 * plus the label text and colour as int values.
 */
package com.ke.retailheroes.model.interfaces;

import java.io.Serializable;

public interface Archivable extends Serializable{

	long getReceivedAtTimestamp();

	int getLabelText();

	int getLabelColor();

	String getThumbnailUrl();

	String getTitle();

}
