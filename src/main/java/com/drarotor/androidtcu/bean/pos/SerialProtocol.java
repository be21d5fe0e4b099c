/*
 * Empty interface that NormalSerialProtocol extends; it declares no members.
 */
package com.drarotor.androidtcu.bean.pos;

public interface SerialProtocol {

}
