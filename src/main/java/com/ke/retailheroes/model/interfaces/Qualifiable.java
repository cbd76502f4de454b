package com.ke.retailheroes.model.interfaces;

/*
 * Marker Interface for evaluable items.
 */
public interface Qualifiable {

}
