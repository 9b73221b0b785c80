/*
 * Common type for all messages, holding the shared prefix, suffix and segment-divider strings.
 */
package com.priralio.onetouch.framework.message;

public interface IMessage extends Cloneable {

    public static final String SEGMENT_DIVIDER = ";;;";

    public static final String PREFIX = "OT";
    public static final String SUFFIX = "```";
}
