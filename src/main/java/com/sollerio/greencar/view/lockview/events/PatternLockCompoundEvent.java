package com.sollerio.greencar.view.lockview.events;

import com.sollerio.greencar.view.lockview.PatternLockView;

import java.util.List;

/**
 * Any of the four pattern events, told apart by getEventType().
 */
public class PatternLockCompoundEvent extends BasePatternLockEvent {

    public @interface EventType {
        int PATTERN_STARTED = 0;
        int PATTERN_PROGRESS = 1;
        int PATTERN_COMPLETE = 2;
        int PATTERN_CLEARED = 3;
    }

    private final int mEventType;

    public PatternLockCompoundEvent(int eventType, List<PatternLockView.Dot> pattern) {
        super(pattern);
        mEventType = eventType;
    }

    /**
     * One of {@link EventType}: 0 started, 1 progress, 2 complete, 3 cleared.
     */
    public int getEventType() {
        return mEventType;
    }
}
