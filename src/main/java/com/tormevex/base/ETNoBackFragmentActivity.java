package com.tormevex.base;

/**
 * Base of the fragment screens that have no back button of their own (the home screen): the same
 * page stats as ETFragmentActivity.
 */
public class ETNoBackFragmentActivity extends ETFragmentActivity {
}
