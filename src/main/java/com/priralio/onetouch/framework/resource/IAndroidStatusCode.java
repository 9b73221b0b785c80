/*
 * Adds Android service start reason codes to the shared status codes.
 */
package com.priralio.onetouch.framework.resource;

public interface IAndroidStatusCode extends IStatusCode {

    int SERVICE_START_CODE_BOOT_COMPLETED = 2000;
    int SERVICE_START_CODE_RESTART_BY_PLATFORM = 2001;

}
