/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * TaskEvent: the events a uCube task reports to its ITaskMonitor.
 */
package com.youTransactor.uCube;

public enum TaskEvent {
    PROGRESS,
    SUCCESS,
    FAILED
}
