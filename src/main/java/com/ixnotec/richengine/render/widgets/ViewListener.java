/*
 * Declares five callbacks, each taking no arguments and returning nothing, that an implementing
 * view must provide.
 */
package com.ixnotec.richengine.render.widgets;

public interface ViewListener{
    void onBind();
    void onUpdate();
    void onClear();
    void onRefresh();
    void onDetach();
}
