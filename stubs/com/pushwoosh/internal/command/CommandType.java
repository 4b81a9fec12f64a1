// Stand-in for the Pushwoosh SDK's internal command type (com.pushwoosh.internal.command.CommandType).
package com.pushwoosh.internal.command;

public interface CommandType {
    String getType();
}
