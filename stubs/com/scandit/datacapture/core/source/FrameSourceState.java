/*
 * Stand-in for the Scandit SDK's FrameSourceState (the SDK is not served): camera on or off.
 */
package com.scandit.datacapture.core.source;

public enum FrameSourceState {
    ON,
    OFF
}
