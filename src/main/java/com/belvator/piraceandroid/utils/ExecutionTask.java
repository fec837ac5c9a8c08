/*
 * Base for timer work: execute() forwards each tick to the subclass's onTick().
 */
package com.belvator.piraceandroid.utils;

public abstract class ExecutionTask {
    public void execute() {
        this.onTick();
    }

    public abstract void onTick();
}
