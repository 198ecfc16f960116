package com.ixnotec.chatui.bubble;

/**
 * Side of a chat bubble its arrow points out of; NONE draws no arrow.
 */
public enum ArrowPosition {
    LEFT, RIGHT, NONE
}
