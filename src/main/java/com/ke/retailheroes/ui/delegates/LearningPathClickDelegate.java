package com.ke.retailheroes.ui.delegates;

import com.ke.retailheroes.model.LearningPathItem;

/**
 * Interface for click in learning path.
 */
public interface LearningPathClickDelegate {
    /**
     * Single abstract method, so a lambda can implement it.
     */
    public void onClick(LearningPathItem item);
}
