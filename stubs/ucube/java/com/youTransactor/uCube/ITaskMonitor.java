/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * ITaskMonitor: the callback of a uCube task; params[0] is the task itself. It may be called from
 * any thread.
 */
package com.youTransactor.uCube;

public interface ITaskMonitor {
    void handleEvent(TaskEvent event, Object... params);
}
