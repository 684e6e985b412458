package com.galdetix.ui;

/**
 * Base of the screens that show several fragments side by side, beside BaseSinglePaneActivity.
 */
public abstract class BaseMultiPaneActivity extends BaseActivity {
}
