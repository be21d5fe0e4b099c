/*
 * One SLF4J logger named "web", shared through the static field.
 */
package com.drarotor.androidtcu.andserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log {
  public static final Logger logger= LoggerFactory.getLogger("web");
}
