package com.ke.retailheroes.model.interfaces;

/*
 * Marker Interface for carousel items.
 */
public interface CarouselItem {

}
