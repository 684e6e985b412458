/*
 * Sends its parent's device and event params under UnregisterEventListener.
 */
package com.galdetix.director.command;

public class UnregisterEventListenerCommand extends RegisterEventListenerCommand {
    public UnregisterEventListenerCommand() {
        function = "UnregisterEventListener";
    }
}
