/*
 * ColorControl subclass whose constructor only calls the parent's.
 */
package com.ixnotec.richengine.store.nodestore.controls;

public class EmptyControl2 extends ColorControl
{
    public EmptyControl2()
    {
        super();
    }

}
