/*
 * Base for background work: subclasses put their body in execute, and run logs any Exception under
 * the task's tag instead of letting it escape.
 */
package com.miui.zeus.utils.task;

import com.miui.zeus.logger.Logger;

/**
 * A task that logs what execute() throws under its tag and error message.
 */
public abstract class NamedTask implements Runnable {
    private final String mTag;
    private final String mErrorMessage;

    public NamedTask(String tag, String errorMessage) {
        mTag = tag;
        mErrorMessage = errorMessage;
    }

    /**
     * Final, so subclasses cannot bypass the catch; Errors are not caught and still propagate.
     */
    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger.error(mTag, mErrorMessage, e);
        }
    }

    protected abstract void execute() throws Exception;
}
