/*
 * A name-to-value store held in a public map.
 */
package com.ixnotec.chat.rule.model;

import java.util.HashMap;

public class Variables {
    public String lookup(String name) {
        // String.valueOf turns a missing name or a null value into the text "null", never a null
        // reference.
        return String.valueOf(values.get(name));
    }

    public void store(String name, Object value) {
        values.put(name, value);
    }

    public HashMap<String, Object> values = new HashMap<String, Object>();
}
