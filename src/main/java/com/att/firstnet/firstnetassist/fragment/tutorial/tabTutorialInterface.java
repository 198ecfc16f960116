/*
 * Callback through which tutorial pages ask their host to finish.
 */
package com.att.firstnet.firstnetassist.fragment.tutorial;

public interface tabTutorialInterface
{
    public void onFinish();
}
