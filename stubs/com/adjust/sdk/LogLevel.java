// Stands in for the Adjust attribution SDK's log levels (v4 API).
package com.adjust.sdk;

public enum LogLevel {
    DEBUG
}
