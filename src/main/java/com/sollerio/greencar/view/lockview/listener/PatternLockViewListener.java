/*
 * Callbacks a pattern lock listener implements: start, progress with the current dots, completion
 * with the final dots, and clearing.
 */
package com.sollerio.greencar.view.lockview.listener;

import com.sollerio.greencar.view.lockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    void onStarted();
    void onProgress(List<PatternLockView.Dot> progressPattern);
    void onComplete(List<PatternLockView.Dot> pattern);
    void onCleared();
}
