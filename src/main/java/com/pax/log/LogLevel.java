package com.pax.log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Log levels as android.util.Log numbers them: 2 verbose to 6 error; 8 turns output off.
 */
@IntDef({2, 3, 4, 5, 6, 8})
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
}
