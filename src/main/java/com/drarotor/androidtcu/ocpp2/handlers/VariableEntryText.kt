/*
 * Formats a map entry as key:value; for example, the key "Power" with value 7 gives "Power:7".
 */
package com.drarotor.androidtcu.ocpp2.handlers

internal val variableEntryText: (Map.Entry<String, Int>) -> CharSequence = { entry ->
    "${entry.key}:${entry.value}"
}
