/* Stand-in for the HSP platform SDK's core state: created, logged in, suspended. */
package com.ixrorio.hsp;

public enum HSPState {
    HSP_STATE_INIT, HSP_STATE_ONLINE, HSP_STATE_OFFLINE
}
