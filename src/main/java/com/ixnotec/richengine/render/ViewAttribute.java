package com.ixnotec.richengine.render;

/**
 * One layout attribute of a widget (layout_width, layout_margin..., layout_gravity) with the kind
 * of value it carries, applied by ViewBuilderUtils when the widget is attached.
 */
public class ViewAttribute {

    public enum AttributeType { NO_VALID, INTEGER, DRAWABLE, DIMEN }

    private final String name;
    private final AttributeType type;
    private final Object value;

    public ViewAttribute(String name, AttributeType type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public AttributeType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
