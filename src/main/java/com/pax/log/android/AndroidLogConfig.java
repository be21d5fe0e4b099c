package com.pax.log.android;

import com.pax.log.config.LogConfig;

/**
 * Log config that prints through android.util.Log (AndroidLog).
 */
public class AndroidLogConfig extends LogConfig {
}
