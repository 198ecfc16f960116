/*
 * Control wrapping an Element of children. reset walks the controls that the Element returns from
 * getProperties and resets each one, while createLayout and getKey return null.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import app.storage.model.Element;

public class ContainerControl extends BaseControl
{
    private Element children;

    public Element getChildren()
    {
        return children;
    }

    public void setChildren(Element children)
    {
        this.children = children;
    }

    @Override
    public ValidationResult createLayout()
    {
        return null;
    }

    @Override
    public String getKey()
    {
        return null;
    }

    @Override
    public void reset()
    {
        // Reads children on every call, so reset needs setChildren to have stored an Element
        // first.
        for (BaseControl control : getChildren().getProperties())
        {
            control.reset();
        }
    }
}
