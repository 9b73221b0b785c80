/*
 * Holds one shared command code constant, kept as a string.
 */
package com.priralio.onetouch.framework.resource;

public interface ICommand {
    public static final String COMMAND_UNKNOWN = "9999";
}
