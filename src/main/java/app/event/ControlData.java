/*
 * Serializable bean of a control's value, name, hint, enabled flag and three string maps, each
 * read and written by a plain getter and setter. The setters keep the given reference as it is,
 * with no copy or check, so every field is null until set. The enabled flag is a boxed Boolean, so
 * an unset flag reads as null rather than false.
 */
package app.event;

import java.io.Serializable;
import java.util.HashMap;

public class ControlData implements Serializable {

    private HashMap<String,String> attributes;
    private String value;
    private Boolean enabled;
    private  HashMap<String,String> secondaryMap;
    private  HashMap<String,String> primaryMap;

    private String hint;
    private String name;

    public HashMap<String,String> getAttributes() {
        return attributes;
    }

    public String getValue() {
        return value;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public HashMap<String,String> getSecondaryMap() {
        return secondaryMap;
    }

    public HashMap<String,String> getPrimaryMap() {
        return primaryMap;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }

    public void setAttributes(HashMap<String,String> attributes) {
        this.attributes = attributes;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setSecondaryMap(HashMap<String,String> secondaryMap) {
        this.secondaryMap = secondaryMap;
    }

    public void setPrimaryMap(HashMap<String,String> primaryMap) {
        this.primaryMap = primaryMap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
