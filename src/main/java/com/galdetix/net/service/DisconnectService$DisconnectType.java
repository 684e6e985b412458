/*
 * Kinds of disconnect; DisconnectService hands the chosen one to the URL builder.
 */
package com.galdetix.net.service;

public enum DisconnectService$DisconnectType {
        CANCEL, BYE
    }
