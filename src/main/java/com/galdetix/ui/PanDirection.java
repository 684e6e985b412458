/*
 * The directions a held pan button repeats; unknown sends no pan command.
 */
package com.galdetix.ui;

enum PanDirection { unknown, left, right, up, down }
