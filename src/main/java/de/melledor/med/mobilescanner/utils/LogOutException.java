/*
 * Unchecked exception whose stack trace starts with an extra frame carrying the class name and
 * device. It also has a helper that formats a status code, request, device and optional extra info
 * into one message.
 */
package de.melledor.med.mobilescanner.utils;

import android.text.TextUtils;

public class LogOutException extends RuntimeException {
    public LogOutException(final String className, final String message, final String device) {
        super(message);
        // Adds a leading stack frame that names the device
        final StackTraceElement[] stackTrace = this.getStackTrace();
        // The original frames shift up by one, so index 0 is free for the added frame.
        final StackTraceElement[] extendedStackTrace = new StackTraceElement[stackTrace.length + 1];
        extendedStackTrace[0] = new StackTraceElement(className, "", "Device[" + device + "]", -2);
        System.arraycopy(stackTrace, 0, extendedStackTrace, 1, stackTrace.length);
        this.setStackTrace(extendedStackTrace);
    }

    public static String buildMessage(final int statusCode, final String request, final String device, final String additionalInfo) {
        String withRequest = "StatusCode = " + statusCode + " request = [" + request + "]";
        String withDevice = withRequest + " Device = " + device;
        // Example: (401, "login", "D1", null) gives "StatusCode = 401 request = [login] Device =
        // D1". Null or empty extra info adds nothing.
        if (!TextUtils.isEmpty(additionalInfo)) {
            withDevice = withDevice + " AdditionalInfo = " + additionalInfo;
        }
        return withDevice;
    }
}
