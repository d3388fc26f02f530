/* Stand-in for the HSP platform SDK's response handler type, as LoginService.appLogin takes it. */
package com.ixrorio.hsp.core;

public interface HSPResHandler {
}
