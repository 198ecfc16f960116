package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import java.util.ArrayList;

/**
 * Rating: the scale is the item list, the selected rating the index, the texts the values.
 */
public class RatingProps extends DropdownProps {

    public void readRatingScale(JsonReader reader) {
        readItems(reader);
    }

    public void readSelectedRating(JsonReader reader) {
        readIndex(reader);
    }

    public void setTexts(ArrayList<String> texts) {
        setValues(texts);
    }
}
