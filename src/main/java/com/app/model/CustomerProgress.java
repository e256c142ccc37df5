/*
 * Progress callback with two forms: a percentage, or a count done out of a total.
 */
package com.app.model;

/**
 * Progress of a download (percent, -1 on failure) or of an upload (bytes done of total).
 */
public interface CustomerProgress {
    void onProgress(int percent);

    void onProgress(int current, int total);
}
