/*
 * Base status code constants, which the Android status code interface extends.
 */
package com.priralio.onetouch.framework.resource;

public interface IStatusCode {

    int STATUS_OK = 0;
}
