package com.att.firstnet.firstnetassist.progress;

/**
 * A screen that shows a loading indicator while a request runs.
 */
public interface ProgressView {
    void showLoadingBar();

    void hideLoadingBar();
}
