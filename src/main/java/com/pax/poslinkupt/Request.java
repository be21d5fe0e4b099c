package com.pax.poslinkupt;

import com.pax.posmodel.BaseRequest;

/**
 * Base of the *Req classes; each names its packer and response class by PackerClassName.
 */
public abstract class Request extends BaseRequest {
}
