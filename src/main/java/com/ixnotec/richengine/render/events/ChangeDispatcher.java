/*
 * Passes a control error to the registered handlers one at a time, in the order they were added,
 * giving each the error's control id and text. The first handler that returns true claims the
 * error, and later handlers are not called.
 */
package com.ixnotec.richengine.render.events;

import app.event.ControlError;

import java.io.Serializable;
import java.util.ArrayList;

public class ChangeDispatcher implements Serializable {

    ArrayList<ChangeHandler> controlList = new ArrayList<>();
    private volatile static ChangeDispatcher instance;


    public void clearAll(){
        controlList.clear();
    }


    public void dispatchChange(ControlError controlError){
        for(ChangeHandler control: controlList){
            boolean result = control.handle(controlError.getControlID(), controlError.getErrorText());
            if(result) {
                break;
            }
        }
        return;
    }

    public void addHandler(ChangeHandler listener){
        controlList.add(listener);
    }


    public interface ChangeHandler {
        boolean handle(String key, String message);
    }
}
