package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Card: its title, text, header, badge, column set and buttons stored on CardControl.
 */
public class CardProps extends CardControl {

    public void setCardTitle(String title) {
        setTitle3(title);
    }

    public void setCardText(String text) {
        setText(text);
    }

    public void setHeader(String header) {
        setFooter(header);
    }

    public void setColumnSet(ColumnSetProps columnSet) {
        setLayout(columnSet);
    }

    public void addButton(ButtonProps button) {
        addItem(button);
    }

    public void setStyle(String style) {
        setLink(style);
    }
}
