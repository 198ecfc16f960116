package com.ixnotec.richengine.store.nodestore.controls;

/**
 * CardDeck: its cards are the dots of DotIndicatorControl.
 */
public class CardDeckProps extends DotIndicatorControl {

    public void addCard(CardProps card) {
        addDot(card);
    }

    public void setNavigationStyle(String style) {
        setStyle(style);
    }
}
