/*
 * Holds a progress or range control's settings: minimum, maximum and step (0, 100 and 10 by
 * default), a selected tick label, a striped flag and an optional list of values read from JSON.
 * ProgressStyleKeys names the style keys it uses.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;

public class ProgressControl extends BaseControl {

    private int minIndex = 0, maxIndex = 100, step = 10;
    private String selectedTick;
    private boolean striped;
    private ArrayList<Object> values;

    public int getMax() {
        return maxIndex;
    }

    public int getMin() {
        return minIndex;
    }

    public String getSelectedTick() {
        return selectedTick;
    }

    public int getStep() {
        return step;
    }

    public ArrayList<Object> getValues() {
        return values;
    }

    public void setMax(int value) {
        maxIndex = value;
    }

    public void setMin(int value) {
        minIndex = value;
    }

    public void setSelectedTick(String value) {
        selectedTick = value;
    }

    public void setStriped(boolean value) {
        striped = value;
    }

    public void setStep(int value) {
        step = value;
    }

    /**
     * Expects the reader at the start of an array; numbers are accepted too, since
     * JsonReader.nextString returns their string form. Once beginArray succeeds, values is
     * replaced by a new list, so entries from an earlier call are dropped. On IOException the
     * trace is printed and values keeps the items read so far.
     */
    public void parseValues(JsonReader reader) {
        try {
            reader.beginArray();
            values = new ArrayList<>();
            while (reader.hasNext()) {
                values.add(reader.nextString());
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public boolean isStriped() {
        return striped;
    }

    /**
     * Field initializers have already run, so the label starts as "0", and a later setMin does not
     * change it. Every construction also writes the default progress color into its own properties
     * under PROGRESS_COLOR.
     */
    public ProgressControl() {
        selectedTick = String.valueOf(minIndex);
        properties.putString(ProgressStyleKeys.PROGRESS_COLOR, "#EBC9C3");
    }

    @Override
    public ValidationResult createLayout() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void reset() {

    }

    /**
     * Key names for the background color, its from and to colors, and the progress color.
     */
    public static class ProgressStyleKeys extends StyleProps {

        public static final String BACKGROUND_COLOR = "backgroundColor";
        public static final String BACKGROUND_COLOR_FROM = "backgroundColorFrom";
        public static final String BACKGROUND_COLOR_TO = "backgroundColorTo";
        public static final String PROGRESS_COLOR = "progressColor";
    }
}
