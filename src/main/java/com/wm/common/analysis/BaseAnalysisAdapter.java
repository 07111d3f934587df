package com.wm.common.analysis;

/**
 * What every analytics platform has: AnalysisManager creates each one by class name and calls
 * init once.
 */
public interface BaseAnalysisAdapter {
    void init();
}
