/*
 * Checks the app's custom views under Robolectric. It covers how ViewContainer sizes and places
 * the tuner and fretboard for several screen configurations and then recycles itself, the ticks
 * CentScaleView draws, how CheckableLayout passes its checked state down, and VerticalTextView's
 * swapped measuring and rotated drawing. draw() lays a view out and records line, translate and
 * rotate calls on a canvas instead of painting, so geometry can be asserted.
 */
package com.quavinix.proguitartuner.view;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.*;

import com.quavinix.proguitartuner.R;

import java.util.*;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<float[]> lines = new ArrayList<>();
    private final List<String> moves = new ArrayList<>();
    private ViewContainer vc;

    private void draw(View v, int w, int h) {
        lines.clear();
        moves.clear();
        v.layout(0, 0, w, h);
        // None of these overrides call super, so lines are only recorded, while translate and
        // rotate are logged in order as strings such as "t330.0,330.0" and "r90.0".
        v.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
            public void drawLine(float x0, float y0, float x1, float y1, Paint p) { lines.add(new float[] {x0, y0, x1, y1}); }
            public void translate(float dx, float dy) { moves.add("t" + dx + "," + dy); }
            public void rotate(float deg) { moves.add("r" + deg); }
        });
    }

    private String size(int id) {
        View v = vc.findViewById(id);
        // Formats a child's layout width and height, adding " gone" when it is hidden that way.
        return v.getLayoutParams().width + "x" + v.getLayoutParams().height + (v.getVisibility() == View.GONE ? " gone" : "");
    }

    @Test
    public void tunerLayoutScalesForPhonesAndTabletsAndRecycles() {
        // Each case reads "qualifiers value expected", where "=" keeps the container inflated for
        // the previous case and only lays it out again with a new first argument. The expected
        // text is the tag, the tuner size, the fretboard size, topOffset,leftOffset and the
        // cent-scale radius. For example, going from 90 to 200 on the same sw600dp layout shrinks
        // the fretboard from 389 to 319 high and moves topOffset from 801 to 911.
        String[] cases = {"w360dp-h640dp-port-xhdpi 100 : 720x640 720x540 740,0 r200.0",
                "w640dp-h360dp-land-xhdpi 60 land: 743x660 454x568 46,743 r206.0",
                "w480dp-h360dp-land-xhdpi 60 land: 743x660 560x700 gone 0,0 r206.0",
                "sw800dp-w800dp-h1280dp-port-mdpi 90 sw600dp: 800x711 800x389 801,0 r222.0",
                "= 200 sw600dp: 800x711 800x319 911,0 r222.0"};
        for (String c : cases) {
            // The limit of 3 keeps the expected text, which contains spaces, in one piece.
            String[] part = c.split(" ", 3);
            if (!part[0].equals("=")) {
                RuntimeEnvironment.setQualifiers(part[0]);
                vc = (ViewContainer) LayoutInflater.from(ctx).inflate(R.layout.main_view, null);
            }
            // The tag set by the chosen layout resource decides the landscape and tablet flags
            // passed on.
            String tag = (String) vc.getTag();
            vc.layoutTunerViews(Integer.parseInt(part[1]), tag.startsWith("land"), tag.endsWith("sw600dp"));
            assertEquals(part[2], tag + ": " + size(R.id.tuner_container) + " " + size(R.id.fretboard_container) + " "
                    + vc.topOffset + "," + vc.leftOffset + " r" + ((CentScaleView) vc.findViewById(R.id.cent_scale_container)).radius);
        }
        ViewGroup tuner = vc.findViewById(R.id.tuner_container);
        // Recycling the container itself must remove the children of both it and the tuner
        // container and detach its background's callback.
        vc.recycleView(vc);
        assertEquals(0, vc.getChildCount() + tuner.getChildCount());
        assertNull(vc.getBackground().getCallback());
    }

    @Test
    public void centScaleDrawsTicksOnHalfCircleOnceRadiusIsSet() {
        CentScaleView v = new CentScaleView(ctx, null);
        draw(v, 660, 330);
        // Before setRadius is called, any line drawn must collapse to a point at the origin.
        for (float[] l : lines) assertTrue(l[0] == 0 && l[1] == 0 && l[2] == 0 && l[3] == 0);
        v.setRadius(300);
        draw(v, 660, 330);
        // Exactly one move is expected: the origin goes to the middle of the bottom edge, (330,
        // 330) for a 660x330 view, with no rotation.
        assertEquals("[t330.0,330.0]", moves.toString());
        int major = 0;
        for (float[] l : lines) {
            // Every tick lies on or above the centre line, so the scale is the upper half circle.
            assertTrue(l[1] <= 1e-3 && l[3] <= 1e-3);
            // A major tick starts at the radius times 45/44, which is 300 * 45 / 44, about 306.8.
            if (Math.abs(Math.hypot(l[0], l[1]) - 300 * 45 / 44.0) < 1e-3) major++;
        }
        assertEquals(102, lines.size());
        assertEquals(11, major);
        // With drawing switched off, nothing is drawn at all.
        v.setDraw(false);
        draw(v, 660, 330);
        assertEquals(0, lines.size());
    }

    @Test
    public void checkableLayoutMergesStateAndChecksOneLevelDownInRows() {
        CheckableLayout layout = new CheckableLayout(ctx, null);
        CheckBox direct = new CheckBox(ctx), inRow = new CheckBox(ctx), deep = new CheckBox(ctx);
        LinearLayout row = new LinearLayout(ctx), inner = new LinearLayout(ctx);
        inner.addView(deep);
        row.addView(inRow);
        row.addView(inner);
        layout.addView(direct);
        layout.addView(row);
        // Only a CheckBox that is a direct child of a row gets checked. A checkbox placed directly
        // in the layout and one nested two levels down stay unchecked, while the layout itself
        // reports state_checked.
        layout.setChecked(true);
        assertTrue(inRow.isChecked() && !direct.isChecked() && !deep.isChecked() && checkedState(layout));
        layout.toggle();
        assertFalse(layout.isChecked() || checkedState(layout));
    }

    private static boolean checkedState(View v) {
        return IntStream.of(v.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked);
    }

    @Test
    public void verticalTextMeasuresSwappedAndDrawsRotated() {
        VerticalTextView down = new VerticalTextView(ctx, null);
        TextView plain = new TextView(ctx);
        down.setText("Drop D tuning");
        down.setTextColor(Color.RED);
        plain.setText(down.getText());
        // The vertical view gets the specs swapped, so its height is exactly 300 like the plain
        // view's width, and its measured width must equal the plain view's measured height.
        down.measure(MeasureSpec.AT_MOST | 1000, MeasureSpec.EXACTLY | 300);
        plain.measure(MeasureSpec.EXACTLY | 300, MeasureSpec.AT_MOST | 1000);
        assertEquals(plain.getMeasuredHeight() + "x300", down.getMeasuredWidth() + "x" + down.getMeasuredHeight());
        draw(down, 40, 300);
        // Text reading downward is drawn by shifting right by the view's width and then rotating
        // 90 degrees.
        assertEquals("[t40.0,0.0, r90.0]", moves.toString());
        assertEquals(Color.RED, down.getLayout().getPaint().getColor());

        VerticalTextView up = new VerticalTextView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.gravity, "bottom|center_horizontal").build());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, up.getGravity());
        draw(up, 40, 300);
        assertEquals("[t0.0,300.0, r-90.0]", moves.toString());
    }
}
