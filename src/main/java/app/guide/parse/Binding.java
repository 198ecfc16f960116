/*
 * Holds a name with an Automaton and an AutomatonController; getControl returns the controller
 * passed to setNode, and getNode returns the Automaton passed to setControl.
 */
package app.guide.parse;

import app.automaton.Automaton;
import app.automaton.AutomatonController;

public class Binding {

    AutomatonController node;
    private String name;
    private Automaton control;

    public AutomatonController getControl() {
        return node;
    }

    public Automaton getNode() {
        return control;
    }

    public String getName() {
        return name;
    }

    public void setNode(AutomatonController node) {
        this.node = node;
    }

    public void setControl(Automaton control) {
        this.control = control;
    }

    public void setName(String name) {
        this.name = name;
    }
}
