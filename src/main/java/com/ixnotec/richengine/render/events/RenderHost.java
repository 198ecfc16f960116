/*
 * Base for a renderer host. It holds the AutomatonController given to setEngine and returned by
 * getEngine. Subclasses initialise, create the Storage renderer, react to error, refresh, generic
 * and form-reset events, and accept a listener.
 */
package com.ixnotec.richengine.render.events;

import app.automaton.AutomatonController;
import app.event.BaseEvent;
import app.event.ControlErrorEvent;
import app.event.RefreshEvent;
import app.event.ResetFormEvent;
import app.storage.api.Storage;

public abstract class RenderHost {

    public abstract void init();

    /**
     * Null until setEngine is called.
     */
    private AutomatonController engine;

    public AutomatonController getEngine(){
        return engine;
    }

    public abstract Storage createRenderer();

    public abstract void bindFrame(ControlErrorEvent event);

    public abstract void bindStyle(RefreshEvent event);

    public abstract void bindAction(BaseEvent event);

    public abstract void bindState(ResetFormEvent event);

    public void setEngine(AutomatonController engine){
        this.engine = engine;
    }

    public abstract void setListener(RenderHostListener listener);

    public interface RenderHostListener {
        void onMessage(String key);
        void onComplete();
        void onEvent(String key, String message);
    }
}
