package net.jalvovia.utils;

/**
 * The callback that a retained fragment hands to its {@link DetachableResultReceiver}.
 */
public interface ResultCallback extends ReceiverCallback {
}
