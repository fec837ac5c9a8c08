/*
 * Three medal grades; ordinal 0 is Bronze and ordinal 2 is Gold.
 */
package com.belvator.piraceandroid.utils.enums;

public enum ScoreType {
    Bronze,
    Silver,
    Gold
}
