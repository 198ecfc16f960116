/*
 * Response carrying a single text string, null until setText is called.
 */
package com.ixnotec.chat.response;

public class TextResponse extends BaseResponse {

    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
