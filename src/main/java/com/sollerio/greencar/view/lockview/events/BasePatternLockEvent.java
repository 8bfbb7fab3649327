package com.sollerio.greencar.view.lockview.events;

import com.sollerio.greencar.view.lockview.PatternLockView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pattern events: the dots of the pattern at the time of the event.
 */
public abstract class BasePatternLockEvent {

    protected List<PatternLockView.Dot> mPattern;

    protected BasePatternLockEvent(List<PatternLockView.Dot> pattern) {
        mPattern = pattern;
    }

    /**
     * A copy of the dots, in drawing order; empty when the event has none.
     */
    public List<PatternLockView.Dot> getPattern() {
        if (mPattern == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mPattern);
    }
}
