/*
 * Holds one integer resource's identifier, which Resources.getInteger turns into its value.
 */
package com.galdetix.myhome;

public final class R$integer {
    public static final int abs__max_action_buttons = 2131427328;
}
