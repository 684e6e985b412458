/*
 * Declares no members, so all its behavior comes from BaseMultiPaneActivity.
 */
package com.galdetix.ui;

public class SystemsMultiPaneActivity extends BaseMultiPaneActivity
{

}
