/*
 * Response holding one label and value string pair, both null until set through the plain setters.
 */
package com.ixnotec.chat.response;

public class KeyValueResponse extends BaseResponse {

    private String label;
    private String value;

    public String getValue() {
        return this.value;
    }

    public String getLabel() { return this.label; }

    public void setValue(String value) { this.value = value; }

    public void setLabel(String label) { this.label = label; }
}
