/*
 * Links a start name (from) and a trigger name to branches, either the single to field or the tos
 * list; from and name are also public fields, so they can change without the setters.
 */
package app.dialog.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Trigger implements Serializable {

    public String from;

    public String name;

    Branch to;

    ArrayList<Branch> tos;

    public String getFrom() {
        return this.from;
    }

    public String getName() {
        return this.name;
    }

    public Branch getTo() { return this.to; }

    public ArrayList<Branch> getTos() { return tos; }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTo(Branch to) { this.to = to; }

    public void setTos(ArrayList<Branch> tos) { this.tos = tos; }
}
