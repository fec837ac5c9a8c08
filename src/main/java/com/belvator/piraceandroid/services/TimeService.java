/*
 * Runs two independent repeating timers, a main one and a tip one, on background Timer threads and
 * lets callers plug in the work each one does. Each start method builds a fresh Timer. On every
 * tick that Timer calls whichever ExecutionTask is stored for it at that moment, so a task may be
 * set or replaced before or after starting, and a null task makes ticks do nothing. The single
 * shared instance comes from getInstance.
 */
package com.belvator.piraceandroid.services;

import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.ExecutionTask;

import java.util.Timer;
import java.util.TimerTask;

public class TimeService {
    private Timer timer;
    private Timer tipTimer;
    private ExecutionTask executionTask;
    private ExecutionTask tipTimerExecutionTask;

    private static TimeService instance;

    private TimeService() {
    }

    public void start() {
        // A new Timer is built on each start because a cancelled Timer cannot accept new tasks.
        this.timer = new Timer();
        // The first tick fires at once, then one fires every TIMER_FREQUENCY milliseconds.
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (executionTask != null) {
                    executionTask.execute();
                }
            }
        }, 0, Constraints.TIMER_FREQUENCY);
    }

    public void startTipTimer() {
        this.tipTimer = new Timer();
        this.tipTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (tipTimerExecutionTask != null) {
                    tipTimerExecutionTask.execute();
                }
            }
        }, 0, Constraints.TIP_TIMER_FREQUENCY);
    }

    public void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }
    }

    public void stopTipTimer() {
        if (this.tipTimer != null) {
            this.tipTimer.purge();
            this.tipTimer.cancel();
        }
    }

    public void setExecutionTask(ExecutionTask task) {
        executionTask = task;
    }

    public void setTipTimerExecutionTask(ExecutionTask task) {
        this.tipTimerExecutionTask = task;
    }

    // Thread safe implementation of singleton pattern.
    public static synchronized TimeService getInstance() {
        if (instance == null) {
            instance = new TimeService();
        }
        return instance;
    }
}
