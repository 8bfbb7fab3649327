/*
 * Event for a partial pattern; its dot list is passed unchanged to the base event's constructor.
 */
package com.sollerio.greencar.view.lockview.events;

import com.sollerio.greencar.view.lockview.PatternLockView;

import java.util.List;

public class PatternLockProgressEvent extends BasePatternLockEvent {

    public PatternLockProgressEvent (List<PatternLockView.Dot> pattern) {

        super(pattern);
    }
}
