/*
 * Holds integer identifiers for animation resources, each of which Android code passes to calls
 * such as AnimationUtils.loadAnimation to get the animation itself.
 */
package com.galdetix.myhome;

public final class R$anim {
    public static final int grow_from_bottom = 2130968576;
    public static final int grow_from_top = 2130968577;
    public static final int shrink_from_bottom = 2130968578;
    public static final int shrink_from_top = 2130968579;
    public static final int slide_in_bottom = 2130968580;
    public static final int slide_in_top = 2130968581;
    public static final int slide_out_bottom = 2130968582;
    public static final int slide_out_top = 2130968583;
}
