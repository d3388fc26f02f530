/*
 * Immutable holder for the settings that FreeChargeManager publishes statically and the fragments
 * read: a user id, a game number, two offer codes and four flags. A Builder collects values
 * through chained setters, and build() copies them once into final fields. Later setter calls on
 * the same Builder therefore do not change a configuration that was already built. Strings that
 * are never set stay null, and flags that are never set stay false.
 */
package com.ixrorio.android.freechargesdk;

/**
 * 설정값.
 */
public class FreeChargeConfiguration {

    private final boolean paycoMode;
    private final boolean authFlag;
    private final String userId;
    private final String ne_game_no;
    private final boolean debugMode ;
    private final boolean videoMode;
    private final String flexOffercode ;
    private final String flexcode ;
    
    /**
     * Copies every Builder field as the Builder holds it at the moment of the call; the
     * constructor is public, so it can also be called directly with a Builder.
     */
    public FreeChargeConfiguration(Builder builder) {
        userId = builder.userId;
        paycoMode = builder.paycoMode;
        authFlag = builder.authFlag;
        ne_game_no = builder.ne_game_no;
        debugMode = builder.debugMode;
        videoMode = builder.videoMode;
        flexOffercode = builder.flexOffercode;
        flexcode = builder.flexcode;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getPaycoMode() {
        return paycoMode;
    }
    
    public boolean getAuthFlag() {
        return authFlag;
    }
    
    public String getNe_game_no() {
        return ne_game_no;
    }
    
    public boolean getDebugMode() {
        return debugMode;
    }
    
    public boolean getVideoMode() {
        return videoMode;
    }
    
    public String getFlexOffercode() {
        return flexOffercode;
    }
    public String getFlexcode() {
        return flexcode;
    }
    
    /**
     * Builder Pattern
     */
    public static class Builder {

        private boolean paycoMode ;
        private boolean authFlag ;
        private String userId;
        private String ne_game_no;
        private boolean debugMode;
        private boolean videoMode;
        private String flexOffercode;
        private String flexcode;
        
        public Builder() {
        }

        public FreeChargeConfiguration build() {
            return new FreeChargeConfiguration(this);
        }

        /**
         * The setter names differ from the getters (setUserID and getUserId, setAuth_yn and
         * getAuthFlag), and FreeChargeManager's JSON path calls these exact setter names.
         */
        public Builder setUserID(String uid) {
            this.userId = uid;
            return this;
        }

        public Builder setPaycoMode(boolean mode) {
            this.paycoMode = mode;
            return this;
        }

        /**
         * Stored as authFlag; PaycoFragment sends it as Y or N in the authYN request parameter.
         */
        public Builder setAuth_yn(boolean auth) {
            this.authFlag = auth;
            return this;
        }
        
        public Builder setNe_game_no(String no) {
            this.ne_game_no = no;
            return this;
        }
        
        /**
         * When true, PaycoFragment uses its debug URLs for both the web page and the background
         * check.
         */
        public Builder setDebugMode(boolean mode) {
            this.debugMode = mode;
            return this;
        }
        
        public Builder setVideoMode(boolean mode) {
            this.videoMode = mode;
            return this;
        }
        
        public Builder setFlexOffercode(String code) {
            this.flexOffercode = code;
            return this;
        }
        public Builder setFlexcode(String code) {
            this.flexcode = code;
            return this;
        }
    }
}
