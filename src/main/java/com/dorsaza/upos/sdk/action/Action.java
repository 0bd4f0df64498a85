/*
 * Base type for one-shot device operations: a subclass runs execute, stores its outcome in result,
 * and callers read that outcome through getResult afterwards.
 */
package com.dorsaza.upos.sdk.action;

import com.dorsaza.upos.sdk.exception.CallServiceException;

public abstract class Action {
    protected Object result;

    public abstract void execute(String actionName)
            throws CallServiceException;

    public Object getResult() {
        return result;
    }
}
