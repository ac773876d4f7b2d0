package com.app.sticki;

/**
 * Superclass of EntryActivity; it adds nothing to BaseActivity.
 */
public class BaseAdActivity extends BaseActivity {
}
