/*
 * FieldControl subclass adding an integer count that starts at 2 and is stored by setCount without
 * any check.
 */
package com.ixnotec.richengine.store.nodestore.controls;

public class IntegerControl extends FieldControl
{
    private int count = 2;

    public int getCount()
    {
        return this.count;
    }

    public void setCount(int limit)
    {
        this.count = limit;
    }
}
