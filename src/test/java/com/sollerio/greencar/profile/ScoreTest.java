/*
 * Checks the score screen reached from the drawer: the score log rows, the number the gauge draws
 * and the rules dialog opened from the question button. The gauge is read with drawn, which
 * renders the view onto a canvas that records every string drawn, since the gauge has no text
 * views.
 */
package com.sollerio.greencar.profile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.mine.score.ScoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    /** The texts the view draws. */
    private static List<String> drawn(View view) {
        final List<String> texts = new ArrayList<>();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out is drawn
        // on at least 1 by 1.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void theGaugeShowsTheScoreOfTheLogAndTheRulesOpen() throws Exception {
        MainActivity main = Profile.mainOnProfileTab();
        App.click(main, R.id.drag_score);
        ScoreActivity score = Profile.next(main, ScoreActivity.class);
        App.waitFor("the score log", () -> Screens.texts(score).contains("按时完成工单"));
        // Lets 3.5 s of posted and timed work run before the screen's texts are read.
        App.idle(3500);
        List<String> texts = Screens.texts(score);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("初始评分", "2024-05-01 09:00", "+80", "按时完成工单", "+5")));
        // 80 + 5 + 3 - 2 on a gauge up to the next 50
        List<String> gauge = drawn(score.findViewById(R.id.score_tick));
        // The 86 is the sum of the four log entries, and 100 is the next multiple of 50 above it.
        assertTrue(gauge.toString(), gauge.contains("86") && gauge.contains("100"));

        App.click(score, R.id.score_ask);
        // The rules open as a DialogFragment under the tag "dialogAlertFragment", and its body
        // must be the app's score_rule string.
        DialogFragment rules = (DialogFragment) score.getSupportFragmentManager().findFragmentByTag("dialogAlertFragment");
        assertEquals("什么是动态评分", ((TextView) rules.getDialog().findViewById(R.id.alert_title)).getText().toString());
        assertEquals(score.getString(R.string.score_rule), ((TextView) rules.getDialog().findViewById(R.id.alert_content)).getText().toString());
    }
}
