/*
 * Event holding a list of pattern dots, which it passes unchanged to the base event's constructor.
 */
package com.sollerio.greencar.view.lockview.events;

import com.sollerio.greencar.view.lockview.PatternLockView;

import java.util.List;

public class PatternLockCompleteEvent extends BasePatternLockEvent {

    public PatternLockCompleteEvent (List<PatternLockView.Dot> pattern) {

        super(pattern);
    }
}
