/* Stand-in for the PAX model library's BaseResponse (com.pax.posmodel, not served): base of all responses. */
package com.pax.posmodel;

public abstract class BaseResponse {
}
