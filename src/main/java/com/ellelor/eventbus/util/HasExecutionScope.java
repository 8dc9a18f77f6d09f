/*
 * Lets an object expose and replace an untyped execution scope value.
 */
package com.ellelor.eventbus.util;

public interface HasExecutionScope {

    Object getExecutionScope();

    void setExecutionScope(Object executionScope);
}
