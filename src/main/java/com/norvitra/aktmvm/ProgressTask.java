/*
 * Abstract callback with one update method for subclasses to implement.
 */
package com.norvitra.aktmvm;

public abstract class ProgressTask
{
    public abstract void update();

    public ProgressTask()
    {
    }
}
