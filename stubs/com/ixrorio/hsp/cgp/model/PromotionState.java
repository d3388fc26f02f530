/* Stand-in for the HSP platform SDK's cross-promotion states. */
package com.ixrorio.hsp.cgp.model;

public enum PromotionState {
    CGP_NONE, CGP_PROMOTION_EXISTS, CGP_REWARD_REQUIRED
}
