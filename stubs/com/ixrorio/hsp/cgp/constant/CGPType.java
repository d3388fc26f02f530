/* Stand-in for the HSP platform SDK's cross-promotion shape types. */
package com.ixrorio.hsp.cgp.constant;

public class CGPType {
    public enum ShapeType {
        NORMAL;

        /** The shape with that ordinal, or null for none. */
        public ShapeType getShapeTypeByOrdinal(int ordinal) {
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
        }
    }
}
