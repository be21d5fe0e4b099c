/*
 * Declares an empty final class with no members or behaviour.
 */
package com.drarotor.androidtcu.andserver.plugin.generator;

public final class GeneratorPlugin {
}
