/*
 * Adapts the callback listener of PatternLockView into an RxJava Observable of
 * PatternLockCompoundEvent. On each subscription, a new listener maps the four callbacks to the
 * matching EventType constant and is added to the view. setCancellable removes it again when the
 * subscription is disposed. The stream never completes or errors on its own. Start and clear
 * events carry a null pattern, which the event's getPattern turns into an empty list.
 */
package com.sollerio.greencar.view.lockview;

import com.sollerio.greencar.view.lockview.events.PatternLockCompoundEvent;
import com.sollerio.greencar.view.lockview.listener.PatternLockViewListener;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * The pattern view's events as an Observable. Each subscriber gets its own listener on the view,
 * which is taken off again when the subscription is disposed.
 */
public final class RxPatternLockView {

    /**
     * Only the static factory is meant to be used.
     */
    private RxPatternLockView() {
    }

    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView patternLockView) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompoundEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompoundEvent> emitter) throws Exception {
                final PatternLockViewListener listener = new PatternLockViewListener() {
                    @Override
                    public void onStarted() {
                        emit(PatternLockCompoundEvent.EventType.PATTERN_STARTED, null);
                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                        emit(PatternLockCompoundEvent.EventType.PATTERN_PROGRESS, progressPattern);
                    }

                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        emit(PatternLockCompoundEvent.EventType.PATTERN_COMPLETE, pattern);
                    }

                    @Override
                    public void onCleared() {
                        emit(PatternLockCompoundEvent.EventType.PATTERN_CLEARED, null);
                    }

                    private void emit(int type, List<PatternLockView.Dot> pattern) {
                        // Skips events that arrive after disposal but before the listener has been
                        // removed.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(new PatternLockCompoundEvent(type, pattern));
                        }
                    }
                };
                patternLockView.addPatternLockListener(listener);
                // Without this removal the view would keep the listener, and through it the
                // emitter, for as long as the view lives.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        patternLockView.removePatternLockListener(listener);
                    }
                });
            }
        });
    }
}
