/*
 * Receives the start, progress percentage and final result of a compression run from
 * CompressController.
 */
package com.ke.retailheroes.controller;

public interface CompressListener {

    public void onStartCompress();
    public void setProgressPercentage(int progress);
    public void onVideoCompressedWithSuccess();
    public void onVideoCompressedWithError(String message);
}
