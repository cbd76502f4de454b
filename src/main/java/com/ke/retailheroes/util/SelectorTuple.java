package com.ke.retailheroes.util;

/**
 * Pairs a numeric id with its display text. The no-arg constructor leaves id 0 and text null.
 */
public class SelectorTuple {

    //region Public variables
    public long id;
    public String text;
    //endregion

    //region Constructors
    public SelectorTuple(){}
    public SelectorTuple(long id, String text) {
        this.id = id;
        this.text = text;
    }
    //endregion
}
