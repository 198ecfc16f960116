/*
 * Models one UI element: a name, id and label plus either a single control (property) or a list of
 * controls (properties). getControlCode classifies the element into a ControlCode integer from the
 * first list control or the single control, and writes layout titles into the controls as it goes;
 * isCard and isShortInput read titles back. Option and input controls are told apart by
 * instanceof, buttons and image buttons by exact class name.
 */
package app.storage.model;

import android.text.TextUtils;

import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.InputControl;
import com.ixnotec.richengine.store.nodestore.controls.OptionControl;

import java.io.Serializable;
import java.util.ArrayList;

public class Element implements Serializable {

    private String elementName;

    private String id;

    private String label;

    /**
     * When set, getControlCode classifies from this list and ignores property, while refresh
     * prefers property.
     */
    private ArrayList<BaseControl> properties;

    private BaseControl property;

    private boolean isFunctionControl(BaseControl property) {
        return property instanceof InputControl;
    }

    private boolean isOptionControl(BaseControl property) {
        return property instanceof OptionControl;
    }

    private boolean isImageButton(BaseControl property) {
        // Exact class-name match, so a subclass of the image button class does not count, unlike
        // the instanceof checks above.
        return property.getClass().getName().equals("com.ixnotec.richengine.store.nodestore.controls.ImageButtonProps");
    }

    public String getCapitalizedElementName() {
        // E.g. "button" gives "Button"; an empty or null name throws.
        return elementName.substring(0, 1).toUpperCase() + elementName.substring(1);
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<BaseControl> getProperties() {
        return properties;
    }

    public BaseControl getProperty() {
        return property;
    }

    public String getLabelText() {
        // The element's own label wins; e.g. a null label with a property label "Name" returns
        // "Name", and null comes back if neither is set.
        String labelText = null;
        if (this.label != null) {
            labelText =  this.label;
        } else if (this.property != null && this.property.getLabel() != null) {
            labelText = this.property.getLabel();
        }
        return labelText;
    }

    public int getControlCode() {
        int type = -1;

        // With properties null the single control decides, and it must be non-null because
        // isButton calls getClass on it.
        BaseControl dummyProperty = property;
        // if it is a sequence of buttons
        if (this.properties != null) {
            // Only the first control is classified; an empty list throws
            // IndexOutOfBoundsException.
            dummyProperty = properties.get(0);

            // For buttons, a link that is empty or equal to outline returns BUTTON_TWO for one or
            // two buttons and BUTTON_ARRAY for three or more; any other link ends at BUTTON_ONE
            // with titles left as TwoButton or Button.
            if (isButton(dummyProperty)) {
                if (this.properties.size() > 2) {
                    for (BaseControl control : properties) {
                        control.setTitle("ArrayButton");
                    }
                    if (!TextUtils.isEmpty(dummyProperty.getLink()) && !dummyProperty.getLink().equals(ButtonStyleValues.OUTLINE)) {
                        for (BaseControl control : properties) {
                            control.setTitle("Button");
                        }
                    } else {
                        return ControlCode.BUTTON_ARRAY;
                    }
                } else if (this.properties.size() == 2 || this.properties.size() == 1) {
                    for (BaseControl control : properties) {
                        control.setTitle("TwoButton");
                    }
                }
                if (!TextUtils.isEmpty(dummyProperty.getLink()) && !dummyProperty.getLink().equals(ButtonStyleValues.OUTLINE)) {
                    type = ControlCode.BUTTON_ONE;
                } else {
                    return ControlCode.BUTTON_TWO;
                }
            }
            else if (isImageButton(dummyProperty)) {
                // Image buttons split the same way: an empty or outline link gives
                // IMAGE_BUTTON_TWO or IMAGE_BUTTON_ARRAY, while any other link falls through to
                // the single-control checks, where the ImageButton or TwoImageButton title matches
                // neither Card nor ShortInput.
                if (this.properties.size() > 2) {
                    for (BaseControl control : properties) {
                        control.setTitle("ArrayImageButton");
                    }
                    if (!TextUtils.isEmpty(dummyProperty.getLink()) && !dummyProperty.getLink().equals(ButtonStyleValues.OUTLINE)) {
                        for (BaseControl control : properties) {
                            control.setTitle("ImageButton");
                        }
                    } else {
                        return ControlCode.IMAGE_BUTTON_ARRAY;
                    }
                } else if (this.properties.size() == 2 || this.properties.size() == 1) {
                    for (BaseControl control : properties) {
                        control.setTitle("TwoImageButton");
                    }
                }
                if (TextUtils.isEmpty(dummyProperty.getLink()) || dummyProperty.getLink().equals(ButtonStyleValues.OUTLINE)) {
                    return ControlCode.IMAGE_BUTTON_TWO;
                }
            }

            // Returning here keeps the OneButton title below from overwriting the Button or
            // TwoButton titles just set.
            if (isButton(dummyProperty)) {
                return ControlCode.BUTTON_ONE;
            }
        }
        // Checks run in order and the first match wins; the title-based checks come last, and -1
        // means no kind matched.
        if (isButton(dummyProperty)) {
            type = ControlCode.BUTTON_ONE;
            dummyProperty.setTitle("OneButton");
        }
        else if (isOptionControl(dummyProperty)) {
            type = ControlCode.OPTION_CONTROL;
        }
        else if (isFunctionControl(dummyProperty)) {
            type = ControlCode.FUNCTION_CONTROL;
        }
        else if (isShortInput(dummyProperty)) {
            type = ControlCode.SHORT_INPUT;
        }
        else if (isCard(dummyProperty)) {
            type = ControlCode.CARD;
        }

        return type;
    }

    /**
     * Codes run consecutively from 400015 to 400023, so the -1 from getControlCode never collides
     * with one.
     */
    public static final class ControlCode {

        public static final int BUTTON_ONE = 400015;
        public static final int OPTION_CONTROL = 400016;
        public static final int FUNCTION_CONTROL = 400017;
        public static final int SHORT_INPUT = 400018;
        public static final int BUTTON_TWO = 400019;
        public static final int BUTTON_ARRAY = 400020;
        public static final int IMAGE_BUTTON_TWO = 400021;
        public static final int IMAGE_BUTTON_ARRAY = 400022;
        public static final int CARD = 400023;

    }

    boolean isButton(BaseControl property) {
        return property.getClass().getName().equals("com.ixnotec.richengine.store.nodestore.controls.ButtonProps");
    }

    boolean isCard(BaseControl property) {
        // Case-insensitive title match; a null title throws NullPointerException.
        return property.getTitle().equalsIgnoreCase("Card");
    }

    boolean isShortInput(BaseControl property) {
        return property.getTitle().equalsIgnoreCase("ShortInput");
    }

    public void refresh() {
        // A single control takes precedence; the list is reset only when property is null.
        if (property != null) {
            property.reset();
        } else if (properties != null && properties.size() > 0) {
            for (BaseControl control : properties) {
                control.reset();
            }
        }
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProperties(ArrayList<BaseControl> properties) {
        this.properties = properties;
    }


    public void setProperty(BaseControl property) {
        this.property = property;
    }


}
