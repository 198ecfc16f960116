/*
 * Response holding a nullable score, a name and a string-to-string attribute map, each with plain
 * getters and setters. The setters store the given references as they are, so later changes to a
 * passed map show through getAttributes.
 */
package com.ixnotec.chat.response;

import java.util.HashMap;

public class AttributesResponse extends BaseResponse {
    public Double score;
    public String name;
    /**
     * Package-private, unlike score and name, so outside this package it is reached only through
     * the accessors.
     */
    HashMap<String, String> attributes;

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public String getName() {
        return name;
    }

    public Double getScore() {
        return score;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(Double score) {
        this.score = score;
    }
}
