package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Slider: minimum, maximum, step and tick values of ProgressControl; showing the value is the
 * striped flag.
 */
public class SliderProps extends ProgressControl {

    public void setShowSliderValue(boolean show) {
        setStriped(show);
    }
}
