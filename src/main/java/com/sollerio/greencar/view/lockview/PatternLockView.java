/*
 * Turns finger strokes over a square 3x3 grid into an ordered list of dots and paints the result.
 * A touch down resets the grid and reports the start. Each move then runs detectAndAddHit over
 * every point of the stroke, and lifting the finger reports the finished list. addDot is where
 * detectAndAddHit marks dots, so the selected matrix and the pattern list stay in step. onDraw
 * reads that same state, plus the last finger position while drawing. Listeners get a fresh copy
 * of the pattern on each call.
 */
package com.sollerio.greencar.view.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollerio.greencar.view.lockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The finger joins dots; each dot is taken once, and a dot that a straight
 * stroke passes over is taken on the way. Listeners hear when drawing starts, each new dot, the
 * finished pattern when the finger lifts, and a clear. The drawn pattern stays on screen until
 * the next touch or clearPattern(), shown in the colour of the current view mode.
 */
public class PatternLockView extends View {

    /**
     * Values for setViewMode.
     */
    public @interface PatternViewMode {
        /**
         * onDraw treats only WRONG differently: it changes the colour and overrides stealth mode,
         * so CORRECT and AUTO_DRAW look the same.
         */
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    /**
     * One dot of the grid; its id is row * 3 + column.
     */
    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * Gives 0 to 8 for dots inside the grid, e.g. row 2, column 1 gives 2 * 3 + 1 = 7.
         */
        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public boolean equals(Object o) {
            // Two Dot objects made separately for the same cell are equal, and hashCode agrees
            // because equal cells share an id.
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return getId();
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    /**
     * The grid side drives the loops, the cell size and the id formula.
     */
    private static final int DOT_COUNT = 3;
    private static final int NORMAL_COLOR = Color.parseColor("#b3b3b3");
    private static final int CORRECT_COLOR = Color.parseColor("#4484f6");
    private static final int WRONG_COLOR = Color.parseColor("#ff4141");

    /**
     * add does not check for duplicates, so a listener added twice is called twice, and each
     * remove takes off one entry.
     */
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    /**
     * pattern keeps the drawing order, while selected answers 'already taken?' by cell; addDot and
     * resetPattern change both together.
     */
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * resetPattern sets this back to CORRECT, so a WRONG set by a listener lasts until the next
     * touch or clearPattern().
     */
    private int viewMode = PatternViewMode.CORRECT;
    private boolean inStealthMode;
    /**
     * True from ACTION_DOWN until the finger lifts or the gesture is cancelled; moves are ignored
     * otherwise, and only while it is true does onDraw draw the line to the finger.
     */
    private boolean drawing;
    /**
     * The last finger position, used as the loose end of the line that onDraw draws while drawing.
     */
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke width is 6 dp converted to pixels with the screen density.
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * In stealth mode the dots the finger takes and the lines between them are not shown.
     */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public boolean isInStealthMode() {
        return inStealthMode;
    }

    /**
     * @param viewMode one of {@link PatternViewMode}; WRONG shows the pattern in red.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public int getViewMode() {
        return viewMode;
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public List<Dot> getPattern() {
        // Callers get a copy, so changing it does not touch the view's pattern.
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        resetPattern();
        // The listeners hear the clear even if the pattern was already empty, unlike the check
        // made on ACTION_DOWN.
        notifyCleared();
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < DOT_COUNT; i++) {
            for (int j = 0; j < DOT_COUNT; j++) {
                selected[i][j] = false;
            }
        }
        viewMode = PatternViewMode.CORRECT;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square: the smaller side wins.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            // If one side measured 0, the other side is used instead of collapsing the view to
            // 0x0.
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // Each cell is a third of the padded area, e.g. a width of 300 with 15 padding on each
        // side gives 90 per cell, and centerX then gives 60, 150 and 240 for columns 0 to 2.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * column + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * row + cellHeight() / 2;
    }

    /**
     * The dot whose touch area (a circle of 0.35 cell) holds the point, or null.
     */
    private Dot hitDot(float x, float y) {
        // With 90-pixel cells the radius is 31.5. Centres are 90 apart, so the circles never
        // overlap and at most one dot matches; a point between dots matches none.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Dot(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Takes the dot under the finger, and first the untaken dot a straight stroke jumped over.
     */
    private void detectAndAddHit(float x, float y) {
        Dot hit = hitDot(x, y);
        // Dots that are already taken are skipped, so each dot enters the pattern at most once.
        if (hit == null || selected[hit.getRow()][hit.getColumn()]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int dRow = hit.getRow() - last.getRow();
            int dColumn = hit.getColumn() - last.getColumn();
            // Both steps even means one dot lies exactly halfway. For example, (0,0) to (2,2)
            // gives (1,1), and (0,0) to (0,2) gives (0,1), while (0,0) to (1,2) has an odd row
            // step and takes no dot on the way. Java's % gives 0 for -2 as well, so strokes in any
            // direction work.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                int midRow = last.getRow() + dRow / 2;
                int midColumn = last.getColumn() + dColumn / 2;
                if (!selected[midRow][midColumn]) {
                    // The skipped dot is added before the hit, so the order follows the stroke,
                    // and listeners hear two progress events for this one hit.
                    addDot(new Dot(midRow, midColumn));
                }
            }
        }
        addDot(hit);
    }

    private void addDot(Dot dot) {
        selected[dot.getRow()][dot.getColumn()] = true;
        pattern.add(dot);
        notifyProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled view's touches pass on.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // getAction is not masked, so secondary-pointer actions match no case and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean hadPattern = !pattern.isEmpty();
                resetPattern();
                // Clear is reported only if there was something to clear, so taps on an empty grid
                // send just a start.
                if (hadPattern) {
                    notifyCleared();
                }
                drawing = true;
                touchX = x;
                touchY = y;
                // Start is reported before the first dot's progress event.
                notifyStarted();
                detectAndAddHit(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    // A move event can batch several earlier points; checking each one catches
                    // dots a fast finger crossed between frames.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    detectAndAddHit(x, y);
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    detectAndAddHit(x, y);
                    drawing = false;
                    invalidate();
                    // A lift that took no dot sends no complete event, even though a start was
                    // sent.
                    if (!pattern.isEmpty()) {
                        notifyComplete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves nothing drawn, and the listeners always hear a clear.
                if (drawing) {
                    resetPattern();
                    notifyCleared();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int stateColor = viewMode == PatternViewMode.WRONG ? WRONG_COLOR : CORRECT_COLOR;
        // With 90-pixel cells this gives dots of 10.8, and taken dots 1.5 times larger at 16.2.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
        // WRONG overrides stealth, so a wrong pattern is always shown.
        boolean showPattern = !inStealthMode || viewMode == PatternViewMode.WRONG;

        if (showPattern && !pattern.isEmpty()) {
            pathPaint.setColor(stateColor);
            // Lines run between consecutive dots, starting from index 1; a single dot draws no
            // line.
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                        centerX(to.getColumn()), centerY(to.getRow()), pathPaint);
            }
            // The loose line from the last dot to the finger appears only while drawing, and only
            // once a dot has been taken.
            if (drawing) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
            }
        }

        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                // In stealth mode taken dots are drawn like the others.
                boolean isSelected = showPattern && selected[row][column];
                dotPaint.setColor(isSelected ? stateColor : NORMAL_COLOR);
                canvas.drawCircle(centerX(column), centerY(row), isSelected ? radius * 1.5f : radius, dotPaint);
            }
        }
    }

    private void notifyStarted() {
        // Looping over a copy lets a listener add or remove listeners during its callback without
        // a ConcurrentModificationException.
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onStarted();
        }
    }

    private void notifyProgress() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            // getPattern is called per listener, so each one receives its own copy.
            listener.onProgress(getPattern());
        }
    }

    private void notifyComplete() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onComplete(getPattern());
        }
    }

    private void notifyCleared() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }
}
