/* Stand-in for the PAX model library's BaseRequest (com.pax.posmodel, not served): base of all requests. */
package com.pax.posmodel;

public abstract class BaseRequest {
}
